/*
 * Wraps a SearchView's query listener. Typing passes straight through, while each submit is first
 * reported to the host as a Submit target carrying the query. Both callbacks return the delegate's
 * result, or false when there is no delegate, which leaves SearchView's default handling in place.
 */
package com.web.automation;

import android.view.View;
import android.widget.SearchView;

class QueryTextChangeWrapper implements SearchView.OnQueryTextListener {
	final SearchViewHooker owner;
	private View view;
	private SearchView.OnQueryTextListener delegate;
	public QueryTextChangeWrapper(SearchViewHooker o, View view, SearchView.OnQueryTextListener l) {
		owner = o;
		this.view = view;
		delegate = l;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return delegate != null ? delegate.onQueryTextChange(newText) : false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
	    ViewTarget tar = new ViewTarget(view, "Submit", new Object[]{query}, false);
	    owner.host.onTargetEvent(tar);
		return delegate != null ? delegate.onQueryTextSubmit(query) : false;
	}

}
