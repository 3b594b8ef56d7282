/*
 * Generic property support driven by two name lists, both matched ignoring case: stateNames are
 * read through Element.getAttributes and attributeNames through Element.getProperty. getProperty
 * checks the state list first, so a name in both lists is read as a state. A missing state becomes
 * an empty string unless its name is in booleanAttributes, which yields a null-object marker. The
 * support applies to elements whose ElementLocator cached index is in tagIds.
 */
package com.web.automation;

import java.util.UUID;
import java.util.concurrent.TimeoutException;

public abstract class AttributeSupport implements MatchableSupport {
	private final UUID id;
	protected final int[] tagIds;
	private final String[] attributeNames;
	private final String[] stateNames;
	/**
	 * Names whose missing state value is reported as the marker instead of an empty string.
	 */
	private final String[] booleanAttributes;

	
	public AttributeSupport(UUID id, int[] tagIds, String[] attributeNames, String[] stateNames) {
		this.id = id;
		this.tagIds = tagIds;
		this.attributeNames = attributeNames;
		this.stateNames = stateNames;
		this.booleanAttributes = new String[] { "checked", "disabled", "readOnly", 
												"maxLength", "size", "colSpan", "rowSpan" };
	}

	/**
	 * Returns the first index that equals the name ignoring case, or -1 for a null name or no
	 * match; indexOfState does the same over stateNames.
	 */
	private int indexOfAttribute(String name) {
		int result = -1;
		if (name != null) {
			for (int i = 0; i < attributeNames.length; i++) {
				if (name.equalsIgnoreCase(attributeNames[i])) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	private int indexOfState(String name) {
		int result = -1;
		if (name != null) {
			for (int i = 0; i < stateNames.length; i++) {
				if (name.equalsIgnoreCase(stateNames[i])) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public Object getProperty(String name, Element object) throws UnsupportedPropertyException {
		if (name == null || object == null)
			throw new UnsupportedPropertyException(name);
		String result;
		int index = indexOfState(name);
		if (index != -1)
			try {
				// Only element 0 is used since one name is requested; on this path only the exact
				// string "null" counts as missing.
				String[] attributes = object.getAttributes(new String[] { stateNames[index] });
				if (isBooleanAttribute(name))
					// a missing value of these attributes is reported as the null-object marker
					if (attributes[0] != null && !"null".equals(attributes[0]))
						result = attributes[0];
					else
						result = "TestComplete.CONST.NULL$OBJECT";
				else if (attributes[0] != null && !"null".equals(attributes[0]))
					result = attributes[0];
				else
					result = "";
			} catch (TimeoutException e) {
				// A timeout is reported as an unsupported property.
				throw new UnsupportedPropertyException(name);
			}
		else {
			index = indexOfAttribute(name);
			if (index != -1)
				try {
					result = object.getProperty(attributeNames[index]);
					// Here "null" in any case becomes empty, but a Java null from getProperty is
					// returned unchanged.
					if ("null".equalsIgnoreCase(result))
						result = "";		
				} catch (TimeoutException e) {
					throw new UnsupportedPropertyException(name);
				}
			else
				throw new UnsupportedPropertyException(name);
		}
		return result;

	}

	@Override
	public UUID getId() {
		return this.id;
	}

	@Override
	public boolean matches(Element element) {
		boolean result = false;
		int cachedIndex = ElementLocator.getCachedIndex(element);
		for (int i = 0; i < tagIds.length; i++) {
			if (cachedIndex == tagIds[i]) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public boolean hasProperty(String propname) {
		return indexOfState(propname) != -1 || indexOfAttribute(propname) != -1;
	}

	/**
	 * Expects a non-null name; getProperty calls it only after its own null check.
	 */
	public boolean isBooleanAttribute(String propname) {		
		boolean result = false;
		for (int i = 0; i < booleanAttributes.length; i++) {			
			if (propname.equalsIgnoreCase(booleanAttributes[i])) {
				result = true;
				break;
			}
		}
		return result;	
	}	
}
