/*
 * Provides the wGroupCount property for views: the number of groups in an expandable list's
 * adapter. track answers only that command name, matched case-insensitively, and returns null for
 * any other command.
 */
package com.web.automation;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.UUID;

public class GroupCountProperty extends ViewPropertyProvider
{
	private static final String PROPERTY_NAME = "wGroupCount";
	
	public GroupCountProperty()
	{
		super(UUID.fromString("ADAD8E64-A546-45d0-BC55-564B73086F92"));
		names.add(PROPERTY_NAME);
	}

	@Override
	public Object track(View view, String command, Object[] args)
	{
		Integer count = null;
		
		if (PROPERTY_NAME.equalsIgnoreCase(command))
		{
			// 0 is the answer when no adapter is found.
			count = 0;
			
			if (view instanceof ExpandableListView)
			{
				ExpandableListAdapter listAdapter = ((ExpandableListView)view).getExpandableListAdapter();
				if (listAdapter != null)
				{
					count = listAdapter.getGroupCount();
				}
			}
			else
			{
				// Views that aren't ExpandableListView are probed by reflection for
				// getExpandableListAdapter and for a getGroupCount that returns int.
				Method getListAdapter = ReflectionUtils.findMethod(view, "getExpandableListAdapter", null, null);
				Object listAdapter = ReflectionUtils.invokeMethod(getListAdapter, view, null);
				
				if (listAdapter != null)
				{
					Method getGroupCount = ReflectionUtils.findMethod(listAdapter, "getGroupCount", null, int.class);
					count = (Integer)ReflectionUtils.invokeMethod(getGroupCount, listAdapter, null);
				}
			}
		}
		
		return count;
	}
}
