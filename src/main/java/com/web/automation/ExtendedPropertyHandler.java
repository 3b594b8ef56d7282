/*
 * Reads one of twenty numbered element properties from the self element for PropertyDispatcher,
 * which uses this handler when the basic one declines. The constructor fills supportedIds with ids
 * 0 to 19, supports checks only that set, and getProperty maps each id to a getter on self. The
 * context argument is not read here.
 */
package com.web.automation;

import java.util.HashSet;
import java.util.concurrent.TimeoutException;

class ExtendedPropertyHandler implements PropertyHandler {
	/**
	 * Holds boxed Integer ids, and supports tests membership here, so an id added to the switch
	 * must also be added to this set before the dispatcher can reach it.
	 */
	private HashSet supportedIds = new HashSet();
	
	/**
	 * Creates a new ExtendedPropertyHandler
	 */
	public ExtendedPropertyHandler() {
		supportedIds.add(3); // Enabled
		supportedIds.add(2); // Exists
		supportedIds.add(4); // IsFocused
		supportedIds.add(0); // Visible
		supportedIds.add(1); // VisibleOnScreen
		supportedIds.add(6); // idStr
		supportedIds.add(7); // namePropStr
		supportedIds.add(5); // ControlText
		supportedIds.add(8); // textContent
		supportedIds.add(9); // tagName
		supportedIds.add(10); // offsetLeft
		supportedIds.add(11); // offsetTop
		supportedIds.add(12); // innerText
		supportedIds.add(13); // title
		supportedIds.add(14); // className
		supportedIds.add(15); // tabIndex
		supportedIds.add(16); // InnerHTML
		supportedIds.add(17); // OuterHTML
		supportedIds.add(18); // outerText
		supportedIds.add(19); // nodeName
	}
	
	@Override
	public Object getProperty(int id, Element self, 
			Element context) {
		Object result = null;
		
		// a timeout leaves the value null
		try {
			// When self is null, ids 0 to 4 yield Boolean.FALSE and the other ids yield an empty
			// string. Ids outside 0 to 19 match no case and leave result null.
			switch (id) {
				case 3: // Enabled
					result = Boolean.valueOf(self != null ? self.isEnabled() : false);
					break;
				case 2: // Exists
					boolean exists = self != null ? self.exists() : false; 
					result = Boolean.valueOf(exists);
					break;
				case 4: // IsFocused
					result = self != null ? Boolean.valueOf(self.isFocused()) : Boolean.FALSE; 
					break;
				case 0: // Visible
					result = Boolean.valueOf(self != null ? self.isVisible() : false);
					break;
				case 1: // VisibleOnScreen
					result = Boolean.valueOf(self != null ? self.isVisibleOnScreen() : false);
					break;
				case 6: // idStr
					result = self != null ? self.getIdStr() : "";
					break;
				case 7: // namePropStr
					// NameResolver may return null, and that is replaced by an empty string, so
					// this id gives "" instead of null.
					Object name = self != null ?  NameResolver.getName(self) : "";
					result = name != null ? name : "";
					break;
				case 5: // ControlText
					result = self != null ? self.getText() : "";
					break;
				case 8: // textContent
					result = self != null ? self.getTextContent() : "";
					break;
				case 9: // tagName
					result = self != null ? self.getTagName() : "";
					break;
				case 10: // offsetLeft
					result = self != null ? self.getOffsetLeft() : "";
					break;
				case 11: // offsetTop
					result = self != null ? self.getOffsetTop() : "";
					break;
				case 12: // innerText
					// Id 12 calls the same getText as ControlText (id 5), so both ids return the
					// same value.
					result = self != null ? self.getText() : "";
					break;
				case 13: // title
					result = self != null ? self.getTitle() : "";
					break;
				case 14: // className
					result = self != null ? self.getClassName() : "";
					break;
				case 15: // tabIndex
					result = self != null ? self.getTabIndex() : "";
					break;
				case 16: // InnerHTML
					result = self != null ? self.getInnerHtml() : "";
					break;
				case 17: // OuterHTML
					result = self != null ? self.getOuterHtml() : "";
					break;
				case 18: // outerText
					result = self != null ? self.getOuterText() : "";
					break;
				case 19: // nodeName
					result = self != null ? self.getNodeName() : "";
					break;
			}
		} catch (TimeoutException e) {
		}
		
		return result;
	}

	@Override
	public boolean supports(int id, Element context) {
		// The element is ignored, so every listed id is claimed for any element.
		return supportedIds.contains(id);
	}

}
