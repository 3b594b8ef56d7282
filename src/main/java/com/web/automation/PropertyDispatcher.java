/*
 * Maps a property name to a numeric id and hands that id to a property handler. The constructor
 * fills propertyIds with upper-cased names and registers BasicPropertyHandler, then
 * ExtendedPropertyHandler. That order matters because resolve asks the handlers in turn and takes
 * the first one whose supports accepts the element. getProperty skips that choice and always uses
 * the first handler.
 */
package com.web.automation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * Routes property requests to property handlers by property id.
 *
 */
public class PropertyDispatcher implements ValueResolver, MatchableSupport {
	/**
	 * Keys are upper-cased names, and values are boxed ids 0 to 19 that match the handlers' switch
	 * cases.
	 */
	private HashMap propertyIds = new HashMap();
	private ArrayList handlers = new ArrayList();
	private final UUID guid = UUID.fromString("133EF4E9-6B35-496f-B3DE-CBA9B7D894B8");

	
	// property ids used to dispatch to the handlers
	private final static int visibleId = 0;
	private final static int visibleOnScreenId = 1;
	private final static int existsId = 2;
	private final static int enabledId = 3;
	private final static int isFocusedId = 4;
	private final static int controlTextId = 5;
	private final static int idStrId = 6;
	private final static int namePropStrId = 7;
	private final static int textContentId = 8;
	private final static int tagNameId = 9;
	private final static int offsetLeftId = 10;
	private final static int offsetTopId = 11;
	private final static int innerTextId = 12;
	private final static int titleId = 13;
	private final static int classNameId = 14;
	private final static int tabIndexId = 15;
	private final static int innerHtmlId = 16;
	private final static int outerHtmlId = 17;
	private final static int outerTextId = 18;
	private final static int nodeNameId = 19;
	
	/**
	 * Creates a new PropertyDispatcher.
	 */
	public PropertyDispatcher() { 
		// Upper-casing with Locale.ENGLISH keeps the keys independent of the device's default
		// locale. Lookups normalize the same way, so "visibleonscreen" finds id 1.
		propertyIds.put("Visible".toUpperCase(Locale.ENGLISH), Integer.valueOf(visibleId));
		propertyIds.put("VisibleOnScreen".toUpperCase(Locale.ENGLISH), Integer.valueOf(visibleOnScreenId));
		propertyIds.put("Exists".toUpperCase(Locale.ENGLISH), Integer.valueOf(existsId));
		propertyIds.put("Enabled".toUpperCase(Locale.ENGLISH), Integer.valueOf(enabledId));
		propertyIds.put("InnerHTML".toUpperCase(Locale.ENGLISH), Integer.valueOf(innerHtmlId));
		propertyIds.put("OuterHTML".toUpperCase(Locale.ENGLISH), Integer.valueOf(outerHtmlId));
		
		propertyIds.put("idStr".toUpperCase(Locale.ENGLISH), Integer.valueOf(idStrId));
		propertyIds.put("tagName".toUpperCase(Locale.ENGLISH), Integer.valueOf(tagNameId));
		propertyIds.put("nodeName".toUpperCase(Locale.ENGLISH), Integer.valueOf(nodeNameId));
		propertyIds.put("namePropStr".toUpperCase(Locale.ENGLISH), Integer.valueOf(namePropStrId));
		propertyIds.put("ControlText".toUpperCase(Locale.ENGLISH), Integer.valueOf(controlTextId));

		propertyIds.put("IsFocused".toUpperCase(Locale.ENGLISH), Integer.valueOf(isFocusedId));
		propertyIds.put("textContent".toUpperCase(Locale.ENGLISH), Integer.valueOf(textContentId));
		propertyIds.put("offsetLeft".toUpperCase(Locale.ENGLISH), Integer.valueOf(offsetLeftId));
		propertyIds.put("offsetTop".toUpperCase(Locale.ENGLISH), Integer.valueOf(offsetTopId));
		propertyIds.put("innerText".toUpperCase(Locale.ENGLISH), Integer.valueOf(innerTextId));
		propertyIds.put("title".toUpperCase(Locale.ENGLISH), Integer.valueOf(titleId));
		propertyIds.put("className".toUpperCase(Locale.ENGLISH), Integer.valueOf(classNameId));
		propertyIds.put("tabIndex".toUpperCase(Locale.ENGLISH), Integer.valueOf(tabIndexId));
		propertyIds.put("outerText".toUpperCase(Locale.ENGLISH), Integer.valueOf(outerTextId));

		// The basic handler must stay first, because it only accepts elements of node type 29.
		// Every other element falls through to the extended handler.
		handlers.add(new BasicPropertyHandler());
		handlers.add(new ExtendedPropertyHandler());
	}
	
	
	/**
	 * Evaluates a property with the first handler. Unknown property names result in
	 * an UnsupportedPropertyException.
	 */
	@Override
	public Object getProperty(String name, Element host) throws UnsupportedPropertyException {
		// A name missing from propertyIds throws UnsupportedPropertyException before any handler
		// runs.
		Integer propId = (Integer)propertyIds.get(name.toUpperCase(Locale.ENGLISH));
		if (propId == null) {
			throw new UnsupportedPropertyException(name);
		}
		
		// The context argument is null here, so the first handler returns Boolean.FALSE for ids 0
		// to 4. For ids 5 to 19 it has no case and returns null.
		PropertyHandler fto = (PropertyHandler)handlers.get(0);
		return fto.getProperty(propId.intValue(), host, null);		
	}

	/**
	 * Evaluates a property with the first handler that supports it for the Element.
	 */
	@Override
	public Object resolve(String name, Element self, Element context) throws UnsupportedPropertyException {
		Integer propId = (Integer)propertyIds.get(name.toUpperCase(Locale.ENGLISH));
		if (propId == null) {
			throw new UnsupportedPropertyException(name);
		}
		
		Object result = null;
		PropertyHandler fto;
		// Example: "Visible" on a node-type-29 element is read by the basic handler from context,
		// while on any other element the extended handler reads it from self. If no handler
		// accepts the id, result stays null.
		for (int i = 0; i < handlers.size(); i++) {
			fto = (PropertyHandler)handlers.get(i);
			if (fto.supports(propId.intValue(), self)) {
				result = fto.getProperty(propId.intValue(), self, context);
				break;
			}
		}
		return result;
	}

	@Override
	public UUID getId() {
		return guid;
	}

	@Override
	public boolean matches(Element e) {
		return true; // handle calls for every element
	}

	@Override
	public boolean hasProperty(String name) {
		// Uses the same upper-cased key as the lookups, so any case spelling of a mapped name
		// counts.
		return propertyIds.containsKey(name.toUpperCase(Locale.ENGLISH));
	}

}
