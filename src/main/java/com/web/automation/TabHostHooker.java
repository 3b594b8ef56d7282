/*
 * Installs a TabChangeWrapper on tab hosts, reading the current listener from TabHost's private
 * mOnTabChangeListener field. tabHelper is a shared TextFinder that the wrappers use to read tab
 * titles. A missing field or a failed reflective read leaves the host unchanged.
 */
package com.web.automation;

import android.view.View;
import android.widget.TabHost;

import java.lang.reflect.Field;

public class TabHostHooker extends ViewHookBase {
	static TextFinder tabHelper = new TextFinder();
	private static Field tabField = null;
	static {
		try {
			tabField = TabHost.class
					.getDeclaredField("mOnTabChangeListener");
			tabField.setAccessible(true);
		} catch (NoSuchFieldException e) {
		}
	}

	@Override
	public boolean accepts(View v) {
		return v instanceof TabHost;
	}

	@Override
	public void hook(View v) {
		TabHost tabHost = (TabHost) v;
		if (TabHostHooker.tabField != null) {
			try {
				TabHost.OnTabChangeListener l = (TabHost.OnTabChangeListener)TabHostHooker.tabField.get(tabHost);
				if (!isHooked(l)) {
					TabChangeWrapper wrapper = new TabChangeWrapper(this, l, tabHost);
					markHooked(wrapper);
					tabHost.setOnTabChangedListener(wrapper);
				}
			}catch (IllegalArgumentException e) {
				
			}catch (IllegalAccessException e) {
				
			}
		}
	}

}
