/*
 * Created once when the class loads and shared by every caller of getObjectCache.
 */
package com.web.automation;

/**
 * Holds the process-wide ObjectCache.
 */
public class CacheHolder {
	private static final ObjectCache objectCache = new ObjectCache();

	public static ObjectCache getObjectCache() {
		return objectCache;
	}
}
