/*
 * Base for property providers. A subclass adds the property names it serves to names and
 * implements track, while this class decides which views and names apply. onInit clears the class
 * matchers, each onTargetChanged call with a non-null class appends one, and accept tests a view
 * against them in order until one matches.
 */
package com.web.automation;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;

abstract class ViewPropertyProvider implements HookCallback, ViewFilter {
	
	private final UUID uuid;
	private ArrayList matchers;
	/**
	 * Package-private so subclass constructors can fill it; accepts compares entries without
	 * regard to case.
	 */
	HashSet names;
	
	public ViewPropertyProvider(UUID uuid) {
		this.uuid = uuid;
		matchers = new ArrayList();
		names = new HashSet();
	}	

	@Override
	public void onInit() {
		matchers.clear();	
	}

	@Override
	public void onTargetChanged(Class clazz, boolean skipFlag) {
		if (clazz != null) {
			ClassEntry entry = new ClassEntry(this,clazz, skipFlag);
			matchers.add(entry);
		}
	}

	@Override
	public boolean accept(View view) {
		int matcherCount = matchers.size();
		boolean accepted = false;
		for (int i = 0;i < matcherCount;i++) {
			ClassEntry entry  = (ClassEntry)matchers.get(i);
			// An enabled entry matches its class and any subclass. A disabled entry matches only a
			// view whose runtime class has exactly the same name.
			if (entry.enabled) {
				accepted = entry.type.isInstance(view);							
			} else {
				accepted = view.getClass().getName().equals(entry.type.getName());
			}
			if (accepted) {
				break;
			}
		}
		return accepted;
	}

	@Override
	public boolean accepts(String name) {
		boolean accepted = false;
		for (Iterator i = names.iterator();i.hasNext();) {
			if (((String)i.next()).equalsIgnoreCase(name)) {
				accepted = true;
				break;
			}
		}
		return accepted;
	}

	@Override
	public UUID getSessionId() {
		return uuid;
	}

}
