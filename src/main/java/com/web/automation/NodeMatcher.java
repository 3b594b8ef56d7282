/*
 * Declares a package-private predicate that tests whether a ViewNode matches.
 */
package com.web.automation;

interface NodeMatcher {
	boolean matches(ViewNode node);
}
