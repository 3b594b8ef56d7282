package com.lanridex.consumer.requestmodels.restricted;

import com.lanridex.consumer.requestmodels.BaseRequest;

/**
 * Does not override processRequest, so all sending and response handling comes from BaseRequest.
 */
public class UpdateDeviceInfoRequest extends BaseRequest {
    
    private static final String REQUEST_URL = "/consumerAPI/restricted/updateDeviceInfo";

    @Override
    protected String getRequestURL() {
        return REQUEST_URL;
    }

    /**
     * Four names, each matching one of the private fields below.
     */
    protected static final String[] requestParameters = {
            "latitude",
            "longitude",
            "apns_token",
            "gcm_registration_id"
    };

    @Override
    protected String[] getRequestParameterList() {
        return requestParameters;
    }

    /**
     * Latitude and longitude start at "0" and apns_token at an empty string, so they hold a value
     * even if their setters are never called.
     */
    private String latitude = "0";
    private String longitude = "0";
    private String apns_token = "";
    /**
     * Unlike the three fields above, this starts as null until setGcm_registration_id is called.
     */
    private String gcm_registration_id;
    /**
     * @return the latitude
     */
    public String getLatitude() {
        return latitude;
    }
    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    /**
     * @return the longitude
     */
    public String getLongitude() {
        return longitude;
    }
    /**
     * @param longitude the longitude to set
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    /**
     * @return the apns_token
     */
    public String getApns_token() {
        return apns_token;
    }
    /**
     * @param apns_token the apns_token to set
     */
    public void setApns_token(String apns_token) {
        this.apns_token = apns_token;
    }

    /**
     * @return the gcm_registration_id
     */
    public String getGcm_registration_id() {
		return gcm_registration_id;
	}

    /**
     * @param gcm_registration_id the gcm_registration_id to set
     */
	public void setGcm_registration_id(String gcm_registration_id) {
		this.gcm_registration_id = gcm_registration_id;
	}

     
   

}
