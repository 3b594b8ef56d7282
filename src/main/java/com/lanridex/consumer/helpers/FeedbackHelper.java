/*
 * Defines the Rating choices and static rate overloads taking either an int or a Rating.
 */
package com.lanridex.consumer.helpers;

public class FeedbackHelper
{

	public static enum Rating
	{
		COULD_BE_BETTER,AWESOME
	}

	public static void rate(int rating)
	{
	}

	public static void rate (Rating r)
	{
	}
}
