/*
 * Folds a list touch and a following ActionBar item touch into one action when both carry the same
 * extra value. tryBegin stores a TouchItem or LongTouchItem on a one-element ListView path in
 * listAction. tryContinue then either swaps the pending list for the ActionBar action or passes
 * the next action on as current, and flushes the queue in both cases.
 */
package com.web.automation;

/**
* Filters out selecting options in ActionBar.
*/
class ActionBarHandler extends BaseHandler {
    RecordedAction listAction;
    final StepQueue queue;

    ActionBarHandler(StepQueue step) {
        super(step);
        this.queue = step;
    }

    @Override
    public boolean tryBegin(RecordedAction next) {
        boolean ok = false;
        current = null;
        listAction = null;
        int count = next.elements.length;

        // Only a path of exactly one element qualifies, so deeper paths never begin this handler.
        if (count == 1) {
            ElementInfo target = next.elements[count - 1];
            if (count == 1 && (next.info.name.equals("TouchItem")||next.info.name.equals("LongTouchItem")) && target.className.equals(ViewType.ListView.toString())) {
                listAction = next;
                ok = true;
            }
        }
        return ok;
    }

    @Override
    public boolean tryContinue(RecordedAction next) {
        int count = next.elements.length;
        ElementInfo top = next.elements[count - 1];
        boolean ok = true;
        if (matchesType(top.className, ViewType.ActionBar)
                && (next.info.name.equals("TouchItem") || next.info.name.equals("CheckItem")) && listAction.info.extra.equals(next.info.extra) ) {
            // The ActionBar action becomes the only pending entry and keeps the list touch's posX
            // and posY.
            queue.pending.clear();
            next.posX = listAction.posX;
            next.posY = listAction.posY;
            listAction = null;            
            queue.pending.add(next);
            ok = false;
        }
        // After a merge, current stays null as tryBegin left it.
        if (ok)
            this.current = next;
        queue.flush();
        return true;
    }
}
