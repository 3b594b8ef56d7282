/*
 * Folds a check action and the Touch that follows it on the same view into one step. tryBegin
 * starts only for a wState or CheckButton action whose last element is an NT_VIEW node, and
 * remembers that element. tryContinue then calls host.flush() and hands on through current any
 * action except a Touch on the remembered element.
 */
package com.web.automation;

class CheckTouchHandler extends BaseHandler {
    private ElementInfo lastTouchTarget = null;
    final StepQueue host;

    CheckTouchHandler(StepQueue stepQueue) {
        super(stepQueue);
        this.host = stepQueue;
    }

    @Override
    public boolean tryBegin(RecordedAction recordedAction) {
        this.current = null;
        int length = recordedAction.elements.length;
        if (length == 0) {
            return false;
        }
        ElementInfo elementInfo = recordedAction.elements[length - 1];
        boolean begins = elementInfo.nodeType == NodeType.NT_VIEW && (recordedAction.info.name.equals("wState") || recordedAction.info.name.equals("CheckButton"));
        if (begins) {
            this.lastTouchTarget = elementInfo;
        }
        return begins;
    }

    @Override
    public boolean tryContinue(RecordedAction recordedAction) {
        int length = recordedAction.elements.length;
        boolean swallowed = recordedAction.elements[length - 1].equals(this.lastTouchTarget) ? recordedAction.info.name.equals("Touch") : false;
        this.host.flush();
        if (!swallowed) {
            this.current = recordedAction;
        }
        // Always true, so the handler ends after one following action.
        return true;
    }
}
