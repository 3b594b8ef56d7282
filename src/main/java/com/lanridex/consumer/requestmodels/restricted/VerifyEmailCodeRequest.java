/*
 * Confirms the code that reached the user by email: the two string fields are sent through the
 * base request as a POST. The reply is then wrapped in a VerifyEmailCodeResponse and posted
 * sticky, so subscribers that register afterwards still get the newest one.
 */
package com.lanridex.consumer.requestmodels.restricted;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

/**
 * Posts the code sent by email with the phone, and forwards the reply as is.
 */
public class VerifyEmailCodeRequest extends BaseRequest
{
    protected String phone;
    protected String code;

    private static final String REQUEST_URL = "/consumerAPI/restricted/verifyEmailCode";

    protected static final String[] requestParameters = {
            "phone", "code"
    };

    @Override
    protected String getRequestURL()
    {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService service, RequestType type)
    {
        // The type argument is ignored. The response field read below is only filled once this
        // call has returned.
        super.processRequest(service, RequestType.POST);

        VerifyEmailCodeResponse response = new VerifyEmailCodeResponse();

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

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

}
