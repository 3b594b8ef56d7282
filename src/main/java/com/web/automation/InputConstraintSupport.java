/*
 * Attribute support for cached indexes 47 through 58, reading max, min, pattern, required and step
 * through Element.getAttributes.
 */
package com.web.automation;

import java.util.UUID;

class InputConstraintSupport extends AttributeSupport {
	public InputConstraintSupport() {	
	      super(UUID.fromString("EDA88728-E5F7-44b5-A756-2DE33C71981B"), 
	    		new int[] { 47, 48, 49,
	   					    50, 51, 52,
	    					53, 54, 55,
	    					56, 57, 58 }, 
	    		new String[] { "" }, 
	    		new String[] { "max", "min", "pattern", "required", "step" });
	}

}
