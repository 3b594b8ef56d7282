package com.web.automation;

/**
 * Lazily creates and holds the shared recording components. This class is
 * not thread safe.
 */
public class Recorder {

	// impl
	private static EventOutput impl = null;
	/**
	 * Created on first use. Every later call returns the same writer.
	 */
	public static EventOutput getImpl() {
		if (impl == null)
			impl = new EventWriter();
		return impl;
	}

	private static ViewStateCache recordCollector = new ViewStateCache();

	static void setActiveListener(ActionContext a) {
		activeListener = a;
	}
	
	public static ViewStateCache getCollector() {
		return recordCollector;
	}

	// active listener
	private static ActionContext activeListener = null;

	public static ActionContext getActiveListener() {
		return activeListener;
	}

	// current target
	public static RecordedTarget current = null;
	
	// touch store
	private static RecordingWorker touchStore = null;
	public static RecordingWorker getTouchStore() {
		if (touchStore == null)
			touchStore = new RecordingWorker();
		return touchStore;
	}

	// timer store
	private static WaitRecorder timerStore = null;
	public static WaitRecorder getTimerStore() {
		if (timerStore == null)
			timerStore = new WaitRecorder();
		return timerStore;
	}
}
