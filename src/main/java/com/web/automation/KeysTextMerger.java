/*
 * Merges a run of Keys actions on a web text field (an NT_WEBCTRL node of class Textbox,
 * PasswordBox or SearchBox) into one step. Only the first Keys action is kept in pending; a
 * SetText script event on the same handle renames it SetText and gives it the call's arguments.
 * When a different handle or action arrives, flushPending puts that first action into host.pending
 * only if it became SetText, calls host.flush() and hands the new action on through current.
 */
package com.web.automation;

import java.util.ArrayList;

class KeysTextMerger extends BaseHandler {
    private ArrayList pending = new ArrayList();
    final StepQueue host;

    KeysTextMerger(StepQueue host) {
        super(host);
        this.host = host;
    }

    /**
     * Expects pending to hold at least one action; a run that never saw SetText is dropped.
     */
    private void flushPending(RecordedAction recordedAction) {
        host.pending.clear();
        RecordedAction recordedAction2 = (RecordedAction) this.pending.get(0);
        if (recordedAction2.info.name.equals("SetText")) {
            host.pending.add(recordedAction2);
        }
        host.flush();
        this.current = recordedAction;
    }

    @Override
    public boolean tryBegin(RecordedAction recordedAction) {
        this.pending.clear();
        String str = recordedAction.getTarget().className;
        boolean matched = false;
        if (recordedAction.getTarget().nodeType != NodeType.NT_WEBCTRL) {
            return false;
        }
        if (recordedAction.info.name.equals("Keys") && (str.equals("Textbox") || str.equals("PasswordBox") || str.equals("SearchBox"))) {
            this.pending.add(recordedAction);
            matched = true;
        }
        return matched;
    }

    @Override
    public boolean onScriptEvent(RecordedActionPart recordedActionPart) {
        boolean finished = false;
        // A script event for another handle ends the run with no new current action.
        if (recordedActionPart.kind != ((RecordedAction) this.pending.get(0)).getTarget().handle) {
            finished = true;
            flushPending(null);
        } else if (recordedActionPart.methodName.equals("SetText")) {
            RecordedAction recordedAction = (RecordedAction) this.pending.get(0);
            if (recordedAction.info.name.equals("Keys")) {
                this.pending.clear();
                this.pending.add(recordedAction);
                recordedAction.info.name = "SetText";
            }
            recordedAction.info.args = recordedActionPart.callArgs;
        }
        return finished;
    }

    @Override
    public boolean tryContinue(RecordedAction recordedAction) {
        // A further Keys action on the same handle returns false and is not stored, so the first
        // one stands for the whole run.
        boolean keys = (recordedAction.getTarget().handle != ((RecordedAction) this.pending.get(0)).getTarget().handle || !recordedAction.info.name.equals("Keys")) ? true : false;
        if (keys) {
            flushPending(recordedAction);
        }
        return keys;
    }
}
