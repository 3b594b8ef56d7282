package com.web.automation;

public class Debouncer {
    /**
     * Minimum gap in milliseconds between two accepted calls.
     */
    private static final long DEBOUNCE_MS = 100;
    private long lastTime = 0;

    /**
     * Returns true when more than 100 ms have passed since the last accepted call; rejected calls
     * leave lastTime unchanged, so a steady stream is sampled rather than blocked.
     */
    public boolean shouldRecord() {
        long now = System.currentTimeMillis();
        if (now - lastTime > DEBOUNCE_MS) {
            lastTime = now;
            return true;
        }
        return false;
    }
}
