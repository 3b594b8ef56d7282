/*
 * Serves text and selection properties for elements whose cached index is 19, 54 or 26. wText is
 * the value property, wSelectionStart and wSelectionEnd are the parsed selectionStart and
 * selectionEnd, and wSelection is the slice of the text between them. Names are compared ignoring
 * case, and any other name throws UnsupportedPropertyException.
 */
package com.web.automation;

import java.util.UUID;
import java.util.concurrent.TimeoutException;

class TextInputSupport extends AbstractSupport {

	public static final String TEXT = "wText";
	public static final String SELECTION = "wSelection";
	public static final String SELECTION_START = "wSelectionStart";
	public static final String SELECTION_END = "wSelectionEnd";
	private final int[] TAG_IDS = { 19, 54, 26 };
	/**
	 * Must list the same names as the four constants above, since hasProperty checks this array
	 * while getProperty checks the constants.
	 */
	private final String[] PROPERTY_NAMES = { "wText", "wSelection", "wSelectionStart", "wSelectionEnd" };

	public TextInputSupport() {
		super(UUID.fromString("034EAF95-9D63-490e-9D82-CB3100484413"));
	}

	private int getSelectionStart(Element object) throws UnsupportedPropertyException {
		Integer intAttribute = IntAttributes.getIntAttribute(object, "selectionStart");
		// IntAttributes gives null for both a missing value and a timeout, and either is reported
		// under selectionStart rather than the requested name.
		if (intAttribute == null)
			throw new UnsupportedPropertyException("selectionStart");
		return intAttribute;
	}

	private int getSelectionEnd(Element object) throws UnsupportedPropertyException {
		Integer intAttribute = IntAttributes.getIntAttribute(object, "selectionEnd");
		if (intAttribute == null)
			throw new UnsupportedPropertyException("selectionEnd");
		return intAttribute;
	}

	private String getText(Element object) throws UnsupportedPropertyException {
		try {
			return object.getProperty("value");
		} catch (TimeoutException e) {
			throw new UnsupportedPropertyException(TextInputSupport.TEXT);
		}
	}

	@Override
	public Object getProperty(String name, Element object) throws UnsupportedPropertyException {
		Object result;
		if (TEXT.equalsIgnoreCase(name))
			result = getText(object);
		else if (SELECTION.equalsIgnoreCase(name)) {
			String text = getText(object);
			int startPos = getSelectionStart(object);
			int endPos = getSelectionEnd(object);
			// With text "hello", start 1 and end 3 this gives "el"; bounds outside the text, or a
			// start after the end, throw StringIndexOutOfBoundsException.
			result = text.substring(startPos, endPos);
		} else if (SELECTION_START.equalsIgnoreCase(name))
			result = getSelectionStart(object);
		else if (SELECTION_END.equalsIgnoreCase(name))
			result = getSelectionEnd(object);
		else
			throw new UnsupportedPropertyException(name);
		return result;
	}

	@Override
	public boolean matches(Element object) {
		boolean result = false;
		int cachedIndex = ElementLocator.getCachedIndex(object);
		for (int i = 0; i < TAG_IDS.length; i++) {
			if (TAG_IDS[i] == cachedIndex) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public boolean hasProperty(String propname) {
		boolean result = false;
		for (int i = 0; i < PROPERTY_NAMES.length; i++) {
			if (PROPERTY_NAMES[i].equalsIgnoreCase(propname)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
