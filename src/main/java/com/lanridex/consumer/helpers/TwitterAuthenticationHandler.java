/*
 * Base class for screens that sign in through TwitterIntegrationHelper; the host forwards
 * onCreate, onResume, onPause and onNewIntent to it. onCreate must run before auth so
 * returnActivity is set. onResume registers this handler with the helper and onPause unregisters
 * it.
 */
package com.lanridex.consumer.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import twitter4j.Status;
import twitter4j.User;

public abstract class TwitterAuthenticationHandler
{
	private Activity returnActivity;

	public abstract void onAuthenticated();

	public abstract void onUnavailable();

	public abstract String getDataHost();

	public abstract void onTweetRespond(Status s);

	public void onProfileAvailable(User u) {}

	public void auth()
	{
		TwitterIntegrationHelper tHelper = TwitterIntegrationHelper
				.getInstance();
		tHelper.authenticate(this.returnActivity, null, this.getDataHost());
	}

	public void onCreate(Activity a)
	{
		this.returnActivity = a;
	}

	/**
	 * Only intents whose data starts with the callback URL built from getDataHost resume
	 * authentication, and they pass that URI where auth passes null.
	 */
	public void onNewIntent(Intent i)
	{
		Uri thisUri = i.getData();
		if (thisUri != null
				&& thisUri.toString().startsWith(
						TwitterIntegrationHelper.getTwitterCallbackURL(this
								.getDataHost())))
		{
			TwitterIntegrationHelper tHelper = TwitterIntegrationHelper
					.getInstance();
			tHelper.authenticate(this.returnActivity, thisUri,
					this.getDataHost());
		}
	}

	public void onPause()
	{
		TwitterIntegrationHelper tHelper = TwitterIntegrationHelper
				.getInstance();
		tHelper.unregisterTwitterAuthenticationHandler(this);
	}

	public void onResume()
	{
		TwitterIntegrationHelper tHelper = TwitterIntegrationHelper
				.getInstance();
		tHelper.registerTwitterAuthenticationHandler(this);
	}

}
