/*
 * Carries no data; its type alone signals a Facebook image load through the default EventBus.
 */
package com.lanridex.consumer.requestmodels.nonapi;

import org.greenrobot.eventbus.EventBus;

public class LoadFacebookImageRequest {

    public void postRequest(){
        // A sticky post is kept by the bus, so subscribers registering afterwards still receive
        // it.
        EventBus.getDefault().postSticky(this);
    }
}
