/*
 * Turns user input during a recording session into recorded events and actions. Touches and keys
 * become RecordEvent values written to the shared EventOutput; character key presses are coalesced
 * into one long event until a touch or a non-character key flushes them. View target events become
 * root-first element paths, which pass through a StepQueue whose handlers group them and return
 * them via onAction for writing. The class also tracks the last window root, spinner touch state
 * and a stored web action. begin hooks the existing windows and starts output; the recording flag
 * gates only target events.
 */
package com.web.automation;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AutoCompleteTextView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RecordModeImpl implements StepSink, ActionContext, ItemHost, TextResolver, TouchRootListener, PageStore {
	// init

	public RecordModeImpl() {
		// make active
		Recorder.setActiveListener(this);
	}

	// Action mode data source

	@Override
	public RecordEvent getCurrentEvent() {
		// Null until the first touch down or key event creates one.
		return currentEvent;
	}

	@Override
	public RecordedWebAction findPage(Element ti) {
		RecordedWebAction result = null;
		// Only a stored action for the same element is returned; any other element gets null.
		if (pendingStep != null && pendingStep.sameElementAs(ti))
			result = pendingStep;
		return result;
	}

	/**
	 * Walks from the node up through its parents, skipping nodes whose listener is inactive, and
	 * snapshots each one; every node must implement Countable for the handle.
	 */
	private List<ElementInfo> collectSteps(ElementNode step) {
		List<ElementInfo> steps = new ArrayList<ElementInfo>();
		for (ElementNode item = step; item != null; item = item.getParentNode()) {
			MappingSearchNode listener = item.getListener();
			if (!listener.active)
				continue;
			ElementInfo data = new ElementInfo();
			data.handle = ((Countable) item).count();
			data.className = item.getText();
			data.nodeType = item.getNodeType();
			Object[] args = item.getArgs();
			// Copies the array so that the recorded step does not share the node's own args array.
			data.props = Arrays.copyOf(args, args.length);
			data.uuid = listener.item.getId();
			steps.add(data);
		}
		// Reversal puts the root first and the target last, which is why handlers read the target
		// at elements[length-1].
		Collections.reverse(steps);
		return steps;
	}

	/**
	 * Set by installHooks; onActivityTouch and onMenuItem dereference it, so installHooks must run
	 * first.
	 */
	ActivityListener actionSink = null;

	/**
	 * Copy of the last web action passed to storePage; resetState clears it.
	 */
	private RecordedWebAction pendingStep = null;
	
	private static String TAG = "RecordModeImpl";

	// callbacks

	public void onActivityTouch(MotionEvent event, Activity view) {
		// The activity is reported on finger down only, but every touch event is routed through
		// the window's decor view.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			actionSink.onActivity(view);
		dispatchRootTouch((ViewGroup) view.getWindow().getDecorView(), event, true);
	}
	
	/**
	 * Linear search of the back and volume keys, whose presses are never written as events.
	 */
	private boolean isSkipCode(int keyCode) {
		boolean found = false;
		for (int i = 0; i < skipKeyCodesLong.length; ++i)
			if (skipKeyCodesLong[i] == keyCode) {
				found = true;
				break;
			}
		return found;
	}
	
	/**
	 * Returns true for character-producing keys that are not listed in skipKeyCodes. For example,
	 * 'a' gives true, ENTER gives false because it is listed, and a lone modifier key gives false
	 * because it produces no character.
	 */
	private boolean isRecordableKey(KeyEvent event) {
		boolean skip = false;
		int count = skipKeyCodes.length;

		// Soft keyboard events with an unknown key code and Ctrl/Alt modifiers
		// are always recorded
		if ((event.getFlags() & KeyEvent.FLAG_SOFT_KEYBOARD) != 0
				&& event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN)
			if ((event.getMetaState() & (KeyEvent.META_ALT_ON | KeyEvent.META_CTRL_ON)) != 0)
				return true;
		for (int i = 0; i < count; ++i)
			if (skipKeyCodes[i] == event.getKeyCode()) {
				skip = true;
				break;
			}
		// Accept keys producing a character only
		if (!skip)
			return event.getUnicodeChar() != 0;
		// Reached only when skip is true, so this always returns false.
		return !skip;
	}
	
	static final int[] skipKeyCodesLong = {
		KeyEvent.KEYCODE_BACK,
		KeyEvent.KEYCODE_VOLUME_UP,
		KeyEvent.KEYCODE_VOLUME_DOWN
	};

	/**
	 * Listed keys never count as character input, even where getUnicodeChar is nonzero, as it is
	 * for ENTER.
	 */
	static final int[] skipKeyCodes = {
		KeyEvent.KEYCODE_DEL, // (delete)
		KeyEvent.KEYCODE_ENTER,
		KeyEvent.KEYCODE_ESCAPE,
		KeyEvent.KEYCODE_MOVE_HOME,
		KeyEvent.KEYCODE_MENU,
		KeyEvent.KEYCODE_DPAD_LEFT,
		KeyEvent.KEYCODE_DPAD_RIGHT,
		KeyEvent.KEYCODE_DPAD_UP,
		KeyEvent.KEYCODE_DPAD_DOWN,
		KeyEvent.KEYCODE_MOVE_END,
		KeyEvent.KEYCODE_PAGE_UP,
		KeyEvent.KEYCODE_PAGE_DOWN,
		KeyEvent.KEYCODE_BACK,
		KeyEvent.KEYCODE_VOLUME_UP,
		KeyEvent.KEYCODE_VOLUME_DOWN
	};

	int pendingCount = 0;

	/**
	 * Clears focus from a NumberPicker's input when a touch lands outside the picker.
	 */
	private void clearNumberPickerFocus(ViewGroup view, MotionEvent event) {
		View focus = view.findFocus();
		if (focus != null) {
			ViewParent parent = focus.getParent();
			if (focus.getParent() instanceof NumberPicker) {
				NumberPicker picker = (NumberPicker) parent;
				Rect bounds = ViewBounds.getScreenBounds(picker);
				Rect viewBounds = ViewBounds.getScreenBounds(view);
				// Moves the picker's screen rectangle into the root's coordinates to match
				// event.getX/getY. For example, a picker at screen (100, 400) under a root at (0,
				// 50) is tested at (100, 350).
				bounds.offset(-viewBounds.left, -viewBounds.top);
				if (!bounds.contains((int) event.getX(), (int) event.getY()))
					focus.clearFocus(); // Acts when outside of the picker
			}
		}
	}

	private boolean isAutoCompleteFocused(View view) {
		// true if the view is the popup of the focused AutoCompleteTextView
		View current = focusedView();
		if (current instanceof AutoCompleteTextView) {
			AutoCompleteTextView edit = (AutoCompleteTextView) current;
			boolean isPopup = isPopupFor(view, edit);
			return isPopup;
		}
		return false;
	}

	private boolean isPopupFor(View view, AutoCompleteTextView edit) {
		// True only when the dropdown is showing, a popup window is found for the field, and that
		// popup's content root is the given view.
		boolean isPopup = edit.isPopupShowing();
		if (isPopup) {
			PopupWindow popup = PopupLocator.findPopup(edit);
			ViewHookManager.installInterceptor(popup);
			if (popup != null) {
				View popupRoot = popup.getContentView().getRootView();
				isPopup = popupRoot == view;
			} else
				isPopup = false;
		}
		return isPopup;
	}

	/**
	 * Character keys build one long event: the first down sets the start and down times, and each
	 * later down or up extends the end time; it is written only by flushKeys.
	 */
	public void onKeyEvent(KeyEvent event, View src) {
		boolean isLong = isRecordableKey(event);

		// coalesce long events to a single record
		long time = now();
		if (isLong) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (!keyPressed) {
					keyPressed = true;
					currentEvent = RecordEvent.longPress();
					currentEvent.startTime = time;
					currentEvent.downTime = event.getDownTime();
				}
				currentEvent.endTime = time;
			}
			if (keyPressed && event.getAction() == KeyEvent.ACTION_UP) {
				currentEvent.endTime = time;
			}
		} else {
			// the recorded sequence is flushed as soon as a non-character key is detected
			flushKeys();

			boolean isSkip = isSkipCode(event.getKeyCode());
			if (event.getAction() == KeyEvent.ACTION_DOWN && !isSkip) {
				currentEvent = RecordEvent.longPress();
				currentEvent.startTime = time;
				currentEvent.downTime = event.getDownTime();
			}
			if (event.getAction() == KeyEvent.ACTION_UP && !isSkip) {
				// A new event is made when the current one is a touch or its down time differs by
				// more than MAX_TAP_TIME ms; otherwise the event from this key's own down is
				// reused (down 1000, up 1000, difference 0).
				if (currentEvent.type != RecordEvent.TYPE_LONG || 
						Math.abs(event.getDownTime() - currentEvent.downTime) > MAX_TAP_TIME) {
					currentEvent = RecordEvent.longPress();
					currentEvent.startTime = time;
					currentEvent.downTime = event.getDownTime();
				}
				currentEvent.endTime = time;
				recorderImpl.writeEvent(currentEvent);
			}
		}
	}
	
	public void onMenuItem(MenuItem item, int source) {
		// Only menu items from the manual source are forwarded.
		if (source == MENU_MANUAL)
			actionSink.onMenuItem(item);
	}

	private static final int MENU_MANUAL = 0;

	/**
	 * Milliseconds allowed between the down times of a key's down and up events for them to count
	 * as one event.
	 */
	private static final int MAX_TAP_TIME = 50;

	private boolean keyPressed = false;

	private RecordEvent currentEvent = null;

	@Override
	public void dispatchTouch(ViewGroup view, MotionEvent event) {
		// Typed characters are written before the touch, which keeps their order in the output.
		flushKeys();
		int action = event.getAction();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Rect bounds = ViewBounds.getScreenBounds(view);
			// Turns view-relative coordinates into screen coordinates; with a root at (0, 50), a
			// touch at (120.6, 300.2) becomes (121, 350).
			lastX = bounds.left + Math.round(event.getX());
			lastY = bounds.top + Math.round(event.getY());
			currentEvent = RecordEvent.press();
			currentEvent.startTime = now();
			currentEvent.startX = lastX;
			currentEvent.startY = lastY;
			currentEvent.downTime = event.getDownTime();
		}
		// A cancel still writes the event, so an aborted gesture is recorded like a release.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			currentEvent.endTime = now();
			recorderImpl.writeEvent(currentEvent);
		}
	}

	public void dispatchRootTouch(ViewGroup view, MotionEvent event, boolean real) {
		dispatchTouch(view, event);
		// Clear the spinner state when the spinner's window is touched.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A down in the spinner's own window clears the stored spinner state.
			if (spinner != null) {
				View root = spinner.getRootView();
				if (root.equals(view)) {
					spinnerTime = 0;
					spinner = null;
					spinnerListener = null;
				}
			}
			clearNumberPickerFocus(view, event);
			// The touched window becomes the last root, which focusedView uses.
			recordView(view);
		}
	}
	
	@Override
	public void onAction(RecordedAction action) throws IOException {
		// Receives the actions that StepQueue's handlers let through and writes them to the
		// output.
		recorderImpl.writeAction(action);
	}

	@Override
	public void onWindowEvent(ViewSnapshotFactory data) {
		String event = data.name;
		// An opened window becomes the last root, unless it is the dropdown of the focused
		// auto-complete field.
		if (event.equals("windowOpened") && data.view != null &&
				!isAutoCompleteFocused(data.view))
			recordView(data.view);
		queue.onWindowEvent(data);
	}

	@Override
	public void onTargetEvent(RecordedTarget step) {
		// Skip events if recording is stopped.
		if (recording) {
			long time = now();
			// Targets that are missing, disabled or hidden produce no step; others become a
			// root-first path stamped with the current time.
			if (!step.isGone()) {
				List<ElementInfo> path = collectSteps(step.toStep());
				ElementInfo[] array = path.toArray(new ElementInfo[path.size()]);
				queue.recordStep(time, array, step);
			}
		}
	}

	@Override
	public void onScriptEvent(RecordedActionPart api) {
		queue.onScriptEvent(api);
	}

	@Override
	public void storePage(RecordedWebAction a) {
		// A copy is stored, so later changes to the caller's object are not seen by findPage.
		pendingStep = RecordedWebAction.copy(a);
	}

	public void recordCommand(String name, Object[] args) {
		long time = now();
		try {
			// Write failures are printed and swallowed, so the caller never sees them.
			recorderImpl.writeCommand(time, name, args);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void flushKeys() {
		// The flag makes repeated calls harmless: the coalesced key event is written only once.
		if (keyPressed) {
			recorderImpl.writeEvent(currentEvent);
			keyPressed = false;
		}
	}

	private long now() {
		// Elapsed time since boot, which is unaffected by wall-clock changes.
		return SystemClock.elapsedRealtime();
	}

	/**
	 * Set by onSpinnerTouch and cleared when the spinner's own window is touched.
	 */
	private long spinnerTime = 0;
	private Spinner spinner = null;
	ItemTouchCallback spinnerListener = null;
	private int spinnerPosition = 0;
	int lastX = 0;
	int lastY = 0;

	long lastAction = 0;

	private void recordView(View view) {
		// Reuses the current lastRoot object and points it at the new view rather than creating a
		// new layer.
		lastRoot.setRootView(view);
		ViewHookManager.onWindowAttached(lastRoot);
	}
	
	long lastTime = 0;
	private EventOutput recorderImpl = Recorder.getImpl();
	boolean recording = false;
	/**
	 * The queue gets this object as its sink, so grouped actions come back through onAction.
	 */
	StepQueue queue = new StepQueue(this);
	private TextFinder keyCollector = new TextFinder();
	
	private View focusedView() {
		// Returns null when there is no root yet or the top view is not a ViewGroup.
		if (lastRoot != null && lastRoot.getRootNode() != null) {
			View top = lastRoot.getRootNode().getView();
			if (top instanceof ViewGroup)
				return ((ViewGroup)top).findFocus();
		}
		return null;
	}

	// TextResolver

	@Override
	public String readText(View view) {
		// Non-TextView views have no text and give null.
		return view instanceof TextView ? ((TextView) view).getText().toString()
				: null;
	}

	// ItemHost

	@Override
	public boolean hasSpinnerState() {
		// Both a nonzero down time and a spinner are needed; dispatchRootTouch clears both
		// together.
		return spinnerTime != 0 && spinner != null;
	}

	@Override
	public Spinner getSpinner() {
		return spinner;
	}

	/**
	 * Stores the touched spinner and its item listener.
	 */
	@Override
	public void onSpinnerTouch(View view, MotionEvent event, ItemTouchCallback listener) {
		// Records the touch's down time, the spinner, the sequence number of the current event and
		// the item listener.
		spinnerTime = event.getDownTime();
		spinner = (Spinner) view;
		spinnerPosition = currentEvent.sequence;
		spinnerListener = listener;
	}

	@Override
	public ItemTouchCallback getSpinnerListener() {
		return spinnerListener;
	}

	// UI handlers

	@Override
	public View getCurrentView() {
		return currentView;
	}

	private View currentView = null;

	@Override
	public void setCurrentView(View view) {
		currentView = view;
	}

	// Public commands

	public void stopRecording() {
		// This gates only onTargetEvent; key, touch and command events are still written.
		recording = false;
	}

	public void startRecording() {
		// Do not reset the state of the tree and view deltas
		recording = true;
	}

	public void resetState() {
		// Queued actions and any held key event are written before the handler, stored action and
		// output are reset.
		Recorder.getTouchStore().stop();
		queue.flush();
		flushKeys();
		recording = false;
		queue.reset();
		pendingStep = null;
		recorderImpl.reset(now());
	}

	public void onResume() {

	}

	public void onPause() {

	}

	// Forwards

	public void installHooks() {
		// Hooks of an earlier recorder would wrap the same listeners again.
		ViewHookManager.hooks.clear();
		// The hook list is cleared first and this object is set as config before any hook is
		// registered.
		ViewHookManager.setConfig(this);
		ViewHookManager.registerHook(new ViewClickHook());
		ViewHookManager.registerHook(new TextViewHooker());
		ViewHookManager.registerHook(new ListenerInstaller());
		ViewHookManager.registerHook(new SeekBarHooker());
		ViewHookManager.registerHook(new CompoundButtonHook());
		ViewHookManager.registerHook(new RadioGroupHooker());
		ViewHookManager.registerHook(new NumberPickerHooker());
		ViewHookManager.registerHook(new TabHostHooker());
		ViewHookManager.registerHook(new CalendarViewHook());
		ViewHookManager.registerHook(new TimePickerHook());
		ViewHookManager.registerHook(new DatePickerHook());
		ViewHookManager.registerHook(new SpinnerHooker());
		ViewHookManager.registerHook(new SearchViewHooker());
		ViewHookManager.registerHook(new WebViewHook());

		// Must run before any activity touch or menu item arrives, since those paths call this
		// listener.
		actionSink = new ActivityListener();
		actionSink.attach(this);
	}

	// Public forwards

	public byte[] getData() {
		return recorderImpl.toByteArray();
	}

	// Init sweep
	private WindowLayer lastRoot = new WindowLayer();

	public void begin() {
		// The same start time goes to the output's begin call below.
		lastTime = now();
		Recorder.getTouchStore().start();
		WindowLayer[] root = ViewInspector2.getRootNodes();
		if (root != null) {
			final int len = root.length;
			for (int i = 0; i < len; ++i) {
				// Each existing root window's decor view is hooked and announced to the hook
				// manager.
				View layer = root[i].getRootNode().getView();
				ViewGroup decor = (ViewGroup) layer.getRootView();
				WindowHooks.hookGroup(decor);
				ViewHookManager.onWindowAttached(root[i]);
			}
			// The last root in the array becomes lastRoot, which focusedView and recordView use.
			lastRoot = root[len - 1];
		}
		recording = true;
		try {
			recorderImpl.begin(lastTime);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
