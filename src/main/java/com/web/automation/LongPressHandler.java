/*
 * Drops the Touch that follows a LongTouch on the same target with the same id. Any other
 * following action is passed on as current, after the queue is flushed.
 */
package com.web.automation;

/**
* Filters out long touch on views.
*/
class LongPressHandler extends BaseHandler {
    final StepQueue queue;
    private RecordedAction longPress;

    LongPressHandler(StepQueue step) {
        super(step);
        this.queue = step;
    }

    @Override
    public boolean tryBegin(RecordedAction next) {
        longPress = null;
        if (next.info.name.equals("LongTouch")) {
            longPress = next;
            this.current = null;
        }
        return longPress != null;
    }

    @Override
    public boolean tryContinue(RecordedAction next) {
        queue.flush();
        // For the dropped Touch, current keeps the null that tryBegin set.
        if (!next.info.name.equals("Touch") || !next.matchesTarget(longPress) || next.info.id != longPress.info.id) {
            this.current = next;
        }
        return true;
    }
}
