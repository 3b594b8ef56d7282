/*
 * Holds a Result and posts itself as a sticky EventBus event, so subscribers registering later
 * still receive the latest instance.
 */
package com.lanridex.consumer.requestmodels;

import com.lanridex.consumer.models.Result;

import org.greenrobot.eventbus.EventBus;

public class BaseResult
{

    protected Result response;

    public Result getResponse() {
        return this.response;
    }

    public void setResponse(Result response) {
        this.response = response;
    }

    public void postResponse() {
        EventBus.getDefault().postSticky(this);
    }

}
