/*
 * Describes one join-queue call: callers fill the string fields through the setters, then call
 * processRequest. That runs the base request as a POST on the path below and wraps whatever the
 * base call left in its response field into a JoinQueueResponse. The wrapper goes out as a sticky
 * EventBus event, so a screen that registers after the call finishes still receives the latest
 * reply.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

/**
 * Posts business id, name, party size, phone, notes and the user's position to join a queue, and
 * forwards the reply as is.
 */
public class JoinQueueRequest extends BaseRequest
{
    protected String biz_id;
    protected String name;
    protected String party_size;
    protected String phone;
    protected String notes;
    protected String lat;
    protected String lon;

    private static final String REQUEST_URL = "/consumerAPI/account/joinQueue";

    /**
     * Each entry is spelled exactly as one of the fields above, and getRequestParameterList hands
     * this one shared static array to the base class.
     */
    protected static final String[] requestParameters = {
            "biz_id", "name", "party_size", "phone", "notes", "lat", "lon"
    };

    @Override
    protected String getRequestURL()
    {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService service, RequestType type)
    {
        // The type argument is ignored and POST is always used. The response field is read only
        // after this call returns, so the wrapping below must stay after it.
        super.processRequest(service, RequestType.POST);

        JoinQueueResponse response = new JoinQueueResponse();

        response.setResponse(this.response);

        response.postResponse();
    }

    @Override
    protected String[] getRequestParameterList()
    {
        return requestParameters;
    }

    public String getBiz_id()
    {
        return biz_id;
    }

    public void setBiz_id(String biz_id)
    {
        this.biz_id = biz_id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getParty_size()
    {
        return party_size;
    }

    public void setParty_size(String party_size)
    {
        this.party_size = party_size;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getNotes()
    {
        return notes;
    }

    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    public String getLat()
    {
        return lat;
    }

    public void setLat(String lat)
    {
        this.lat = lat;
    }

    public String getLon()
    {
        return lon;
    }

    public void setLon(String lon)
    {
        this.lon = lon;
    }

}
