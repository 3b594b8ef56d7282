package com.web.automation;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes nodes as the children of one node element: each child with its ObjectCache id, node type
 * and type name, and its name arguments as index elements.
 */
public class NodeXmlWriter {
	private static final String TYPE_ATTR = "type";
	private static final String NAME_ATTR = "name";

	public void writeChildren(ArrayList<ElementNode> nodes, StringWriter writer) throws IOException {
		XmlSerializer xs = Xml.newSerializer();
		xs.setOutput(writer);
		xs.startTag(null, AccessibilityTreeCommand.NODE_KEY);
		for (ElementNode node : nodes) {
			xs.startTag(null, AccessibilityTreeCommand.CHILD_KEY);
			xs.attribute(null, AccessibilityTreeCommand.ID_KEY, String.valueOf(node.getChildCount()));
			xs.attribute(null, TYPE_ATTR, node.getNodeType().name());
			xs.attribute(null, NAME_ATTR, node.getText());
			xs.startTag(null, AccessibilityTreeCommand.INDEXES_KEY);
			Object[] args = node.getArgs();
			for (int i = 0; i < args.length; i++) {
				xs.startTag(null, AccessibilityTreeCommand.INDEX_KEY);
				xs.text(String.valueOf(args[i]));
				xs.endTag(null, AccessibilityTreeCommand.INDEX_KEY);
			}
			xs.endTag(null, AccessibilityTreeCommand.INDEXES_KEY);
			xs.endTag(null, AccessibilityTreeCommand.CHILD_KEY);
		}
		xs.endTag(null, AccessibilityTreeCommand.NODE_KEY);
		xs.endDocument();
	}
}
