package com.web.automation;

import java.util.HashSet;
import java.util.concurrent.TimeoutException;

/**
 * Answers the five boolean state properties from the context element, and only for node type 29.
 */
class BasicPropertyHandler implements PropertyHandler {
	private HashSet supportedIds = new HashSet();
	
	/**
	 * Creates a new BasicPropertyHandler
	 */
	public BasicPropertyHandler() {
		supportedIds.add(3); // Enabled
		supportedIds.add(2); // Exists
		supportedIds.add(4); // IsFocused
		supportedIds.add(0); // Visible
		supportedIds.add(1); // VisibleOnScreen
	}
	
	@Override
	public Object getProperty(int id, Element self, Element context) {
		// Ids outside the supported five leave the value null.
		Boolean b = null;
		
		// properties are read from the context element; a timeout leaves the value null
		try {
			switch (id) {
				case 3: // Enabled
					b = Boolean.valueOf(context != null ? context.isEnabled() : false);
					break;
				case 2: // Exists
					// Exists also requires self to be non-null.
					boolean exists = context != null && self != null ? context.exists() : false; 
					b = Boolean.valueOf(exists);
					break;
				case 4: // IsFocused
					b = Boolean.valueOf(context != null ? context.isFocused() : false);
					break;
				case 0: // Visible
					b = Boolean.valueOf(context != null ? context.isVisible() : false);
					break;
				case 1: // VisibleOnScreen
					b = Boolean.valueOf(context != null ? context.isVisibleOnScreen() : false);
					break;
			}
		} catch (TimeoutException e) {
		}
		
		return b;
	}

	/**
	 * context must not be null here.
	 */
	@Override
	public boolean supports(int id, Element context) {
		// restricted to elements of node type 29
		return context.getNodeType() == 29
				&& supportedIds.contains(id);
	}

}
