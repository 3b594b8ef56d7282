/*
 * Begins on a TouchItem on a TabHost and remembers the host, the path length and the first
 * argument. Every continuation clears the pending list. The next action is dropped when it repeats
 * the same touch, and otherwise becomes current.
 */
package com.web.automation;

/**
* Filters out a repeated item touch on a TabHost.
*/
class TabHostHandler extends BaseHandler {
    final StepQueue queue;
    private ElementInfo tabHost = null;
    private int pathLength = 0;
    Object tabArg = null;

    TabHostHandler(StepQueue step) {
        super(step);
        this.queue = step;
    }

    @Override
    public boolean tryBegin(RecordedAction next) {
        boolean scanAhead = false;
        int count = next.elements.length;
        pathLength = 0;
        tabHost = null;
        tabArg = null;
        if (count > 0 && matchesType(next.elements[count - 1].className, ViewType.TabHost) && next.info.name.equals("TouchItem")) {
            scanAhead = true;            
            this.tabHost = next.elements[count - 1];
            pathLength = count;
            tabArg = next.info.args[0];
        }
        return scanAhead;
    }

    @Override
    public boolean tryContinue(RecordedAction next) {
        boolean flag = false;
        int count = next.elements.length;
        ElementInfo top = next.elements[count - 1];
        queue.pending.clear();
        // Example: the first touch has argument 2 on a three-element path ending in the host. A
        // TouchItem with argument 2 on that path returns false, while argument 3 becomes current.
        if ((pathLength != count || top.equals(tabHost) == false) || next.info.name.equals("TouchItem") == false || next.info.args[0].equals(tabArg) == false) {
            this.current = next;
            flag = true;
        }
        return flag;
    }
}
