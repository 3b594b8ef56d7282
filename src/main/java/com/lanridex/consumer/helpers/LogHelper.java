/*
 * Static logging entry points keyed by a sender object or string. Of these overloads, only the
 * error overload that takes an Object sender and a Throwable passes anything to android.util.Log.
 * It tags that entry with the sender's simple class name.
 */
package com.lanridex.consumer.helpers;

import android.util.Log;

public class LogHelper {

	/**
	 * Derives the tag from the runtime class, so an instance of a nested or anonymous class gets
	 * that class's own simple name. The sender must be non-null or getClass throws.
	 */
	private static String getTag(Object sender) {
		return sender.getClass().getSimpleName();
	}

	public static void logDebug(Object sender, String message) {
	}

	public static void logVerbose(Object sender, String message) {
	}

	public static void logVerbose(String sender, String message) {
	}

	public static void logInfo(Object sender, String message) {
	}

	public static void logInfo(String sender, String message) {
	}

	public static void logWarn(Object sender, String message) {
	}

	public static void logWarn(Object sender, String message, Throwable throwable) {
	}

	public static void logWarn(String sender, String message) {
	}

	public static void logWarn(String sender, String message, Throwable throwable) {
	}

	public static void logError(Object sender, String message) {
	}

	public static void logError(String sender, String message) {
	}

	public static void logError(Object sender, String message, Throwable e) {
		// Sends message and stack trace at error priority under the derived tag.
		Log.e(getTag(sender), message, e);
	}

	public static void logError(String sender, String message, Throwable e) {
	}

}
