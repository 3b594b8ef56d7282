/*
 * Merges consecutive SetText actions on one text field into a single step. tryBegin claims a
 * non-custom SetText action whose deepest element is an EditText, AutoCompleteTextView,
 * MultiAutoCompleteTextView or TextBox, and which has no SearchView anywhere in its path. While
 * current, each further SetText on the same target replaces the queued one; any other action
 * writes out the queue and becomes the pending action to re-offer.
 */
package com.web.automation;

class SearchHandler extends BaseHandler {
	SearchHandler(StepQueue queue) {
		super(queue);
		queue5 = queue;
	}

	@Override
	public boolean tryBegin(RecordedAction a) {
		boolean canBegin = false;
		if (!isInSearchView(a) && !a.info.custom &&
				a.info.name.equals(TextTypes.setText)) {
			int length = a.elements.length;
			if (length > 0) {
				String last = a.elements[length-1].className;
				canBegin = matchesType(last, ViewType.EditText) ||
						matchesType(last, ViewType.AutoCompleteTextView) ||
						matchesType(last, ViewType.MultiAutoCompleteTextView) ||
						last.equals("TextBox");
				if (canBegin)
					pendingStep = a;
			}
		}
		return canBegin;
	}

	@Override
	public boolean tryContinue(RecordedAction e) {
		// True means the group ends: either another kind of action or a SetText aimed at a
		// different target.
		boolean continuing = !e.info.name.equals(TextTypes.setText) || !e.matchesTarget(pendingStep);
		if (!continuing) {
			// merge into the pending step, keeping its id (the event sequence)
			e.info.id = pendingStep.info.id;
			pendingStep = e;
			queue5.pending.clear();
			queue5.pending.add(pendingStep);
		} else {
			queue5.flush();
			pendingStep = null;
			// some other event
			current = e;
		}
		return continuing;
	}
	
	/**
	 * Scans every element of the path, target to root, so a SearchView at any depth excludes the
	 * action.
	 */
	private boolean isInSearchView(RecordedAction r) {
		int len = r.elements.length;
		if (len >= 1) {
			for (int i = len-1; i >= 0; --i)
				if (matchesType(r.elements[i].className, ViewType.SearchView))
					return true;
		}
		return false;
	}

	private RecordedAction pendingStep = null;
	final StepQueue queue5;
}
