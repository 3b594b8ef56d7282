/*
 * Each add and set variant appends one entry to a single ordered list, and nothing is written
 * until getResultString serializes the whole list inside one result element. An error entry puts
 * its code in a code attribute, and a value entry puts its type in a type attribute.
 */
package com.web.automation;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Collects a task's answer: values with their Java type names, error codes and XML parts, written
 * in order as one XML document. A value that is not a primitive, a boxed primitive or a char array
 * is answered by its ObjectCache id.
 */
public class ResultXmlBuilder {
	private static final String RESULT_TAG = "result";
	private static final String VALUE_TAG = "value";
	private static final String ERROR_TAG = "error";
	private static final String TYPE_ATTR = "type";
	private static final String CODE_ATTR = "code";

	/**
	 * Entry shape decides handling: length 1 holds an XmlWritable that writes itself; otherwise
	 * the slots are tag, attribute value and content.
	 */
	private final ArrayList<Object[]> entries = new ArrayList<Object[]>();

	public void addValue(Object value, String type) {
		entries.add(new Object[] { VALUE_TAG, type, value });
	}

	public void addObject(Object value, String type) {
		addValue(value, type);
	}

	public void addResult(Object value, String type) {
		addValue(value, type);
	}

	public void set(Object value, String type) {
		addValue(value, type);
	}

	public void set(XmlWritable writable) {
		entries.add(new Object[] { writable });
	}

	public void addCodeText(ErrorCode code, String text) {
		entries.add(new Object[] { ERROR_TAG, code, text });
	}

	public void addCodeValue(ErrorCode code, int value) {
		addError(code, Integer.valueOf(value));
	}

	public void addError(ErrorCode code, Object info) {
		entries.add(new Object[] { ERROR_TAG, code, info });
	}

	public void setError(ErrorCode code, String text) {
		addError(code, text);
	}

	public void set(ErrorCode code, Object info) {
		addError(code, info);
	}

	public void set(ErrorCode code, String text) {
		addError(code, text);
	}

	public String getResultString() {
		StringWriter writer = new StringWriter();
		XmlSerializer xs = Xml.newSerializer();
		try {
			xs.setOutput(writer);
			xs.startTag(null, RESULT_TAG);
			for (Object[] entry : entries) {
				if (entry.length == 1) {
					((XmlWritable) entry[0]).writeXml(xs);
					continue;
				}
				String tag = (String) entry[0];
				xs.startTag(null, tag);
				// A null type or code leaves out the attribute, and null content leaves the
				// element empty, as in <value/>.
				if (entry[1] != null) {
					// Comparing by reference works because every entry stores one of the two tag
					// constants of this class.
					xs.attribute(null, tag == ERROR_TAG ? CODE_ATTR : TYPE_ATTR, entry[1].toString());
				}
				if (entry[2] != null) {
					xs.text(valueText(entry[2]));
				}
				xs.endTag(null, tag);
			}
			xs.endTag(null, RESULT_TAG);
			xs.endDocument();
		} catch (IOException e) {
			// Serializer IOExceptions are rethrown unchecked, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
		return writer.toString();
	}

	private static String valueText(Object value) {
		if (value instanceof char[]) {
			return new String((char[]) value);
		}
		if (value instanceof Number || value instanceof Boolean || value instanceof Character
				|| value instanceof String || value instanceof ErrorCode) {
			return value.toString();
		}
		// Any other object is written as a cache id: an object already in the cache reuses its id,
		// otherwise it is registered and the new id is written.
		ObjectCache cache = CacheHolder.getObjectCache();
		int id = cache.getIdOf(value);
		if (id == -1) {
			id = cache.register(value);
		}
		return String.valueOf(id);
	}
}
