/*
 * Absorbs later actions on the same web Slider element as the first. If a later action is named
 * value, its arguments are copied into the first action, which is renamed value and marked
 * synchronous. The first action on another element ends the sequence: the queue is flushed and
 * that action is passed on as current.
 */
package com.web.automation;

/**
* Handles and filters out the Slider action.
*/
class SliderHandler extends BaseHandler {
    final StepQueue queue;
    private RecordedAction sliderAction = null;

    SliderHandler(StepQueue step) {
        super(step);
        this.queue = step;
    }

    @Override
    public boolean tryBegin(RecordedAction next) {
        boolean flag;
        ElementInfo target = next.getTarget();
        if (target.nodeType == NodeType.NT_WEBCTRL && "Slider".equals(target.className)) {
            this.sliderAction = next;
            current = null;
            flag = true;
        } else {
            this.sliderAction = null;
            flag = false;
        }
        return flag;
    }
    
	@Override
	public boolean tryContinue(RecordedAction next) {
        boolean flag = true;
        if (this.sliderAction.getTarget().handle == next.getTarget().handle) {
            if (next.info.name.equals("value")) {
                sliderAction.info.name = "value";
                sliderAction.info.sync = true;
                sliderAction.info.args = next.info.args;
            }
        	// Actions on the slider itself return false; the flag is true only when the sequence
        	// ends.
        	flag = false;
        }else{
        	queue.flush();
        	this.current = next;
        	this.sliderAction = null;
        }
        return flag;
    }
}
