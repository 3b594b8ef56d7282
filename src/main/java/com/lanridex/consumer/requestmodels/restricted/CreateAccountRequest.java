/*
 * Holds the sign-up inputs as strings, and on processRequest sends them through the base request
 * as a POST. It then wraps the resulting response field in a CreateAccountResponse and posts it as
 * a sticky event on the default EventBus, where a later subscriber can still pick it up.
 */
package com.lanridex.consumer.requestmodels.restricted;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

/**
 * Posts phone, password and ignore_existing to create an account or refresh an unvalidated one,
 * and forwards the reply as is.
 */
public class CreateAccountRequest extends BaseRequest
{
    protected String phone;
    protected String password;
    /**
     * A string flag rather than a boolean; its value is passed on as given, and this class checks
     * nothing about it.
     */
    protected String ignore_existing;

    private static final String REQUEST_URL = "/consumerAPI/restricted/createAccount";

    protected static final String[] requestParameters = {
            "phone", "password", "ignore_existing"
    };

    @Override
    protected String getRequestURL()
    {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService service, RequestType type)
    {
        // POST regardless of the type argument. The base call must return before this.response is
        // read on the lines below.
        super.processRequest(service, RequestType.POST);

        CreateAccountResponse response = new CreateAccountResponse();

        response.setResponse(this.response);

        response.postResponse();
    }

    @Override
    protected String[] getRequestParameterList()
    {
        return requestParameters;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getIgnore_existing()
    {
        return ignore_existing;
    }

    public void setIgnore_existing(String ignore_existing)
    {
        this.ignore_existing = ignore_existing;
    }

}
