/*
 * Answers property queries for a single element and for a whole page. Element names are matched
 * ignoring case, and a null element yields false, empty text or zero. Page names are matched
 * exactly, and most of them also fall through to a reflective read of the page hook's target.
 */
package com.web.automation;

import java.util.concurrent.TimeoutException;

// Reads named properties of elements and pages
public class PropertyLookup {
	public static Object readElementProperty(String propertyName, Element element) {
		Object result = null;
		
		try {
			if (propertyName.equalsIgnoreCase("Visible")) {
				// Exists applies the same isDisplayed test as Visible.
				result = element != null && element.isDisplayed() ? true : false;
			}
			else if (propertyName.equalsIgnoreCase("VisibleOnScreen")) {
				result = element != null && element.isDisplayedAndEnabled() ? true : false;
			}
			else if (propertyName.equalsIgnoreCase("Exists")) {
				result = element != null && element.isDisplayed() ? true : false;
			}
			else if (propertyName.equalsIgnoreCase("Enabled")) {
				result = element != null && element.isEnabled() ? true : false;
			}
			else if (propertyName.equalsIgnoreCase("InnerHTML")) {
				result = element != null  ? element.getText() : "";
			}
			else if (propertyName.equalsIgnoreCase("OuterHTML")) {
				result = element != null  ? element.getAccessibleName() : "";
			}
			else if (propertyName.equalsIgnoreCase("idStr")) {
				result = element != null  ? element.getId() : "";
			}
			else if (propertyName.equalsIgnoreCase("tagName")) {
				result = element != null  ? element.getTagName() : "";
			}
			else if (propertyName.equalsIgnoreCase("nodeName")) {
				result = element != null  ? element.getNodeName() : "";
			}
			else if (propertyName.equalsIgnoreCase("namePropStr")) {
				if (element != null) {
					result = NameResolver.getName(element);
					result = result == null ? "" : result;
				} else {
					result = "";
				}
			}
			else if (propertyName.equalsIgnoreCase("ControlText")) {
				result = element != null  ? element.getLabel() : "";
			}
			else if (propertyName.equalsIgnoreCase("IsFocused")) {
				result = element != null && element.isEditable() ? true : false;
			}
			else if (propertyName.equalsIgnoreCase("Height")) {
				// A null element reports 0 for every size and position name.
				result = element != null ? element.getRect().height() : 0;
			}
			else if (propertyName.equalsIgnoreCase("Width")) {
				result = element != null ? element.getRect().width() : 0;
			}
			else if (propertyName.equalsIgnoreCase("Height")) {
				result = element != null ? element.getRect().height() : 0;
			}
			else if (propertyName.equalsIgnoreCase("Left") || propertyName.equalsIgnoreCase("ScreenLeft")) { 
				result = element != null ? element.getRect().left : 0;
			}
			else if (propertyName.equalsIgnoreCase("Top") || propertyName.equalsIgnoreCase("ScreenTop")) {
				result = element != null ? element.getRect().top : 0;
			}
		} catch (TimeoutException error) {
				// A TimeoutException from any element call makes the whole result null instead of
				// a partial value.
				result=null;
		}
		return result;
	}
	
	// Page level property
	public static Object readPageProperty(String propertyName, WebViewInfo page) {
		Object result = null;
		
		// Unlike the element lookup, these names are case-sensitive.
		if ("URL".equals(propertyName)) {
			result = page.getUrl();
		}
		else if ("Title".equals(propertyName)) {
			result = page.getTitle2();		
		}		
		else if ("Exists".equals(propertyName)) {
			result = true;
		}		
		else if ("IsLoaded".equals(propertyName)) {
			result = page.isActive();
		}
		else if ("Enabled".equals(propertyName)) {
			result = true;	
		}
		// This if starts a new chain, so Visible is tested whatever the chain above decided.
		if ("Visible".equals(propertyName)) {
			result = true;	
		}
		
		// This chain is separate from those above, so every name except VisibleOnScreen and
		// IsFocused also reaches the reflective read in the else branch, and a value found there
		// replaces any earlier result; URL, for example, is replaced when the hook target exposes
		// a URL property.
		if ("VisibleOnScreen".equals(propertyName)) {
			result = true;	
		}
		else if ("IsFocused".equals(propertyName)) {
			// True if any element of the hook is editable; a timeout leaves it false.
			result = false;
			try {
				
				Element[] list = page.getHook().getElements();
				for (int i = 0; i < list.length; i++) {
					if (list[i].isEditable()) {
						result = true;
						break;
					}
				}
			}
			catch (TimeoutException e) {
				// treated as not focused
			}
		}
		else {
			PropertyResult prop = ReflectionHelperHolder.readProperty(page.getHook().getTarget(), propertyName);
			// A property that is not found leaves the earlier result, or null.
			if (prop.found) {
				result = prop.value;
			}
		}
		
			
		return result;
	}
};
