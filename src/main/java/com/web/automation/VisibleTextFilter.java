/*
 * Accepts every element except those with tag code 8, 34 or 27 that NameResolver reports as
 * disabled.
 */
package com.web.automation;

public class VisibleTextFilter implements HookFilter {

	@Override
	public boolean accept( Element element ) {
		int tag = element.getTagCode();
		return !( 8 == tag || 34 == tag || 27 == tag ) || !NameResolver.isDisabled( element );
	}
}
