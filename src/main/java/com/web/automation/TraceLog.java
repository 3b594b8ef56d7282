/*
 * Gates Android logcat output behind three checks shared by every level: a global debug switch, a
 * minimum level and a set of allowed tags. Each level method writes through the matching
 * android.util.Log call and returns 0 when the message is written or 1 when it is suppressed; the
 * Format variants build the message with String.format first. All state is static, so
 * setDebugEnabled, setLogLevel and registerTag affect every caller in the process.
 */
package com.web.automation;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class TraceLog {

	public static final String WEB_OPTIONS_PARSER_TAG = "WebOptionsParser";
	
	private static final boolean TRACE_ENABLED_DEFAULT = false;
	private static final String LOG_PREFIX = "TCLOG";
	private static final String UNACCEPTED_TAG_MESSAGE = "Attempt to show message with unaccepted tag: '%s'.";
		
	/**
	 * Higher numbers are more severe; a call at level L is written only when logLevel is at most
	 * L.
	 */
	public static final int LEVEL_ASSERT = 7;
	public static final int LEVEL_ERROR = 6;
	public static final int LEVEL_WARN = 5;
	public static final int LEVEL_INFO = 4;
	public static final int LEVEL_DEBUG = 3;
	public static final int LEVEL_VERBOSE = 2;
	public static final int LEVEL_OFF = 0;
	public static final int LEVEL_FATAL = 1;
	/**
	 * Same value as LEVEL_VERBOSE, so it lets every level through.
	 */
	public static final int LEVEL_MINIMAL = 2;
	public static final String WEB_VIEW_HOOK_TAG = "WebViewHook";
	public static final String SERVICE_CONNECTION_TAG = "ServiceConnectionManager";
	public static final String AQ_MEMORY_STREAM_TAG = "AqMemoryStream";
	public static final String NAME_MAPPING_ITEM_TAG = "NameMappingItem";
	public static final String NAME_MAPPING_MANAGER_TAG = "NameMappingManager";
	public static final String NAME_MAPPING_PARSER_TAG = "NameMappingParser";
	public static final String OPTIONS_NODE_TAG = "OptionsNode";
	public static final String OBJECT_CACHE_TAG = "ObjectCacheStorage";
	public static final String PLAY_TASK_TAG = "PlayTaskBase";
	public static final String ACTIVITY_CHANGING_WAITER_TAG = "ActivityChangingWaiter";
	public static final String CHROMIUM_SCRIPT_INVOKER_TAG = "ChromiumScriptInvoker";
	public static final String CLASSIC_SCRIPT_INVOKER_TAG = "ClassicScriptInvoker";
	public static final String SCRIPT_EVENT_TAG = "ScriptEvent";
	public static final String SCRIPT_RESULT_WAITER_TAG = "ScriptResultWaiter";
	public static final String WEB_CHROME_CLIENT_INTERCEPTOR_TAG = "WebChromeClientInterceptor";
	public static final String WEB_VIEW_CLIENT_INTERCEPTOR_TAG = "WebViewClientInterceptor";
	public static final String WEB_VIEW_INSTRUMENT_HELPER_TAG = "WebViewInstrumentHelper";
	
	private static boolean debugEnabled = TRACE_ENABLED_DEFAULT;	
	/**
	 * Starts at LEVEL_ERROR, so even with debug enabled only error calls print until the level is
	 * lowered.
	 */
	private static int logLevel = LEVEL_ERROR;	
	/**
	 * A plain HashSet with no synchronization; registerTag adds to it.
	 */
	private static Set enabledTags = new HashSet();
	
	static {
		// Default allowed tags; any other tag, such as WebOptionsParser, stays silent until it is
		// registered.
		enabledTags.add(TraceLog.WEB_VIEW_HOOK_TAG);
		enabledTags.add(TraceLog.SERVICE_CONNECTION_TAG);
		enabledTags.add(TraceLog.CHROMIUM_SCRIPT_INVOKER_TAG);
		enabledTags.add(TraceLog.CLASSIC_SCRIPT_INVOKER_TAG);
		enabledTags.add(TraceLog.PLAY_TASK_TAG);
		enabledTags.add(TraceLog.SCRIPT_EVENT_TAG);
		enabledTags.add(TraceLog.WEB_VIEW_INSTRUMENT_HELPER_TAG);
	}
	
	public static int error(String tag, String message)	{
		int result;
		
		// With the defaults, where debug is off, every call returns 1; otherwise the tag must be
		// registered and logLevel must not exceed 6.
		if (!debugEnabled || (logLevel > LEVEL_ERROR) || !enabledTags.contains(tag)) {
			result = 1;
		}
		else
		{
			Log.e(tag, message);
			result = 0;
		}

		return result;
	}
	
	public static int errorFormat(String tag, String format, Object... args) {
		// String.format runs before the gate, so arguments are formatted even for suppressed
		// messages, and a bad format throws either way.
		return error(tag, String.format(format, args));
	}
	
	public static void setLogLevel(int value) {
		// No range check; for example, LEVEL_DEBUG (3) lets debug, info, warn and error through
		// and suppresses verbose.
		logLevel = value;
	}
	
	public static void registerTag(String tag) {
		// null is ignored, and adding a tag that is already present changes nothing.
		if (tag != null) {
			enabledTags.add(tag);
		}
	}
	
	public static void setDebugEnabled(boolean value) {
		debugEnabled = value;
		// Announces the change under TCLOG directly through Log.i, skipping the level and tag
		// checks.
		if (debugEnabled) {
			Log.i(LOG_PREFIX, "Debug trace enabled.");
		}
	}
	
	public static boolean isDebugEnabled() {
		return debugEnabled;
	}
	
	public static int getLogLevel() {
		return logLevel;
	}
	
	public static int warn(String tag, String message)	{
		int result;
		
		if (!debugEnabled || (logLevel > LEVEL_WARN) || !enabledTags.contains(tag)) {
			result = 1;
		}
		else
		{
			Log.w(tag, message);
			result = 0;
		}

		return result;
	}
	
	public static int warnFormat(String tag, String format, Object... args) {
		return warn(tag, String.format(format, args));
	}
	
	public static int info(String tag, String message)	{
		int result;
		
		if (!debugEnabled || (logLevel > LEVEL_INFO) || !enabledTags.contains(tag)) {
			result = 1;
		}
		else
		{
			Log.i(tag, message);
			result = 0;
		}

		return result;
	}
	
	public static int infoFormat(String tag, String format, Object... args) {
		return info(tag, String.format(format, args));
	}
	
	public static int debug(String tag, String message)	{
		int result;
		
		if (!debugEnabled || (logLevel > LEVEL_DEBUG) || !enabledTags.contains(tag)) {
			result = 1;
		}
		else
		{
			Log.d(tag, message);
			result = 0;
		}

		return result;
	}
	
	public static int debugFormat(String tag, String format, Object... args) {
		return debug(tag, String.format(format, args));
	}
	
	public static int verbose(String tag, String message) {
		int result;
		
		// The lowest gate: written only when logLevel is 2 or less.
		if (!debugEnabled || (logLevel > LEVEL_VERBOSE) || !enabledTags.contains(tag)) {
			result = 1;
		}
		else
		{
			Log.v(tag, message);
			result = 0;
		}

		return result;
	}
	
	public static int verboseFormat(String tag, String format, Object... args) {
		return verbose(tag, String.format(format, args));
	}
}
