package com.web.automation;

/**
 * A watch request (eventControl) that also receives ActivityViewListener callbacks; isEnabled
 * tells whether it is met.
 */
public interface ClockSource extends ActivityViewListener {
    boolean isEnabled();

    void onStopWatching();
}
