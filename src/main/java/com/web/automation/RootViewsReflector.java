/*
 * Gets the process's window root views by reading the mViews field of the window manager singleton
 * through reflection. The static initializer resolves the class and field names for the running
 * API level once and keeps the two Field objects. If that fails, both fields stay null, isReady
 * reports false, and getRootViews returns an empty array. getRootViews accepts mViews either as a
 * View array or as a List.
 */
package com.web.automation;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class RootViewsReflector {
	  
    /**
     * These two are either both set or both null, and isReady relies on that.
     */
    protected static Field viewsField = null;  
    protected static Field windowManagerField = null;  
      
    static {  
    // Looks up the window manager fields once so getRootViews can read them directly  
    try {  
        Class<?> windowManagerClass = Class.forName(getWindowManagerClassName());  
        windowManagerField = windowManagerClass.getDeclaredField(getWindowManagerFieldName());  
        windowManagerField.setAccessible(true);  
        viewsField = windowManagerClass.getDeclaredField("mViews");  
        viewsField.setAccessible(true);  
    } catch (final Exception e) {  
        // Both are reset so that a partial success, such as the class and first field found but
        // mViews missing, still leaves isReady false.
        viewsField = null;  
        windowManagerField = null;  
    }  
}

private static ArrayList toViewList(Object viewObjects) {
	ArrayList views = new ArrayList();
	// A value that is neither an array nor a List gives an empty list, and so an empty result.
	if (viewObjects.getClass().isArray()) {
		views.addAll(Arrays.asList((View[])viewObjects));
	} else if (viewObjects instanceof java.util.List) {
		views.addAll((java.util.List)viewObjects);
	}
	return views;
}  
  
  
    public static View[] getRootViews() {  
    View[] result = new View[0];  
  
    final Object windowManager = fetchWindowViews();  
    if (windowManager == null)  
        return result;  
  
        ArrayList  views = toViewList(windowManager);
        views.remove(null);
        if (views.size() == 0)
        	return new View[0];
        View[] finalViews = new View[views.size()];
        return (View[])views.toArray(finalViews);
}

protected static String getWindowManagerFieldName() {  
    // The name of the window manager singleton field depends on the API level  
    if (Build.VERSION.SDK_INT >= 17) {  
        return "sDefaultWindowManager";  
    } else if (Build.VERSION.SDK_INT >= 13) {  
        return "sWindowManager";  
    } else {  
        return "mWindowManager";  
    }  
}  
  
/**
 * Must agree with getWindowManagerFieldName. On API 17 and above, WindowManagerGlobal is paired
 * with sDefaultWindowManager. Below 17, WindowManagerImpl is used with sWindowManager from API 13
 * and mWindowManager before that.
 */
protected static String getWindowManagerClassName() {  
    if (Build.VERSION.SDK_INT >= 17) {  
        return "android.view.WindowManagerGlobal";  
    } else {  
        return "android.view.WindowManagerImpl";  
    }  
}  
  
  
private static Object fetchWindowViews() {    
    Object windowManager = null;  
    try {  
        if (isReady()) {  
    
  
            // The singleton field is static, so it is read with a null receiver; mViews is then
            // read from that instance.
            windowManager = windowManagerField.get(null);  
    
            windowManager = viewsField.get(windowManager);  
      
        }  
    } catch (Exception e) {  
        e.printStackTrace();  
    }  
  
    return windowManager;  
}  
  
private static boolean isReady() {  
    return (viewsField != null) && (windowManagerField != null);  
  
}  

}
