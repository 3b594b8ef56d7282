package com.web.automation;

/**
 * Time source for recording that also receives ActivityViewListener callbacks.
 */
public interface ClockSource extends ActivityViewListener {
    long currentTime();

    long elapsedTime();

    boolean isRunning();

    void reset();
}
