package com.web.automation;

import android.view.View;

import java.util.UUID;

/**
* Inspects views.
*/
public interface ViewInspector {
	/**
	* Get IDs of classes of a view object.
	* @param view The view to inspect 
	* @return The class IDs of the view
	*/
	public UUID[] getViewIds(View view);
	
	/**
	* Get the elements of a view.
	* @param view The view to inspect
	* @return The elements of the view
	*/
	public EventSink[] getViewElements(View view);	
}
