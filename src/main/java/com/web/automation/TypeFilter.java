package com.web.automation;

import java.util.UUID;

/**
 * Matches elements whose cached type index is one of a fixed set.
 *
 */
class TypeFilter extends AbstractSupport {
	
	/**
	 * Matched against the cached index by linear scan; only these three values are accepted.
	 */
	private final int[] acceptedTypes = {
	   3, 
	   21,
	   23
	};
	
	/**
	 * Creates a new {@code TypeFilter}
	 */
	public TypeFilter() {
		super(UUID.fromString("AF4DF9F6-AB9D-4e42-8684-C65B17384FA5"));
	}

	
	/**
	 * Accepts all listed control types. 
	 */
	@Override
	public boolean matches(Element e) {
		boolean answer = false;
		int type = ElementLocator.getCachedIndex(e);
		for (int i = 0; i < acceptedTypes.length; i++) {
			if (acceptedTypes[i] == type) {
				answer = true;
				break;
			}
		}
		
		return answer;
	}

}
