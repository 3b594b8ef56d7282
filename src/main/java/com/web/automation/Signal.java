package com.web.automation;

/**
 * Event that stays set once signaled, until reset is called.
 */
public class Signal {
    private final Object lock = new Object();
    private volatile boolean signaled = false;

    // Creates a signal with the given initial state.
    public Signal(boolean signaled) {
        this.signaled = signaled;
    }

    // Causes the current thread to wait until the signal signals or
    // it is interrupted.
    public void await() throws InterruptedException
    {
        synchronized (lock) {
            while (!signaled) {
                lock.wait();
            }
        }
    }

    // Waits for the signal at most the given number of milliseconds.
    public void awaitTimeout(long timeoutMilliseconds) throws InterruptedException
    {
        synchronized (lock) {
            if (!signaled) {
                // Waits once, without a loop. A timeout or a spurious wakeup returns the same way
                // as a signal.
                lock.wait(timeoutMilliseconds);
            }
        }
    }

    // Notifies a waiting thread about the signaling event.
    public void signal() {
        synchronized(lock) {
        	signaled = true;
            // Wakes a single waiter; other threads blocked in await stay blocked until the next
            // signal.
            lock.notify();
        }
    }

    public void release() {
        signal();
    }

    // Resets the signaling status. Should be called only when one want to
    // start signaling again.
    public void reset() {
    	// Written without the lock; the field is volatile, so the next waiter sees the change.
    	signaled = false;
    }
}
