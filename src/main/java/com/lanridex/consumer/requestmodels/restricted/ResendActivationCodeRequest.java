/*
 * Requests a fresh verification code: the setters fill phone, password and delivery method,
 * processRequest posts them through the base request, and the reply is wrapped in a
 * ResendActivationCodeResponse and posted as a sticky EventBus event. A second resend replaces the
 * held sticky event of this type rather than adding another.
 */
package com.lanridex.consumer.requestmodels.restricted;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

/**
 * Asks for the verification code again; transmission_method "call" asks for a phone call.
 * Forwards the reply as is.
 */
public class ResendActivationCodeRequest extends BaseRequest
{
    protected String phone;
    protected String password;
    protected String transmission_method;

    private static final String REQUEST_URL = "/consumerAPI/restricted/resendActivationCode";

    /**
     * Parameter names in the order the fields are declared, each spelled as its field.
     */
    protected static final String[] requestParameters = {
            "phone", "password", "transmission_method"
    };

    @Override
    protected String getRequestURL()
    {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService service, RequestType type)
    {
        // Always POST; the type argument has no effect. The wrapping below relies on this call
        // having already set the response field.
        super.processRequest(service, RequestType.POST);

        ResendActivationCodeResponse response = new ResendActivationCodeResponse();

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

    public String getTransmission_method()
    {
        return transmission_method;
    }

    public void setTransmission_method(String transmission_method)
    {
        this.transmission_method = transmission_method;
    }

}
