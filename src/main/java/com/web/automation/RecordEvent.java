package com.web.automation;

/**
 * Encapsulates information about a touch or key event on the device.
 */
public class RecordEvent {
	/**
	 * Event type: touch (press-release)
	 */
	public static final int TYPE_PRESS = 1;
	
	/**
	 * Event type: long event
	 */
	public static final int TYPE_LONG = 2;
	
	/**
	 * Event type. See TYPE_* constants for values.
	 */
	public int type = TYPE_LONG;

	/**
	 * X coordinate of the touch start position
	 */
	public int startX = -1;
	
	/**
	 * Y coordinate of the touch start position
	 */
	public int startY = -1;
	
	/**
	 * Event start time
	 */
	public long startTime = 0;
	
	/**
	 * Event end time
	 */
	public long endTime = 0;

	/**
	 * Down time of the originating input event
	 */
	public long downTime = 0;
	
	/**
	 * Unique sequence number
	 */
	public final int sequence = ++counter;
	
	/**
	 * Shared by all instances and incremented per construction, so the first event gets sequence
	 * 1.
	 */
	private static int counter = 0;
	
	private RecordEvent() {
	}
	
	/**
	 * Create event of TYPE_PRESS
	 */
	public static RecordEvent press() {
		RecordEvent event = new RecordEvent();
		event.type = TYPE_PRESS;
		return event;
	}

	/**
	 * Create event of TYPE_LONG
	 */
	public static RecordEvent longPress() {
		RecordEvent event = new RecordEvent();
		event.type = TYPE_LONG;
		return event;
	}
}
