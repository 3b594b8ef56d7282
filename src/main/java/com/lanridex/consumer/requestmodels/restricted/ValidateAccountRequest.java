/*
 * Checks a code the user typed: processRequest sends phone, code and password through the base
 * request as a POST. Whatever response the base call left is handed to a ValidateAccountResponse
 * and posted sticky on the default EventBus, so a subscriber that registers later still sees the
 * newest result.
 */
package com.lanridex.consumer.requestmodels.restricted;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

/**
 * Posts the verification code with phone and password, and forwards the reply as is.
 */
public class ValidateAccountRequest extends BaseRequest
{
    protected String phone;
    /**
     * Held as a string, so leading zeros in a numeric code are kept.
     */
    protected String code;
    protected String password;

    private static final String REQUEST_URL = "/consumerAPI/restricted/validateAccount";

    protected static final String[] requestParameters = {
            "phone", "code", "password"
    };

    @Override
    protected String getRequestURL()
    {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService service, RequestType type)
    {
        // Forced to POST whatever type is passed. The three lines after it read the response, and
        // they only see it once this call returns.
        super.processRequest(service, RequestType.POST);

        ValidateAccountResponse response = new ValidateAccountResponse();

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

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

}
