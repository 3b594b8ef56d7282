/*
 * Element support that can also decide whether it applies to a given element.
 */
package com.web.automation;

interface MatchableSupport extends ElementSupport {
	boolean matches(Element object);
}
