/*
 * Follows a click on a typed web input, such as a number, date or color field, through the actions
 * that come after it. A SetText script event on the same element turns the click into a
 * synchronous value action. Window open and close events keep the id of the last opened window, so
 * actions on native views in that window do not end the sequence. When the sequence ends, the
 * pending list is dropped unless the action became a value action, and the queue is flushed with
 * the next action as current.
 */
package com.web.automation;

import java.util.HashSet;

/**
* \brief Filters out text input actions.
*/
class InputHandler extends BaseHandler {
    final StepQueue queue;
    /**
     * Control class names that can begin a sequence in tryBegin.
     */
    private HashSet inputTypes = null;
    /**
     * Types whose sequence ends at the first action on another target, without the window check.
     */
    private HashSet directValueTypes = null;
    private RecordedAction inputAction = null;
    private boolean directValue = false;
    /**
     * Id of the last window opened since tryBegin, or -1 for none; tryContinue compares it with
     * the root element handle.
     */
    private int openedWindow = -1;

    public InputHandler(StepQueue step) {
        super(step);
        this.queue = step;
        inputTypes = new HashSet();
        inputTypes.add("NumberInput");
        inputTypes.add("ColorBox");
        inputTypes.add("DateInput");
        inputTypes.add("DateTimeInput");
        inputTypes.add("EmailInput");
        inputTypes.add("MonthInput");
        inputTypes.add("PhoneInput");
        inputTypes.add("TimeInput");
        inputTypes.add("URLInput");
        inputTypes.add("WeekInput");

        directValueTypes = new HashSet();
        directValueTypes.add("NumberInput");
        directValueTypes.add("EmailInput");
        directValueTypes.add("SearchBox");
        directValueTypes.add("PhoneInput");
        directValueTypes.add("URLInput");
    }

    @Override
    public void onWindowEvent(ViewSnapshotFactory event) {
    	// A close clears the id only when it matches the tracked window, so closing some other
    	// window keeps it.
    	if (event.name.equals("windowOpened"))
    		this.openedWindow = event.windowId;
    	else if (event.name.equals("windowClosed") && event.windowId == this.openedWindow)
    		this.openedWindow = -1;
    	super.onWindowEvent(event);
    }
    
    @Override
    public boolean tryBegin(RecordedAction next) {
        ElementInfo target = next.getTarget();
        boolean matched = false;
        if (target.nodeType == NodeType.NT_WEBCTRL) {
            if (inputTypes.contains(target.className)) {
                this.inputAction = next;
                this.current = null;
                this.directValue = directValueTypes.contains(target.className);
                // Reset, so a window opened before this input cannot exempt later actions.
                this.openedWindow = -1;
                matched = true;
            }
        }
        return matched;
    }

    @Override
    public boolean onScriptEvent(RecordedActionPart event) {
        ElementInfo target = this.inputAction.getTarget();
        // Only a SetText on this input's own element handle turns it into a value action; the
        // method returns false either way.
        if (event.kind == target.handle && event.methodName.equals( "SetText")){            
            this.inputAction.info.name = "value";
            this.inputAction.info.sync = true;
            this.inputAction.info.args = event.callArgs;
        }
        return false;
    }
    
    @Override
    public boolean tryContinue(RecordedAction next) {
        boolean flush = false;
        if (this.inputAction.matchesTarget(next) == false) {
            if (directValue) {
                flush = true;
            } else {
                // Example: the input is under root handle 5 and window 9 was opened. A native view
                // touch under root 9 keeps the sequence, while one under root 12, or another
                // target under root 5, flushes it.
                boolean viewChanged = next.elements[0].handle != inputAction.elements[0].handle;
                if (viewChanged) {
                    // the other window must be the one opened last, if any
                    viewChanged = openedWindow == -1 || next.elements[0].handle == openedWindow;
                }
                flush = next.getTarget().nodeType != NodeType.NT_VIEW || !viewChanged;                    
            }
        }
        if (flush) {
        	// Without a value, the input's pending actions are discarded before the flush.
        	if (!this.inputAction.info.name.equals("value"))
        		this.queue.pending.clear();
        	this.queue.flush();
        	this.current = next;
        }
        return flush;
    }
}
