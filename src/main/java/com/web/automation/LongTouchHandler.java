/*
 * Begins on a LongTouchItem whose last path element is an ExpandableListView, and makes that
 * action the only pending entry. The next action is flushed through as current, except that a
 * TouchItem on the same target with equal arguments is dropped by resetting current to null.
 * longTouch is cleared after each continuation.
 */
package com.web.automation;

import java.util.Arrays;

/**
* Filters out a pair of Touch action sequences from ExpandableListView groups.
*/
class LongTouchHandler extends BaseHandler {
    final StepQueue queue;
    private RecordedAction longTouch = null;

    LongTouchHandler(StepQueue step) {
        super(step);
        this.queue = step;
    }

    @Override
    public boolean tryBegin(RecordedAction next) {
        int count = next.elements.length;
        if (next.info.name.equals("LongTouchItem") && count > 0
                && matchesType(next.elements[count - 1].className,
                        ViewType.ExpandableListView)) {            
            this.longTouch = next;
            this.queue.pending.clear();
            this.queue.pending.add(this.longTouch);
            return true;
        }
        return false;
    }

    @Override
    public boolean tryContinue(RecordedAction next) {
        int count = next.elements.length;
        this.queue.flush();
        this.current = next;
        if (count > 0
                && matchesType(next.elements[count - 1].className,
                        ViewType.ExpandableListView) &&
                longTouch.matchesTarget(next)) {         
            // Arrays.equals compares the arguments element by element and counts two null arrays
            // as equal.
            if (Arrays.equals(longTouch.info.args, next.info.args) &&
                    next.info.name.equals("TouchItem"))
                this.current = null;
        }
        longTouch = null;
        return true;
    }
}
