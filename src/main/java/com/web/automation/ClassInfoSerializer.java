/*
 * Turns a ClassInfo into one XML document held in the given StringWriter. It writes a class
 * element, then one field element per field and one method element per method, with each method's
 * parameter types nested inside it.
 */
package com.web.automation;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a class, its fields and its methods as XML.
 */
public class ClassInfoSerializer {
	private static final String CLASS_TAG = "class";
	private static final String FIELD_TAG = "field";
	private static final String METHOD_TAG = "method";
	private static final String PARAM_TAG = "param";
	private static final String NAME_ATTR = "name";
	private static final String SUPER_ATTR = "super";
	private static final String TYPE_ATTR = "type";

	/**
	 * Each entry of fields and methods is cast to Field or Method, so any other object throws
	 * ClassCastException. No startDocument is written, and endDocument closes the open tags and
	 * flushes the output.
	 */
	public void serialize(ClassInfo info, StringWriter writer) throws IOException {
		XmlSerializer xs = Xml.newSerializer();
		xs.setOutput(writer);
		xs.startTag(null, CLASS_TAG);
		xs.attribute(null, NAME_ATTR, info.className);
		xs.attribute(null, SUPER_ATTR, info.superClassName);
		for (Object f : info.fields) {
			writeField(xs, (Field) f);
		}
		for (Object m : info.methods) {
			writeMethod(xs, (Method) m);
		}
		xs.endTag(null, CLASS_TAG);
		xs.endDocument();
	}

	public static void writeField(XmlSerializer xs, Field field) throws IOException {
		xs.startTag(null, FIELD_TAG);
		xs.attribute(null, NAME_ATTR, field.getName());
		xs.attribute(null, TYPE_ATTR, field.getType().getName());
		xs.endTag(null, FIELD_TAG);
	}

	public static void writeMethod(XmlSerializer xs, Method method) throws IOException {
		xs.startTag(null, METHOD_TAG);
		xs.attribute(null, NAME_ATTR, method.getName());
		// Class.getName gives "void" for void methods and JVM names such as "[I" for arrays.
		xs.attribute(null, TYPE_ATTR, method.getReturnType().getName());
		Class<?>[] params = method.getParameterTypes();
		// Parameters appear in declaration order and carry only their type, with no name.
		for (int i = 0; i < params.length; i++) {
			xs.startTag(null, PARAM_TAG);
			xs.attribute(null, TYPE_ATTR, params[i].getName());
			xs.endTag(null, PARAM_TAG);
		}
		xs.endTag(null, METHOD_TAG);
	}
}
