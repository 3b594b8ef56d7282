/*
 * Merges consecutive Keys actions on one web control, except Textbox and PasswordBox, into a
 * single action whose first argument holds all the typed text. tryBegin keeps the first Keys
 * action. tryContinue appends each further Keys on the same handle. As soon as the target handle
 * or the action name changes, it flushes and passes the next action on as current.
 */
package com.web.automation;

/**
* Handles and filters out the notification sequence to input texts to a focused
* object. the events include touch and keys.
*/
class KeyInputHandler extends BaseHandler {
    final StepQueue queue;
    private RecordedAction keysAction = null;

    KeyInputHandler(StepQueue step) {
        super(step);
        this.queue = step;
    }

    @Override
    public boolean tryBegin(RecordedAction next) {
        ElementInfo target = next.getTarget();
        boolean match = false;
        keysAction = null;
        if (target.nodeType == NodeType.NT_WEBCTRL && next.info.name.equals("Keys") && !target.className.equals("Textbox") && !target.className.equals("PasswordBox")) {
            keysAction = next;
            match = true;
        }
        return match;
    }

    @Override
    public boolean onScriptEvent(RecordedActionPart event) {
        // do not consider this script event.
        return false;
    }

    @Override
    public boolean tryContinue(RecordedAction next) {
        boolean flush;
        if (next.getTarget().handle != keysAction.getTarget().handle || !next.info.name.equals("Keys"))
            flush = true;
        else
            flush = false;
        if (flush) {
            this.current = next;
            this.queue.flush();
        } else if (next.info.name.equals("Keys")) {
            // Example: stored args {"ab"} and next args {"c"} give {"abc"}; stored args with other
            // than one element are replaced by a one-element array.
            String keys = keysAction.info.args[0].toString();
            keys += next.info.args[0];
            if (keysAction.info.args.length != 1)
                keysAction.info.args = new Object[] { keys };
            else
                keysAction.info.args[0] = keys;
        }
        return flush;
    }
}
