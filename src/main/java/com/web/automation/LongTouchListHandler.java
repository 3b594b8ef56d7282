/*
 * Keeps a LongTouchItem on a list, or a LongTouchCell on a GridView. When the next action is the
 * matching plain TouchItem or TouchCell, the pending list is replaced with only the long touch.
 * Any other next action becomes current, and the queue is flushed in both cases.
 */
package com.web.automation;

/**
* Filters out a pair of Touch action sequences from ListView/GridView items.
*/
class LongTouchListHandler extends BaseHandler {
    final StepQueue queue;
    private RecordedAction longTouch;
    private boolean isGrid;

    LongTouchListHandler(StepQueue step) {
        super(step);
        this.queue = step;
    }

    @Override
    public boolean tryBegin(RecordedAction next) {
        boolean ok = true;
        ElementInfo target = next.getTarget();
        isGrid = false;
        String targetName = "LongTouchItem";
        if (!matchesType(target.className, ViewType.AbsListView) && !matchesType(target.className, ViewType.ListView)) {
            ok = false;
        }
        // GridView is checked only after the list types fail; it switches the expected name to
        // LongTouchCell and sets isGrid.
        if (!ok) {
            if (matchesType(target.className, ViewType.GridView)) {
                targetName = "LongTouchCell";
                isGrid = true;
                ok = true;
            }
        }
        ok = ok && next.info.name.equals(targetName);
        if (ok)
            this.longTouch = next;
        return ok;
    }

    @Override
    public boolean tryContinue(RecordedAction next) {
        // A match needs the same id, the same target, the plain name for the grid or list kind,
        // and an equal first argument.
        boolean ok = (longTouch.info.id == next.info.id &&
                next.matchesTarget(longTouch) && (isGrid ? "TouchCell" : "TouchItem").equals(next.info.name) &&
                next.info.args[0].equals(longTouch.info.args[0]));

        if (ok) {
            this.queue.pending.clear();
            this.queue.pending.add(longTouch);
        } else
            this.current = next;
        this.queue.flush();
        return true;
    }
}
