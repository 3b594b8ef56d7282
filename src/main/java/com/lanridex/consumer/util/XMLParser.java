/*
 * Builds model objects from XML by reflection. parse positions a pull parser on the root tag and
 * hands it to the named class's static parseXml method. setPrimitive copies one element's text
 * into a boxed String, Integer, Double or Long field.
 */
package com.lanridex.consumer.util;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser {
	public static Object parse(String objectString, String className) throws XmlPullParserException, IOException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		StringReader sin = new StringReader(objectString);
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(sin);
			parser.nextTag();
			// className must be fully qualified, for instance built from
			// Consts.NW_DATA_MODEL_PREFIX. parseXml must be static because invoke gets a null
			// target. An unknown class returns null, and other reflection failures propagate.
			return Class.forName(className).getMethod("parseXml", XmlPullParser.class).invoke(null, parser);
			
		} catch (ClassNotFoundException e) {
			// Unknown model class: no result
		} finally {
			sin.close();
		}
		return null;
	}

	public static void setPrimitive(XmlPullParser parser, Object preconfig, Field field) throws IllegalArgumentException, IllegalAccessException, XmlPullParserException, IOException {
			// nextText reads the current element's text, and the following check moves on only
			// when the parser is not already on the closing tag.
			String nextString = parser.nextText();
			if(parser.getEventType()!=XmlPullParser.END_TAG) {
				parser.next();
			}
			
			// Field types are compared exactly, so only boxed types match; a primitive int field,
			// or a field of any other type, is left unchanged.
			if (field.getType() == String.class) {
				field.set(preconfig, nextString);
				
			} else if (field.getType() == Integer.class) {
				// Empty text becomes 0, e.g. <count></count> stores Integer 0, while non-numeric
				// text throws NumberFormatException.
				if (nextString.equals("")) {
					nextString= "0";
				}
				field.set(preconfig, Integer.valueOf(nextString));

			} else if (field.getType() == Double.class) {
				if (nextString.equals("")) {
					nextString= "0";
				}
				field.set(preconfig, Double.valueOf(nextString));

			} else if (field.getType() == Long.class) {
				if (nextString.equals("")) {
					nextString= "0";
				}
				field.set(preconfig, Long.valueOf(nextString));
			}
	}
}
