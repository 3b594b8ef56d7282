package com.lanridex.consumer.requestmodels;

import com.lanridex.consumer.models.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps the parsed Response of a request and posts it as a sticky event.
 */
public class BaseResponse
{

    protected Response response;

    public Response getResponse() {
        return this.response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public void postResponse() {
        EventBus.getDefault().postSticky(this);
    }

}
