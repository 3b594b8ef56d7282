/*
 * Shared helpers for callback-based actions: a check that the caller is off the main thread,
 * random numeric ids, and a test for names that begin with the callback prefix.
 */
package com.web.automation;

import android.os.Looper;

import java.util.Random;

public class CallbackSupport {
    public static final int DEFAULT_TIMEOUT = 5000;
    public static final String CALLBACK_PREFIX = "TCCallback:";
    public static final String EXCEPTION_PREFIX = "exception:";
    public static final String INTERRUPTED_PREFIX = "interrupted:";

    private Random random = new Random();

    /**
     * Throws a RuntimeException when the current thread is the thread of the main looper.
     */
    protected static void checkNotUiThread() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new RuntimeException("Action cannot be perfomed in UIThread");
        }
    }

    /**
     * Ids are random longs written in decimal and may be negative; no check is made against
     * earlier ids.
     */
    protected String nextId() {
        return Long.toString(this.random.nextLong());
    }

    protected boolean isCallbackName(String name) {
        return name != null && !name.isEmpty()
                && (name.startsWith(CALLBACK_PREFIX));
    }
}
