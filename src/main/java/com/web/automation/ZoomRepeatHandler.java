/*
 * Folds repeated ZoomIn or ZoomOut actions on the same ZoomControls element into one pending step
 * that carries the count. tryBegin starts a run at 1. Each matching action in tryContinue replaces
 * host.pending with itself, carrying the running count as its argument. Any other action calls
 * host.flush(), resets the run and is handed on through current.
 */
package com.web.automation;

class ZoomRepeatHandler extends BaseHandler {
    private ElementInfo lastTarget = null;
    private String zoomName;
    private int zoomSteps = 0;
    final StepQueue host;

    ZoomRepeatHandler(StepQueue stepQueue) {
        super(stepQueue);
        this.host = stepQueue;
    }

    @Override
    public boolean tryBegin(RecordedAction recordedAction) {
        boolean begins = false;
        this.current = null;
        int length = recordedAction.elements.length;
        if (length <= 0) {
            return false;
        }
        ElementInfo elementInfo = recordedAction.elements[length - 1];
        if (!(recordedAction.info.name.equals("ZoomIn") || recordedAction.info.name.equals("ZoomOut"))) {
            return false;
        }
        if (matchesType(elementInfo.className, ViewType.ZoomControls)) {
            begins = true;
        }
        if (begins) {
            this.zoomName = recordedAction.info.name;
            this.lastTarget = elementInfo;
            this.zoomSteps = 1;
        }
        return begins;
    }

    @Override
    public boolean tryContinue(RecordedAction recordedAction) {
        boolean ended = false;
        int length = recordedAction.elements.length;
        ElementInfo elementInfo = recordedAction.elements[length - 1];
        // A repeat must have more than one element, target an equal ZoomControls element and use
        // the same zoom name as the run; ZoomIn three times leaves the third action pending with
        // args [3].
        if (length > 1 && matchesType(elementInfo.className, ViewType.ZoomControls) && this.lastTarget.equals(elementInfo) && (recordedAction.info.name.equals("ZoomIn") || recordedAction.info.name.equals("ZoomOut")) && this.zoomName.equals(recordedAction.info.name)) {
            this.host.pending.clear();
            this.lastTarget = elementInfo;
            this.zoomSteps++;
            // After the increment the count is at least 2, so every kept repeat gets its count.
            if (this.zoomSteps != 1) {
                recordedAction.info.args = new Object[]{Integer.valueOf(this.zoomSteps)};
            }
            this.host.pending.add(recordedAction);
        } else {
            this.host.flush();
            this.zoomName = "";
            this.lastTarget = null;
            this.zoomSteps = 0;
            this.current = recordedAction;
            ended = true;
        }
        return ended;
    }
}
