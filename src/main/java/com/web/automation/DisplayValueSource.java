/*
 * Supplies values read from one element to rule evaluation. A reference prefixed "DispValue:" or
 * "CustomDispValue:" is resolved by handing the text after the colon, as an object path, to
 * ObjectPathResolver against the element given at construction.
 */
package com.web.automation;

public class DisplayValueSource implements VariableScope
{
	private static final String DISP_PREFIX; 
	private static final String CUSTOM_PREFIX; 
	
	static {
		DISP_PREFIX = "DispValue:";
		CUSTOM_PREFIX = "CustomDispValue:";
	}
	
	private ElementNode element;

	public DisplayValueSource(ElementNode displayTarget) {
		element = displayTarget;
	}

	private Variant resolveDisplay(Reference reference) {
		String name = reference.getName();
		return ObjectPathResolver.resolvePath(element, name);
	}
	
	/**
	 * Resolves exactly as resolveDisplay does, so both prefixes read the same path on the same
	 * element.
	 */
	private Variant resolveCustomDisplay(Reference reference) {
		String name = reference.getName();
		return ObjectPathResolver.resolvePath(element, name);
	}
	
	@Override
	public Variant resolve(Reference reference) {
		if (!hasVariable(reference.getNamespace())) {
			return new Variant();
		}
		String path = reference.getPath();
		if (path.equalsIgnoreCase(DISP_PREFIX)) {
			return resolveDisplay(reference);
		}
		else if (path.equalsIgnoreCase(CUSTOM_PREFIX)) {
			return resolveCustomDisplay(reference);
		}
		else {
			return new Variant();
		}
	}

	@Override
	public boolean hasVariable(String ref_string) {
		// Neither prefix is a prefix of the other, and the test is case-sensitive, so
		// "dispvalue:x" is not accepted.
		return ( (ref_string.startsWith(DISP_PREFIX) ||
				  ref_string.startsWith(CUSTOM_PREFIX)) );
	}

	@Override
	public Reference getVariable(String ref_string) {
		if (hasVariable(ref_string)) {
			StringToken ref_string_var = new StringToken();
			boolean parsed = ref_string_var.setRaw(ref_string);
			if (parsed) 
				return ref_string_var;
			else
				return null;
		}
		else {
			return null;
		}
	}

}
