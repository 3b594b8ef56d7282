/*
 * Begins on a TouchItem whose last path element is a RadioGroup. A following TouchButton on a
 * RadioButton directly inside that group is absorbed, leaving pending intact and current null.
 * Anything else clears pending and becomes current unless it targets the group itself. After one
 * follow-up the queue is flushed and the stored group is cleared.
 */
package com.web.automation;

/**
* Handles and filters out the touch pairs of RadioGroup. Only the final radio is
* recorded.
*/
class RadioGroupHandler extends BaseHandler {
    final StepQueue queue;
    private ElementInfo radioGroup = null;

    RadioGroupHandler(StepQueue step) {
        super(step);
        this.queue = step;
    }

    @Override
    public boolean tryBegin(RecordedAction next) {
        boolean started = false;
        current = null;
        int length = next.elements.length;
        if (length >= 1) {
            ElementInfo target = next.elements[length - 1];
            if (!(next.info.name.equals("TouchItem") && matchesType(target.className, ViewType.RadioGroup)))
                started = false;
            else {
            	this.radioGroup = target;
                started = true;
            }
        }
        return started;
    }

    @Override
    public boolean tryContinue(RecordedAction next) {
        int length = next.elements.length;
    	
        ElementInfo top = next.elements[length - 1];
        
        if (length > 1 && matchesType(top.className, ViewType.RadioButton) && next.info.name.equals("TouchButton")) {
            // elements[length - 2] is the button's parent, so a button in another group clears
            // pending and becomes current.
            if (radioGroup.equals(next.elements[length - 2]) == false) {
                queue.pending.clear();
                this.current = next;
            }
        } else {
            queue.pending.clear();
            if (radioGroup.equals(top) == false) {
                this.current = next;
            }
        }
        this.queue.flush();
        this.radioGroup = null;
        return true;
    }
}
