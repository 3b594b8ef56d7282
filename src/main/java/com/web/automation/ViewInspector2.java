package com.web.automation;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.util.Base64;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.web.tracking.LifecycleViewTracker;
import com.web.tracking.ViewTreeWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * The agent's hub: creates the services at init, runs work on the UI thread, knows the current
 * activity and the visible windows, and passes window, touch and key events to the listeners and,
 * while recording is active, to the recorder.
 */
public class ViewInspector2 {
	private static final int WATCH_INTERVAL_MS = 20;

	private static Application application;
	private static Handler mainHandler;
	private static volatile Activity currentActivity;
	private static volatile boolean active;
	private static int currentId;
	private static HookManager host;

	private static CommandRegistry eventDispatcher;
	private static SupportRegistry eventLog;
	private static JsDialogTracker nodeCache;
	private static ViewTreeWatcher activityTracker;
	private static LifecycleViewTracker lifecycleTracker;
	private static NameMappingManager snapshot;
	private static RecordModeImpl recorder;

	private static final ArrayList<ActivityViewListener> listeners = new ArrayList<ActivityViewListener>();
	private static final HashMap<Integer, ActivityViewListener> requests = new HashMap<Integer, ActivityViewListener>();
	private static int nextRequestId = 1;

	public static void init(Application app) {
		if (activityTracker != null) {
			activityTracker.stop();
		}
		if (lifecycleTracker != null) {
			application.unregisterActivityLifecycleCallbacks(lifecycleTracker);
			lifecycleTracker = null;
		}
		application = app;
		mainHandler = new Handler(Looper.getMainLooper());
		currentActivity = null;
		active = false;
		synchronized (listeners) {
			listeners.clear();
			requests.clear();
		}

		eventDispatcher = new CommandRegistry();
		eventLog = new SupportRegistry();
		activityTracker = new ViewTreeWatcher();
		nodeCache = new JsDialogTracker();
		recorder = new RecordModeImpl();
		recorder.installHooks();

		LifecycleViewTracker tracker = new LifecycleViewTracker(app);
		app.registerActivityLifecycleCallbacks(tracker);
		lifecycleTracker = tracker;
		activityTracker.addListener(tracker);
		activityTracker.start(WATCH_INTERVAL_MS);
	}

	// Recording control

	public static boolean isActive() {
		return active;
	}

	public static void activate() {
		active = true;
		recorder.begin();
	}

	/**
	 * Ends the recording and answers the STOP command (setCurrentId) with the recording and the
	 * saved name mapping, each Base64.
	 */
	public static void deactivate() {
		active = false;
		recorder.resetState();
		byte[] mapping = snapshot != null ? snapshot.save() : null;
		ResultXmlBuilder reply = new ResultXmlBuilder();
		reply.addValue(Base64.encodeToString(recorder.getData(), Base64.NO_WRAP).toCharArray(), char[].class.getName());
		reply.addValue((mapping != null ? Base64.encodeToString(mapping, Base64.NO_WRAP) : "").toCharArray(), char[].class.getName());
		host.dispatchResult("<OBJ_ANSWER><0>" + reply.getResultString(), currentId);
	}

	public static void enable() {
		recorder.startRecording();
	}

	public static void disable() {
		recorder.stopRecording();
	}

	public static void setHost(HookManager h) {
		host = h;
	}

	public static void setCurrentId(int id) {
		currentId = id;
	}

	/**
	 * Loads the name mapping from its Base64 patch; a patch that does not parse leaves none, one
	 * without items starts from an empty root.
	 */
	public static void loadSnapshot(String patch) {
		NameMappingParser parser = new NameMappingParser();
		snapshot = parser.parse(patch)
				? new NameMappingManager(parser.hasItems() ? parser.getRoot()
						: new NameMappingItem(parser.getValueSource(), null, new UUID(0, 0), "", 0, 0, 0, 0, false),
						parser.getValueSource(), parser.getTemplates())
				: null;
	}

	// Threads

	public static void post(Runnable r) {
		mainHandler.post(r);
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static MessageQueue getMainQueue() {
		return Looper.getMainLooper().getQueue();
	}

	public static void waitForIdle() {
		IdleSync.runIdleHandlers();
	}

	// App state

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static Application getApplication() {
		return application;
	}

	/**
	 * The shown root views, bottom window first.
	 */
	public static View[] getVisibleRootViews() {
		View[] roots = InputSimulator.getRootViews();
		ArrayList<View> visible = new ArrayList<View>();
		if (roots != null) {
			for (View root : roots) {
				if (root.isShown()) {
					visible.add(root);
				}
			}
		}
		return visible.toArray(new View[visible.size()]);
	}

	/**
	 * One layer per shown root view, bottom window first.
	 */
	public static WindowLayer[] getRootNodes() {
		View[] roots = getVisibleRootViews();
		WindowLayer[] layers = new WindowLayer[roots.length];
		for (int i = 0; i < roots.length; i++) {
			layers[i] = new WindowLayer();
			layers[i].setRootView(roots[i]);
		}
		return layers;
	}

	// Listeners and watch requests

	/**
	 * Registers a listener and returns its request id.
	 */
	public static int addListener(ActivityViewListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
			int id = nextRequestId++;
			requests.put(Integer.valueOf(id), listener);
			return id;
		}
	}

	public static void removeListener(ActivityViewListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
			requests.values().remove(listener);
		}
	}

	public static ClockSource getRequest(int id) {
		synchronized (listeners) {
			Object request = requests.get(Integer.valueOf(id));
			return request instanceof ClockSource ? (ClockSource) request : null;
		}
	}

	/**
	 * Removes a watch request and stops its watching; null if there is none with that id.
	 */
	public static ClockSource removeRequest(int id) {
		ClockSource request = getRequest(id);
		if (request != null) {
			removeListener(request);
			post(new Runnable() {
				@Override
				public void run() {
					request.onStopWatching();
				}
			});
		}
		return request;
	}

	private static ActivityViewListener[] listenersCopy() {
		synchronized (listeners) {
			return listeners.toArray(new ActivityViewListener[listeners.size()]);
		}
	}

	// Events

	public static void onActivityResumed(Activity activity) {
		currentActivity = activity;
		for (ActivityViewListener l : listenersCopy()) {
			l.onActivityResumed(activity);
		}
	}

	public static void onActivityPaused(Activity activity) {
		for (ActivityViewListener l : listenersCopy()) {
			l.onActivityPaused(activity);
		}
	}

	/**
	 * A root view appeared (reported from the watcher thread): listeners hear of it on the UI
	 * thread, and while recording its views are hooked and the window is recorded as opened.
	 */
	public static void onViewAttached(final View view) {
		post(new Runnable() {
			@Override
			public void run() {
				for (ActivityViewListener l : listenersCopy()) {
					l.onViewAttached(view);
				}
				if (active) {
					// Its window is hooked as begin() hooks the windows open at START.
					WindowHooks.hookGroup((ViewGroup) view);
					WindowLayer layer = new WindowLayer();
					layer.setRootView(view);
					ViewHookManager.onWindowAttached(layer);
					recorder.onWindowEvent(new ViewSnapshotFactory("windowOpened", view, windowId(view)));
				}
			}
		});
	}

	/**
	 * A root view disappeared (reported from the watcher thread).
	 */
	public static void dispatchViewRemoved(final View view) {
		post(new Runnable() {
			@Override
			public void run() {
				for (ActivityViewListener l : listenersCopy()) {
					l.onViewDetached(view);
				}
			}
		});
	}

	/**
	 * A decor view is being detached from its window.
	 */
	public static void dispatchView(View view) {
		if (active) {
			recorder.onWindowEvent(new ViewSnapshotFactory("windowClosed", view, windowId(view)));
		}
	}

	public static void dispatchVisibilityChange(boolean visible, View view) {
		if (active && visible) {
			recorder.onWindowEvent(new ViewSnapshotFactory("windowOpened", view, windowId(view)));
		}
	}

	public static void dispatchMotionEvent(MotionEvent event, View view) {
		if (active) {
			Activity activity = currentActivity;
			if (activity != null && view == activity.getWindow().getDecorView()) {
				recorder.onActivityTouch(event, activity);
			} else {
				recorder.dispatchRootTouch((ViewGroup) view, event, true);
			}
		}
	}

	public static void dispatchKeyEvent(KeyEvent event) {
		dispatchKeyEvent(event, null);
	}

	public static void dispatchKeyEvent(KeyEvent event, View view) {
		if (active) {
			recorder.onKeyEvent(event, view);
		}
	}

	public static void dispatchMenuItem(int featureId, MenuItem item) {
		if (active) {
			recorder.onMenuItem(item, featureId);
		}
	}

	private static int windowId(View view) {
		int id = CacheHolder.getObjectCache().getIdOf(view);
		return id != -1 ? id : CacheHolder.getObjectCache().register(view);
	}

	// Services

	public static CommandRegistry getEventDispatcher() {
		return eventDispatcher;
	}

	public static SupportRegistry getEventLog() {
		return eventLog;
	}

	public static JsDialogTracker getNodeCache() {
		return nodeCache;
	}

	public static TargetProvider getNodeCacheView() {
		return nodeCache;
	}

	public static ViewTreeWatcher getActivityTracker() {
		return activityTracker;
	}

	public static NameMappingManager getSnapshot() {
		return snapshot;
	}
}
