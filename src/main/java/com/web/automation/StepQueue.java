/*
 * Routes recorded actions through an ordered list of handlers that may merge, rename or drop them
 * before they reach the sink. With no handler current, an action is queued and offered to each
 * handler in turn; the first whose tryBegin returns true becomes current, and if none does, the
 * queue is written out at once. While a handler is current, each action goes to its tryContinue;
 * true ends the group, and the handler's pending action, if any, is re-offered as a new action.
 * Handlers share the pending list and may clear, add to or flush it.
 */
package com.web.automation;

import java.io.IOException;
import java.util.ArrayList;

public class StepQueue {
	public StepQueue(StepSink listener) {
		this.listener = listener;
		// Order decides which handler claims an action first; ButtonHandler renames without
		// claiming, so only the handlers after it see the new names.
		handlers = new ArrayList<EventRecorder>();
		handlers.add(new SpinnerHandler(this));
		handlers.add(new ActionBarHandler(this));
		handlers.add(new CheckTouchHandler(this));
		handlers.add(new ZoomRepeatHandler(this));
		handlers.add(new TabWidgetHandler(this));
		handlers.add(new TabHostHandler(this));
		handlers.add(new DatePickerHandler(this));
		handlers.add(new SearchHandler(this));

		handlers.add(new LongTouchHandler(this));
		handlers.add(new TabHandler(this));
		handlers.add(new SearchViewHandler(this));
		handlers.add(new SelectHandler(this));
		handlers.add(new CheckboxHandler(this));
		handlers.add(new KeysTextMerger(this));
		handlers.add(new ButtonHandler(this));
		handlers.add(new SliderHandler(this));
		handlers.add(new InputHandler(this));
		handlers.add(new KeyInputHandler(this));
		handlers.add(new LongTouchListHandler(this));
		handlers.add(new WaitHandler(this));

		handlers.add(new LongPressHandler(this));
	}

	private StepSink listener = null;
	ArrayList<RecordedAction> pending = new ArrayList<RecordedAction>();
	private ArrayList<EventRecorder> handlers = null;
	private EventRecorder currentHandler = null;

	private void dispatchCurrent() {
		RecordedAction a = currentHandler.getPendingAction();
		// Clearing the handler before offering makes the re-offered action go through enqueue,
		// where every handler may claim it again.
		currentHandler = null;
		// Handler may decide to drop the step.
		if (a != null)
			offer(a);
	}

	public void flush() {
		final int size = pending.size();
		// Actions are written in order; a failed write is printed and the rest are still written
		// before the list is cleared.
		for (int i = 0; i < size; ++i) {
			RecordedAction a = pending.get(i);
			try {
				listener.onAction(a);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		pending.clear();
	}

	public void recordStep(long time, ElementInfo[] path, RecordedTarget target) {
		offer(new RecordedAction(time, path, target));
	}

	public void offer(RecordedAction a) {
		if (currentHandler == null) {
			enqueue(a);
		} else {
			// A false result means the handler absorbed the action, by keeping it in the pending
			// list or dropping it.
			if (currentHandler.tryContinue(a)) {
				dispatchCurrent();
			}
		}
	}

	public void onWindowEvent(ViewSnapshotFactory data) {
		// The pending step is not dispatched here since more events may follow.
		if (currentHandler != null) {
			currentHandler.onWindowEvent(data);
		}
	}

	public void onScriptEvent(RecordedActionPart item) {
		// A script event ends the group only when the current handler says so.
		if (currentHandler != null && currentHandler.onScriptEvent(item))
			dispatchCurrent();
	}

	public void reset() {
		// Only the current handler is dropped; queued actions stay until the next flush.
		currentHandler = null;
	}

	protected void enqueue(RecordedAction a) {
		// The action is queued before handlers are asked, so a claiming handler finds it in the
		// pending list and may flush or clear it.
		pending.add(a);
		int size = handlers.size();
		for (int i = 0; i < size; ++i) {
			EventRecorder handler = handlers.get(i);
			if (handler.tryBegin(a)) {
				currentHandler = handler;
				break;
			}
		}
		// An unclaimed action is written at once, together with anything queued before it.
		if (currentHandler == null)
			flush();
	}
}
