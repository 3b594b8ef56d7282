/*
 * A byte stream whose toByteArray returns the internal buffer without copying it; only the first
 * size() bytes hold written data.
 */
package com.web.automation;

import java.io.ByteArrayOutputStream;

public class ExposedByteArrayStream extends ByteArrayOutputStream {

	public ExposedByteArrayStream() {
		this(32);
	}

	public ExposedByteArrayStream(int size) {
		super(size);
	}

	@Override
	public synchronized byte[] toByteArray() {
		return buf;
	}
}
