/*
 * Drops repeated identical date events from one date picker. tryBegin claims a date-key action
 * whose deepest element is a DatePicker, remembers that element, the path depth and the date
 * value, and writes out the queue. While current, an action equal in all four respects is
 * swallowed; the first that differs becomes the pending action for the queue to re-offer.
 */
package com.web.automation;

class DatePickerHandler extends BaseHandler {
	DatePickerHandler(StepQueue queue) {
		super(queue);
		queue4 = queue;
	}

	@Override
	public boolean tryBegin(RecordedAction a) {
		int length = a.elements.length;
		step = null;
		stepCount = 0;
		dateValue = null;
		boolean canBegin = length > 0
				&& matchesType(a.elements[length-1].className, ViewType.DatePicker)
				&& a.info.name.equals(DateTypes.dateKey);
		if (canBegin) {
			// Collected for comparison with the next action
			step = a.elements[length-1];
			stepCount = length;
			dateValue = a.info.args[0];
			// flush previous events
			queue4.flush();
		}
		return canBegin;
	}

	@Override
	public boolean tryContinue(RecordedAction e) {
		boolean continuing = false;
		int length = e.elements.length;
		if (length > 0) {
			ElementInfo last = e.elements[length-1];
			// True when anything differs: for example, the same picker sending a new date ends the
			// group, but an exact repeat does not.
			continuing = stepCount != length ||
					!last.equals(step) ||
					!e.info.name.equals(DateTypes.dateKey) ||
					!e.info.args[0].equals(dateValue);
		} else
			continuing = true;
		if (continuing) {
			// Start of the next picker or some other event
			current = e;
		}
		return continuing;
	}
	
	// state
	ElementInfo step = null;
	int stepCount = 0;
	Object dateValue = null;
	final StepQueue queue4;
}
