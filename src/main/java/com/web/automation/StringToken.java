/*
 * A reference held as one raw string and split at its first colon. "ConstInt:42" has path
 * "ConstInt:" and name "42", while getNamespace returns the whole string.
 */
package com.web.automation;

public class StringToken implements Reference {
	private String raw;

	// No names are reserved.
	public static boolean isReserved(String name) {
		return false;
	}

	@Override
	public String getNamespace() {
		return raw;
	}

	@Override
	public String getName() {
		 // Later colons stay in the name, so "DispValue:a:b" has name "a:b". Without a colon, name
		 // and path are both empty.
		 int pos = raw.indexOf(':');
		 if (pos < 0)
			 return "";
		 return raw.substring(pos + 1);
	}
	
	public boolean setRaw(String path) {
		raw = path;
		return true;
	}

	@Override
	public String getPath() {
		 int pos = raw.indexOf(':');
		 if (pos < 0)
			 return "";
		 return raw.substring(0, pos+1);
	}
}
