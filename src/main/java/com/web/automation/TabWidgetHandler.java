/*
 * Begins on a Touch whose parent element is a TabWidget. The continuation clears the pending list
 * and drops a following TouchTab on that same TabWidget; any other following action becomes
 * current.
 */
package com.web.automation;

/**
* Tracks and filters out event sequences from tab touches.
*/
class TabWidgetHandler extends BaseHandler {
    final StepQueue queue;
    private ElementInfo tabWidget = null;

    TabWidgetHandler(StepQueue step) {
        super(step);
        this.queue = step;
    }

    @Override
    public boolean tryBegin(RecordedAction next) {
        boolean flag = false;
        int count = next.elements.length;
        if (count >= 2 && next.info.name.equals("Touch") && matchesType(next.elements[count - 2].className, ViewType.TabWidget)) {
            tabWidget = next.elements[count - 2];
            flag = true;
        }
        return flag;
    }

    @Override
    public boolean tryContinue(RecordedAction next) {
        int i = next.elements.length;
        // The follow-up's last element is compared with the stored widget, which in tryBegin was
        // the parent of the touched element.
        if ((next.elements[i - 1].equals(tabWidget) == false) || next.info.name.equals("TouchTab") == false)
            this.current = next;
        queue.pending.clear();
        tabWidget = null;
        return true;
    }
}
