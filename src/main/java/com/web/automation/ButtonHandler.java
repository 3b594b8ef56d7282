/*
 * Rewrites touch and long-touch action names to click names when the target is a JS dialog node,
 * without ever claiming the action, so the renamed action carries on through the queue.
 */
package com.web.automation;

import java.util.HashMap;

// Maps touch action names to click names for JS dialog nodes
class ButtonHandler extends BaseHandler {
	public ButtonHandler(StepQueue queue) {
		super(queue);
		queue3 = queue;
		
		buttonMap.put(ButtonTypes.touchButton, ActionTypes.clickButton);
		buttonMap.put(ButtonTypes.longTouchButton, ActionTypes.clickButton);
		buttonMap.put(TouchTypes.touch, ActionTypes.click);
		buttonMap.put(TouchTypes.longTouch, ActionTypes.click);
	}

	@Override
	public boolean tryBegin(RecordedAction a) {
		ElementInfo i = a.getTarget();
		if (i.nodeType == NodeType.NT_JSDialogCtrl
				|| i.nodeType == NodeType.NT_JSDIALOG) {
			if (buttonMap.containsKey(a.info.name)) {
				a.info.name = buttonMap.get(a.info.name);
			}
		}
		// Always declining lets handlers later in the queue's list see the renamed action; the
		// rename is in place, so the copy already in the queue's pending list is renamed too.
		return false;
	}

	@Override
	public boolean tryContinue(RecordedAction e) {
		current = e;
		return true;
	}

	/**
	 * Both button touches map to ClickButton, and both plain touches map to Click; any other name
	 * is left unchanged.
	 */
	private final HashMap<String, String> buttonMap = new HashMap<String, String>();

	final StepQueue queue3;
}
