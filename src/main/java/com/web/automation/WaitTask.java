/*
 * Hands a prepared WaitAction to the active listener when run on the worker thread.
 */
package com.web.automation;

class WaitTask implements Runnable {

    final WaitAction waitAction;
    final WaitRecorder owner;

    WaitTask(WaitRecorder owner, WaitAction action) {
        this.owner = owner;
        this.waitAction = action;
    }

    @Override
    public void run() {
        Recorder.getActiveListener().onTargetEvent(waitAction);
    }
}
