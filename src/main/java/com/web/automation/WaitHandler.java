/*
 * Collapses a run of Wait actions on a Page into the first one. Repeated Waits on the same target
 * are absorbed and return false, while anything else becomes current and flushes the queue.
 */
package com.web.automation;

/**
* Handles and filters out the notification sequence of Wait function.
*/
class WaitHandler extends BaseHandler {
    final StepQueue queue;
    private RecordedAction waitAction;

    WaitHandler(StepQueue step) {
        super(step);
        this.queue = step;
    }

    @Override
    public boolean tryBegin(RecordedAction next) {
        waitAction = null;
        this.current = null;
        ElementInfo target = next.getTarget();
        if ((target.className.equals("Page") && next.info.name.equals("Wait"))) {
            waitAction = next;
            return true;
        }
        return false;
    }

    @Override
    public boolean tryContinue(RecordedAction next) {
        boolean ok = true;
        // A Wait on a different target ends the run like any other action.
        if (next.info.name.equals("Wait"))
            ok = !next.matchesTarget(waitAction); 
        if (ok) {
            this.current = next;
            this.queue.flush();
        }
        return ok;
    }
}
