/*
 * Matches the view node whose view equals the target view; WindowLayer.findNodeForView searches
 * with it.
 */
package com.web.automation;

import android.view.View;

class ViewNodeMatcher implements NodeMatcher {
	final WindowLayer owner;
	final View target;

	ViewNodeMatcher(WindowLayer owner, View target) {
		super();
		this.owner = owner;
		this.target = target;
	}

	@Override
	public boolean matches(ViewNode node) {
		return target.equals(node.getView());
	}

}
