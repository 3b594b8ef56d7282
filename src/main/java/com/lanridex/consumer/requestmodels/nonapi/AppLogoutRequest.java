/*
 * Signals logout across the app by posting the action string as a sticky EventBus event.
 */
package com.lanridex.consumer.requestmodels.nonapi;

import org.greenrobot.eventbus.EventBus;

public class AppLogoutRequest {
	public static final String intentActionName = "com.lanridex.consumer.logout";
	public void postRequest() {
		EventBus.getDefault().postSticky(intentActionName);
	}
}
