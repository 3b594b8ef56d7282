/*
 * Records tab switches as TouchTab targets on the TabHost. The tab is identified by its text when
 * no other tab in the same strip shows that text, and by the current tab index otherwise. The host
 * is held weakly: once it is collected nothing is recorded, but the original listener is still
 * called.
 */
package com.web.automation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.lang.ref.WeakReference;

class TabChangeWrapper implements TabHost.OnTabChangeListener {
	final TabHostHooker owner;
	private TabHost.OnTabChangeListener delegate = null;
	private WeakReference hostRef = null;
	public TabChangeWrapper(TabHostHooker o, TabHost.OnTabChangeListener l, TabHost host) {
		owner = o;
		delegate = l;
		hostRef = new WeakReference(host);
	}

	@Override
	public void onTabChanged(String tabId) {
		TabHost host = (TabHost)hostRef.get();
		if (host != null) {
			View tabView = host.getCurrentTabView();
			ViewTarget target;
			String text = TabHostHooker.tabHelper.findText(tabView);
			if (text != null) {
				boolean found = true;
				ViewGroup tabGroup = (ViewGroup) tabView.getParent();
				int count = tabGroup.getChildCount();
				int curChild = host.getCurrentTab();
				
				for(int i = 0; i < count; i++) {
					// The strip's child index is taken to match the tab index. Example: with tabs
					// Home, News, Home, switching to tab 2 finds Home at 0, so index 2 is
					// recorded.
					if (i == curChild)	continue;
					
					String str = TabHostHooker.tabHelper.findText(tabGroup.getChildAt(i));
					if (text.equals(str)) {
						found = false;
						break;
					}
				}
				if (!found) text = null;
			}

			Object[] args = text != null ? new Object[]{text} : new Object[]{host.getCurrentTab()};
			target = new ViewTarget(tabView, "TouchTab", args, false);
			// The target is built around the tab view, and then its view is replaced with the
			// host.
			target.view = host;
			owner.host.onTargetEvent(target);
		}

		if (delegate != null) {
			delegate.onTabChanged(tabId);
		}
	}

}
