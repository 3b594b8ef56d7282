/*
 * Resolves literal constants written inline in a reference, such as "ConstInt:42", into Variants.
 * hasVariable recognises the four prefixes, getVariable wraps a matching string in a StringToken,
 * and resolve converts the text after the colon by the prefix's type. Anything it cannot recognise
 * or convert resolves to an empty Variant.
 */
package com.web.automation;

public class ConstValueSource implements VariableScope {
	private static final String STR_PREFIX;
	private static final String INT_PREFIX;
	private static final String FLOAT_PREFIX;
	private static final String BOOL_PREFIX;
	
	static {
		STR_PREFIX = "ConstStr:";
		INT_PREFIX = "ConstInt:";
		FLOAT_PREFIX = "ConstFloat:";
		BOOL_PREFIX = "ConstBool:";
	}

	@Override
	public Variant resolve(Reference reference) {
		// A StringToken's namespace is its whole raw string, and this prefix test is
		// case-sensitive. So "constint:5" is rejected here even though the comparisons below
		// ignore case.
		if (!hasVariable(reference.getNamespace())) {
			return new Variant();
		}
		String path = reference.getPath();
		String name = reference.getName();
		if (path.equalsIgnoreCase(STR_PREFIX)) {
			return new Variant(name);
		}
		if (path.equalsIgnoreCase(INT_PREFIX)) {
			try {
				// "ConstInt:42" gives path "ConstInt:" and name "42", so the result is 42.
				// "ConstInt:4.2", or a value beyond int range, throws and yields an empty Variant.
				int int_value = Integer.parseInt(name);
				return new Variant(int_value);
			}
			catch(NumberFormatException e) {
				return new Variant();
			}
		}
		if (path.equalsIgnoreCase(FLOAT_PREFIX)) {
			try {
				double double_value = Double.parseDouble(name);
				return new Variant(double_value);
			}
			catch(NumberFormatException e) {
				return new Variant();
			}
		}
		if (path.equalsIgnoreCase(BOOL_PREFIX)) {
			// Only "true", in any case, gives true. "ConstBool:1" or "ConstBool:yes" give false
			// rather than an empty Variant.
			boolean bool_value = name.equalsIgnoreCase("true");
			return new Variant(bool_value);
		}
		return new Variant();
	}
	
	@Override
	public boolean hasVariable(String ref_string) {
		return ( (ref_string.startsWith(STR_PREFIX) ||
				  ref_string.startsWith(INT_PREFIX) ||
				  ref_string.startsWith(FLOAT_PREFIX) ||
				  ref_string.startsWith(BOOL_PREFIX)
				 ) );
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
