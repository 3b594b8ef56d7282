/*
 * Base for models built from XML by reflection. fromXmlParser creates a fresh instance and copies
 * an "id" attribute for two specific types. It then walks child elements, giving each tag first to
 * the subclass's parseSpecialCases hook and otherwise setting the public field whose name equals
 * the tag. Each hook and each field setter must leave the parser on the element's end tag, because
 * the loop stops at the first END_TAG it sees.
 */
package com.lanridex.consumer.models;

import com.lanridex.consumer.exception.SpecialParsingException;
import com.lanridex.consumer.helpers.LogHelper;
import com.lanridex.consumer.util.XMLParser;

import java.io.IOException;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class XmlParsableObject<T extends XmlParsableObject<?>>
{
	/**
	 * Called on any instance, but all state goes into the newly created instance, never into this.
	 */
	public T fromXmlParser(Class<T> xmlObjectClass,
	        XmlPullParser xmlPullParser) throws IllegalArgumentException,
	        IllegalAccessException, XmlPullParserException, IOException,
	        NoSuchFieldException, InstantiationException,
	        SpecialParsingException
	{
		// Requires a public no-argument constructor. This is why every model keeps an empty
		// constructor.
		T instance = xmlObjectClass.newInstance();
		

		if (instance instanceof account)
		{
			String outsideId = xmlPullParser.getAttributeValue(null, "id");

			if (outsideId != null && outsideId.length() > 0)
			{
				((account) instance).setId(outsideId);
			}
		}
		if (instance instanceof visit)
		{
			String value = xmlPullParser.getAttributeValue(null, "id");

			if (value != null && value.length() > 0)
			{
				((visit) instance).setId(value);
			}
		}

		// Stops at the first END_TAG that next() returns, which is expected to be the end tag of
		// the element being parsed.
		while (xmlPullParser.next() != XmlPullParser.END_TAG)
		{
			if (xmlPullParser.getEventType() == XmlPullParser.START_TAG)
			{
				String curFieldName = xmlPullParser.getName();
				// The hook runs on the new instance, so nested objects it parses are stored on the
				// returned result.
				boolean successful = instance.parseSpecialCases(curFieldName,
				        xmlPullParser);
				if (!successful)
				{
					try
					{
						// getField finds public fields only, so a tag must match a public field
						// name exactly, such as "visit_count".
						Field instanceField = xmlObjectClass
						        .getField(curFieldName);

						XMLParser.setPrimitive(xmlPullParser, instance,
						        instanceField);
					} catch (NoSuchFieldException e)
					{
						// hit unknown field, move on.
						LogHelper
						        .logError(
						                this,
						                "XML contains invalid field '"
						                        + curFieldName
						                        + "' in response. App is probably out of date.");
						// Unknown tags are skipped by reading their text, which moves past a
						// simple element to its end tag.
						xmlPullParser.nextText();
						if (xmlPullParser.getEventType() != XmlPullParser.END_TAG)
						{
							xmlPullParser.next();
						}
					}
				}
			}
		}
		return instance;
	}

	protected abstract boolean parseSpecialCases(String field_name,
	        XmlPullParser xmlPullParser) throws SpecialParsingException;
}
