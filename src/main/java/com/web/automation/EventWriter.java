/*
 * Builds a binary record of a recording session in an in-memory buffer through a DataOutputStream,
 * so every int and long is big-endian. begin must come first: it clears the buffer, opens the
 * stream over it and writes a header with the process id, the current activity's package and class
 * names, the snapshot root UUID and the start time. writeAction, writeCommand, writeEvent and
 * reset then append records, and toByteArray returns all bytes since that begin.
 */
package com.web.automation;

import android.app.Activity;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

public class EventWriter implements EventOutput {
    /**
     * Two-byte tags written before each record or value so a reader can tell what follows; each
     * must stay distinct from the others.
     */
    private static final byte[] ACTION_MARK = new byte[]{7, 18};
    private static final byte[] BOOLEAN_MARK = new byte[]{7, 23};
    private static final byte[] CALL_MARK = new byte[]{7, 9};
    private static final byte[] DATE_MARK = new byte[]{7, 25};
    private static final byte[] ELEMENTS_MARK = new byte[]{7, 16};
    private static final byte[] ELEMENT_MARK = new byte[]{7, 17};
    private static final byte[] EVENT_MARK = new byte[]{7, 8};
    private static final byte[] FLOAT_MARK = new byte[]{7, 24};
    private static final byte[] INT_MARK = new byte[]{7, 21};
    private static final byte[] INT_VALUE_MARK = new byte[]{7, 34};
    private static final byte[] KEY_MARK = new byte[]{7, 33};
    private static final byte[] LONG_MARK = new byte[]{7, 22};
    private static final byte[] OBJECT_MARK = new byte[]{7, 35};
    private static final byte[] STRING_MARK = new byte[]{7, 20};
    private static final byte[] SYNC_ACTION_MARK = new byte[]{7, 19};
    private static final byte[] TIME_MARK = new byte[]{7, 32};
    /**
     * Reset by begin, so toByteArray returns only what was written since the last begin.
     */
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(2048);
    /**
     * Null until the first begin, so any write before it throws NullPointerException.
     */
    DataOutputStream stream = null;
    /**
     * UTF-16LE is one of the charsets every Java platform must support, so this lookup does not
     * come back null.
     */
    Charset utf16Charset = Charset.availableCharsets().get("UTF-16LE");

    /**
     * Writes 16 bytes: left, top, right and bottom as four ints, in that order.
     */
    private void writeRect(Rect rect) throws IOException {
        this.stream.writeInt(rect.left);
        this.stream.writeInt(rect.top);
        this.stream.writeInt(rect.right);
        this.stream.writeInt(rect.bottom);
    }

    /**
     * The prefix is text.length(), the count of UTF-16 chars, not bytes. With UTF-16LE, "ab" gives
     * length 2 followed by 4 bytes with no byte-order mark, so the charset and prefix must change
     * together.
     */
    private void writeString(DataOutputStream dataOutputStream, String text) throws IOException {
        byte[] bytes = text.getBytes(this.utf16Charset);
        dataOutputStream.write(STRING_MARK);
        dataOutputStream.writeInt(text.length());
        dataOutputStream.write(bytes);
    }

    /**
     * Appends the time as a bare long with no mark, then flushes; an IOException is dropped, so a
     * failed write leaves no trace.
     */
    @Override
    public void reset(long time) {
        try {
            this.stream.writeLong(time);
            this.stream.flush();
        } catch (IOException e) {
        }
    }

    /**
     * Layout is CALL_MARK, time, ACTION_MARK, name, argument count, then each argument as
     * writeValue tags it. Null args writes a count of 0, the same bytes as an empty array; for
     * name "Tap" with args {5} the count is 1, followed by INT_MARK and the int 5.
     */
    @Override
    public void writeCommand(long time, String name, Object[] args) throws IOException {
        this.stream.write(CALL_MARK);
        this.stream.writeLong(time);
        this.stream.write(ACTION_MARK);
        writeString(this.stream, name);
        if (args != null) {
            this.stream.writeInt(args.length);
            for (int i = 0; i < args.length; i++) {
                writeValue(args[i]);
            }
            return;
        }
        this.stream.writeInt(0);
    }

    /**
     * Writes ELEMENTS_MARK and the time, then for each element ELEMENT_MARK, handle, class name,
     * property count, the properties and the UUID bytes. No element count is written, so the list
     * ends at the first following mark that is not ELEMENT_MARK; an empty array leaves only the
     * mark and the time.
     */
    protected void writeElements(long time, ElementInfo[] elements) throws IOException {
        this.stream.write(ELEMENTS_MARK);
        this.stream.writeLong(time);
        int length = elements.length;
        for (int i = 0; i < length; i++) {
            this.stream.write(ELEMENT_MARK);
            this.stream.writeInt(elements[i].handle);
            writeString(this.stream, elements[i].className);
            int propCount = elements[i].props.length;
            this.stream.writeInt(propCount);
            for (int j = 0; j < propCount; j++) {
                writeValue(elements[i].props[j]);
            }
            // A fresh BinaryBuffer per element holds only this element's UUID, written with no
            // mark in front.
            BinaryBuffer binaryBuffer = new BinaryBuffer();
            binaryBuffer.writeUuid(elements[i].uuid);
            this.stream.write(binaryBuffer.toByteArray());
        }
    }

    /**
     * The elements block is stamped with the action's timestamp. Then come SYNC_ACTION_MARK when
     * info.sync is set (else ACTION_MARK), the name, the arguments as in writeCommand, the flags,
     * and the root and view bounds.
     */
    @Override
    public void writeAction(RecordedAction recordedAction) throws IOException {
        writeElements(recordedAction.info.timestamp, recordedAction.elements);
        this.stream.write(recordedAction.info.sync ? SYNC_ACTION_MARK : ACTION_MARK);
        writeString(this.stream, recordedAction.info.name);
        if (recordedAction.info.args != null) {
            this.stream.writeInt(recordedAction.info.args.length);
            for (int i = 0; i < recordedAction.info.args.length; i++) {
                writeValue(recordedAction.info.args[i]);
            }
        } else {
            this.stream.writeInt(0);
        }
        this.stream.writeInt(recordedAction.info.flags);
        writeRect(recordedAction.rootBounds);
        writeRect(recordedAction.viewBounds);
    }

    /**
     * After EVENT_MARK come 40 bytes: type and sequence as ints, downTime, startTime and endTime
     * as longs, then startX and startY. Unlike the other writers, it prints an IOException instead
     * of throwing it.
     */
    @Override
    public void writeEvent(RecordEvent gestureRecord) {
        try {
            this.stream.write(EVENT_MARK);
            this.stream.writeInt(gestureRecord.type);
            this.stream.writeInt(gestureRecord.sequence);
            this.stream.writeLong(gestureRecord.downTime);
            this.stream.writeLong(gestureRecord.startTime);
            this.stream.writeLong(gestureRecord.endTime);
            this.stream.writeInt(gestureRecord.startX);
            this.stream.writeInt(gestureRecord.startY);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Strings, Integers, Booleans and Floats are matched by exact class and the parameter classes
     * by instanceof, in this order. A null value throws NullPointerException at getClass, and any
     * other type throws one with a paramType message.
     */
    protected void writeValue(Object value) throws IOException {
        if (value.getClass().equals(String.class)) {
            writeString(this.stream, (String) value);
        } else if (value.getClass().equals(Integer.class)) {
            this.stream.write(INT_MARK);
            this.stream.writeInt(((Integer) value).intValue());
        } else if (value.getClass().equals(Boolean.class)) {
            this.stream.write(BOOLEAN_MARK);
            this.stream.writeBoolean(((Boolean) value).booleanValue());
        } else if (value.getClass().equals(Float.class)) {
            this.stream.write(FLOAT_MARK);
            this.stream.writeFloat(((Float) value).floatValue());
        } else if (value instanceof DateParam) {
            DateParam dateParam = (DateParam) value;
            this.stream.write(DATE_MARK);
            this.stream.writeInt(dateParam.year);
            this.stream.writeInt(dateParam.month);
            this.stream.writeInt(dateParam.day);
        } else if (value instanceof TimeParam) {
            TimeParam timeParam = (TimeParam) value;
            this.stream.write(TIME_MARK);
            this.stream.writeInt(timeParam.hour);
            this.stream.writeInt(timeParam.minute);
        } else if (value instanceof KeyParam) {
            this.stream.write(KEY_MARK);
            this.stream.writeInt(((KeyParam) value).keyCode);
        } else if (value instanceof IntParam) {
            IntParam intParam = (IntParam) value;
            this.stream.write(INT_VALUE_MARK);
            this.stream.writeInt(intParam.value);
        } else if (value instanceof ObjectParam) {
            ObjectParam objectParam = (ObjectParam) value;
            this.stream.write(OBJECT_MARK);
            this.stream.writeInt(objectParam.value);
        } else {
            throw new NullPointerException(String.format("paramType %s not supported yet", new Object[]{value.getClass()}));
        }
    }

    @Override
    public byte[] toByteArray() {
        return this.buffer.toByteArray();
    }

    @Override
    public void begin(long time) throws IOException {
        this.buffer.reset();
        this.stream = new DataOutputStream(this.buffer);
        // The check runs after the buffer is cleared, so after a time of 0 toByteArray returns an
        // empty array.
        if (time == 0) {
            throw new NullPointerException();
        }
        this.stream.writeInt(android.os.Process.myPid());
        Activity currentActivity = ViewInspector2.getCurrentActivity();
        // With no current activity, two empty strings keep the header's field count the same.
        if (currentActivity != null) {
            writeString(this.stream, currentActivity.getPackageName());
            writeString(this.stream, currentActivity.getClass().getName());
        } else {
            writeString(this.stream, "");
            writeString(this.stream, "");
        }
        UUID uuid = ViewInspector2.getSnapshot().getRootId();
        BinaryBuffer binaryBuffer = new BinaryBuffer();
        binaryBuffer.writeUuid(uuid);
        this.stream.write(binaryBuffer.toByteArray());
        this.stream.writeLong(time);
    }
}
