/*
 * Exposes wText, the current query of a view, read by reflection from a no-argument getQuery
 * method that returns a CharSequence.
 */
package com.web.automation;

import android.view.View;

import java.lang.reflect.Method;
import java.util.UUID;

public class QueryTextPropertyProvider  extends ViewPropertyProvider{
	
	 private static final String textKey 			= "wText";
		
	public QueryTextPropertyProvider() {
		super(UUID.fromString("D0764FDB-109A-40e7-95C1-B6E28EB4444A"));
		names.add(textKey);
	}


	public String getQueryText(Object view) {
		    Method getQueryMethod = ReflectionUtils.findMethod(view, "getQuery",null,CharSequence.class);
		    Object value = ReflectionUtils.invokeMethod(getQueryMethod, view, null);
		    // A null query is turned into an empty string below. So the property is "" both when
		    // the query is null and when no matching getQuery exists or the call throws, since
		    // both lookups then pass null along.
		    String text = (value == null) ? null : value.toString();
		    
		    if (text == null) {
		        text = "";
		    } 
		    return text;
	}
	 


	@Override
	public Object track(View view, String name, Object[] extraInfo) {
		Object value = null;
		if (textKey.equalsIgnoreCase(name)) {
			value = getQueryText(view);
		}		
		return value;
	}

}
