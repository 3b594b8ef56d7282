/*
 * A growable byte buffer that either reads data passed to the wrapping constructor or collects
 * written data from the empty constructor. Reads and writes share one position, and toByteArray
 * returns the bytes before that position. Strings, booleans and UUIDs are built from the primitive
 * reads and writes, and Variant values encode and decode themselves through this buffer.
 */
package com.web.automation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Little-endian buffer of the name mapping patch. Strings are a char count and UTF-16LE chars,
 * UUIDs the 16 bytes of a GUID. Reads past the end throw BufferUnderflowException.
 */
public class BinaryBuffer {
	private static final Charset UTF16 = Charset.forName("UTF-16LE");
	private ByteBuffer buffer;

	public BinaryBuffer() {
		buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
	}

	public BinaryBuffer(byte[] data) {
		buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Flip sets the limit to the current position, so only bytes already written are copied. For
	 * example, with capacity 256 at position 254, writing 4 bytes gives a new capacity of max(512,
	 * 258) = 512.
	 */
	private void ensure(int size) {
		if (buffer.remaining() < size) {
			ByteBuffer grown = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + size))
					.order(ByteOrder.LITTLE_ENDIAN);
			buffer.flip();
			grown.put(buffer);
			buffer = grown;
		}
	}

	public int readInt() {
		return buffer.getInt();
	}

	public short readShort() {
		return buffer.getShort();
	}

	public boolean readBoolean() {
		// Any nonzero short reads as true; writeBoolean writes -1 (0xFFFF) for true.
		return buffer.getShort() != 0;
	}

	public float readFloat() {
		return buffer.getFloat();
	}

	public double readDouble() {
		return buffer.getDouble();
	}

	public String readString() {
		// The count is in chars, so it is doubled to get bytes: a count of 3 is followed by 6
		// bytes.
		return new String(readBytes(readInt() * 2), UTF16);
	}

	public UUID readUuid() {
		// The 0xFFFF masks stop the shorts from sign-extending into the bits above them.
		long high = ((long) buffer.getInt() << 32) | ((buffer.getShort() & 0xFFFFL) << 16) | (buffer.getShort() & 0xFFFFL);
		long low = buffer.order(ByteOrder.BIG_ENDIAN).getLong();
		// Restores little-endian so later reads and writes are not left in big-endian order.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		return new UUID(high, low);
	}

	public Variant readVariant() {
		return Variant.read(this);
	}

	public byte[] readBytes(int count) {
		byte[] bytes = new byte[count];
		buffer.get(bytes);
		return bytes;
	}

	public void skip(int count) {
		readBytes(count);
	}

	public void writeInt(int value) {
		ensure(4);
		buffer.putInt(value);
	}

	public void writeShort(short value) {
		ensure(2);
		buffer.putShort(value);
	}

	public void writeBoolean(boolean value) {
		writeShort((short) (value ? -1 : 0));
	}

	public void writeDouble(double value) {
		ensure(8);
		buffer.putDouble(value);
	}

	public void writeString(String value) {
		byte[] bytes = value.getBytes(UTF16);
		writeInt(value.length());
		ensure(bytes.length);
		buffer.put(bytes);
	}

	public void writeUuid(UUID id) {
		ensure(16);
		long high = id.getMostSignificantBits();
		buffer.putInt((int) (high >>> 32));
		buffer.putShort((short) (high >>> 16));
		buffer.putShort((short) high);
		buffer.order(ByteOrder.BIG_ENDIAN).putLong(id.getLeastSignificantBits());
		buffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	public void writeVariant(Variant value) {
		value.write(this);
	}

	public void writePadding(int count) {
		ensure(count);
		buffer.put(new byte[count]);
	}

	public byte[] toByteArray() {
		byte[] bytes = new byte[buffer.position()];
		// The backing array is copied up to the position; on a wrapped buffer, that is the bytes
		// consumed so far.
		System.arraycopy(buffer.array(), 0, bytes, 0, bytes.length);
		return bytes;
	}
}
