/*
 * Begins on a TouchItem whose last path element is a Spinner. An immediately following TouchItem
 * with the same id and target is dropped by leaving current unset, and any other next action
 * becomes current.
 */
package com.web.automation;

/**
* Drops a TouchItem that repeats the touch of the same Spinner item.
*/
class SpinnerHandler extends BaseHandler {
    final StepQueue queue;
    private RecordedAction spinnerAction;

    SpinnerHandler(StepQueue step) {
        super(step);
        this.queue = step;
    }

    @Override
    public boolean tryBegin(RecordedAction next) {
        boolean filtered = false;
        this.spinnerAction = null;
        if (next.info.name.equals("TouchItem")) {
            int length = next.elements.length;
            if (matchesType(next.elements[length - 1].className, ViewType.Spinner)) {
                filtered = true;
                this.spinnerAction = next;
            }
        }
        return filtered;
    }

    @Override
    public boolean tryContinue(RecordedAction next) {
        boolean filtered = next.info.id == this.spinnerAction.info.id && next.info.name.equals("TouchItem") && next.matchesTarget(this.spinnerAction);
        if (filtered == false)
            this.current = next;
        // Returns true whether the action was dropped or kept, and does not flush the queue here.
        return true;
    }
}
