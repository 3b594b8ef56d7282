/*
 * Posts phone and public_key to the restricted password-reset path, then wraps the inherited
 * response in a ResetPasswordResponse and posts it. Both fields should be set before
 * processRequest. The RequestType argument is ignored and POST is always used.
 */
package com.lanridex.consumer.requestmodels.restricted;

import com.lanridex.consumer.requestmodels.BaseRequest;
import com.lanridex.consumer.services.DataService;
import com.lanridex.consumer.util.RequestType;

public class ResetPasswordRequest extends BaseRequest {

    private String phone;
    /**
     * The field name matches the public_key entry in requestParameters, while its setter takes a
     * camelCase argument.
     */
    private String public_key;

    /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @param phone the phone to set
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @return the public_key
     */
    public String getPublic_key() {
        return public_key;
    }

    /**
     * @param publicKey the public_key to set
     */
    public void setPublic_key(String publicKey) {
        this.public_key = publicKey;
    }


    private static final String REQUEST_URL = "/consumerAPI/restricted/requestPasswordReset";

    @Override
    protected String getRequestURL() {
        return REQUEST_URL;
    }

    @Override
    public void processRequest(DataService dataService, RequestType type) {
        // The base call comes first; the wrapper is then built from the inherited response field.
        super.processRequest(dataService, RequestType.POST);
        ResetPasswordResponse r = new ResetPasswordResponse();
        r.setResponse(response);
        r.postResponse();
    }

    /**
     * These are the two names handed to the base class, and they match the two field names
     * declared above.
     */
    protected static final String[] requestParameters = {
            "phone",
            "public_key"
    };

    @Override
    protected String[] getRequestParameterList() {
        return requestParameters;
    }
}
