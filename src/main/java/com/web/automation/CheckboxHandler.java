/*
 * Turns a Click on a web Checkbox into a ClickChecked action once the page reports a change script
 * event for it. tryBegin keeps the Click in clickAction. onScriptEvent renames it and copies the
 * event's call arguments. onScriptEvent and tryContinue both flush the queue, and tryContinue also
 * passes the next action on as current.
 */
package com.web.automation;

/**
* Handles and filters out the Click action sequence on Checkbox.<br/>
*/
class CheckboxHandler extends BaseHandler {
    final StepQueue queue;
    private RecordedAction clickAction = null;

    CheckboxHandler(StepQueue step) {
        super(step);
        this.queue = step;
    }

    @Override
    public boolean tryBegin(RecordedAction next) {
        boolean match = false;
        clickAction = null;
        int length = next.elements.length;
        ElementInfo end = next.elements[length - 1];
        if (end.nodeType == NodeType.NT_WEBCTRL) {
            ElementInfo target = next.elements[length - 1];
            if (target.className.equals("Checkbox") && next.info.name.equals("Click")) {
                clickAction = next;
                match = true;
            }
        }
        return match;
    }

    @Override
    public boolean onScriptEvent(RecordedActionPart event) {
        // Events other than change leave the Click unchanged, but the queue is still flushed.
        if (event.methodName.equals("change")) {
            clickAction.info.name = "ClickChecked";
            clickAction.info.args = event.callArgs;
        }
        this.queue.flush();
        return true;
    }
    
    @Override
    public boolean tryContinue(RecordedAction next) {
        this.current = next;
        this.queue.flush();
        return true;
    }
}
