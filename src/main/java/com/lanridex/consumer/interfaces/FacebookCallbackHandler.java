/*
 * Callback contract for Facebook events: connection success or failure, post responses, and a
 * completed profile request carrying a parcelable user.
 */
package com.lanridex.consumer.interfaces;

import com.lanridex.consumer.models.ParcelableGraphUser;

public interface FacebookCallbackHandler {
    void handlePostResponse();
    void facebookConnectedSuccessfully();
    void facebookFailedToConnect();
    void profileRequestCompleted(ParcelableGraphUser parcelableGraphUser);
}
