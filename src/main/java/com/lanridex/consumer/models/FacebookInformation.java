/*
 * Plain data holder for an access token, its expiry date and two image URLs, with no behavior.
 */
package com.lanridex.consumer.models;

import java.util.Date;

public class FacebookInformation {
    public String facebookAccessToken;
    public Date facebookAccessTokenExpirationDate;
    public String facebookImageURL;
    public String userImageURL;
}
