/*
 * Lets an object write itself to an XmlSerializer, possibly throwing IOException.
 */
package com.web.automation;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public interface XmlWritable {
	void writeXml(XmlSerializer xs) throws IOException;
}
