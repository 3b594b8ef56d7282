/*
 * Holds a Twitter OAuth token and secret as public fields, with no behavior.
 */
package com.lanridex.consumer.models;

public class TwitterInformation
{
	public String twitterOAuthToken;
	public String twitterOAuthSecret;

	public TwitterInformation()
	{

	}
}
