/*
 * Sends an edit of the user's profile: setters fill the string fields, and processRequest runs the
 * base request as a POST on the update path. The reply is then wrapped in an
 * UpdateAccountDataResponse and posted sticky on the default EventBus. EventBus holds one sticky
 * event per type, so only the newest reply of this kind is kept for subscribers that register
 * later.
 */
package com.lanridex.consumer.requestmodels.account;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

/**
 * Posts the profile fields that are set; birth_date ("yyyy-MM-dd") is always sent, empty when
 * null. Forwards the reply as is.
 */
public class UpdateAccountDataRequest extends BaseRequest
{
    protected String f_name;
    protected String l_name;
    protected String email;
    /**
     * Kept as a plain string, and this class makes no check of its format before handing it on.
     */
    protected String birth_date;
    protected String zip;
    protected String facebook_id;
    protected String twitter_id;

    private static final String REQUEST_URL = "/consumerAPI/account/updateAccountData";

    /**
     * Names match the fields one for one, in the order the fields are declared.
     */
    protected static final String[] requestParameters = {
            "f_name", "l_name", "email", "birth_date", "zip", "facebook_id", "twitter_id"
    };

    @Override
    protected String getRequestURL()
    {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService service, RequestType type)
    {
        // Whatever type the caller passes, POST is used. The wrapper below reads this.response, so
        // it depends on this call having finished first; moving the wrapping above it would post a
        // reply that is not yet there.
        super.processRequest(service, RequestType.POST);

        UpdateAccountDataResponse response = new UpdateAccountDataResponse();

        response.setResponse(this.response);

        response.postResponse();
    }

    @Override
    protected String[] getRequestParameterList()
    {
        return requestParameters;
    }

    public String getF_name()
    {
        return f_name;
    }

    public void setF_name(String f_name)
    {
        this.f_name = f_name;
    }

    public String getL_name()
    {
        return l_name;
    }

    public void setL_name(String l_name)
    {
        this.l_name = l_name;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getBirth_date()
    {
        return birth_date;
    }

    public void setBirth_date(String birth_date)
    {
        this.birth_date = birth_date;
    }

    public String getZip()
    {
        return zip;
    }

    public void setZip(String zip)
    {
        this.zip = zip;
    }

    public String getFacebook_id()
    {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id)
    {
        this.facebook_id = facebook_id;
    }

    public String getTwitter_id()
    {
        return twitter_id;
    }

    public void setTwitter_id(String twitter_id)
    {
        this.twitter_id = twitter_id;
    }

}
