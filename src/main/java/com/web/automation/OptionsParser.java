/*
 * Builds an OptionsNode tree from rule XML with a pull parser. Each node element opens a child of
 * the current node, and each property element adds a value to it.
 */
package com.web.automation;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayDeque;

/**
 * Reads the rule XML of a name mapping item:
 * {@code <node><property name="root" value="{type uuid}"/><node name="root">...</node></node>}.
 */
public class OptionsParser {
	/**
	 * Returns null when the bytes are not such XML.
	 */
	public static OptionsNode parse(byte[] ruleXml) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(ruleXml), null);
			ArrayDeque<OptionsNode> stack = new ArrayDeque<OptionsNode>();
			OptionsNode root = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("node")) {
					OptionsNode node = new OptionsNode();
					// The first node element becomes the root. Later ones are stored under their
					// name attribute in the enclosing node, so a repeated name overwrites the
					// earlier child.
					if (stack.isEmpty())
						root = node;
					else
						stack.peek().putChild(parser.getAttributeValue(null, "name"), node);
					stack.push(node);
				} else if (event == XmlPullParser.START_TAG && parser.getName().equals("property")) {
					stack.peek().putProperty(parser.getAttributeValue(null, "name"),
							new Variant(parser.getAttributeValue(null, "value")));
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("node")) {
					stack.pop();
				}
			}
			return root;
		} catch (Exception e) {
			// Any failure, including a property element before the first node, is logged here and
			// makes parse return null.
			TraceLog.error(TraceLog.WEB_OPTIONS_PARSER_TAG, e.toString());
			return null;
		}
	}
}
