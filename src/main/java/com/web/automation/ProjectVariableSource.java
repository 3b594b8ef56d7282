/*
 * Resolves "PrjVar:" references to project variables in the map it is given, which it keeps rather
 * than copies.
 */
package com.web.automation;

import java.util.Map;

public class ProjectVariableSource implements VariableScope {
	private static final String PRJ_PREFIX;
	
	static {
		PRJ_PREFIX = "PrjVar:";
	}
	
	Map variables;
	
	public ProjectVariableSource(Map variable_map) {
		super();
		variables = variable_map;
	}

	@Override
	public Variant resolve(Reference reference) {
		String namespace = reference.getNamespace();
		if (!hasVariable(namespace)) {
			return new Variant();
		}
		String name = reference.getName();
		// "PrjVar:Timeout" looks up "Timeout". An unknown name, like an unrecognised prefix, gives
		// an empty Variant.
		if (variables.containsKey(name)) {
			return (Variant)variables.get(name);
		}
		else {
			return new Variant();
		}
	}

	@Override
	public boolean hasVariable(String ref_string) {
		return (ref_string.startsWith(PRJ_PREFIX));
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
