/*
 * Reads child count, child view, text and checked state from any View. Each method uses the direct
 * API when the view is the matching widget type and otherwise looks the method up by name through
 * ReflectionUtils. The count, text and checked readers fall back to 0, "" or false when the
 * reflective call yields null; getChildAt2 returns the reflective result as it is.
 */
package com.web.automation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

class ViewUtils {
    /**
     * Parameter types used to look up getChildAt(int) on views that are not ViewGroups.
     */
    private static final Class[] PRIMITIVE_INT_ARGS = new Class[] { Integer.TYPE };

    // Views that are not ViewGroups are asked through reflection
    public static int getChildCount2(View view) {
        int result;
        if (view instanceof ViewGroup) {
            result = ((ViewGroup) view).getChildCount();
        } else {
            Object countObj = ReflectionUtils.invokeMethod(
                    ReflectionUtils.findMethod(view, "getChildCount", null, Integer.TYPE), view, null);
            // A null result counts as no children.
            result = countObj != null ? (Integer) countObj : 0;
        }
        return result;
    }

    public static View getChildAt2(View view, int i) {
        if (view instanceof ViewGroup) {
            return ((ViewGroup) view).getChildAt(i);
        }
        // The index is boxed into a one-element argument array for the reflective call.
        return (View) ReflectionUtils.invokeMethod(
                ReflectionUtils.findMethod(view, "getChildAt", PRIMITIVE_INT_ARGS, null), view, new Object[]{i});
    }

    public static String getText2(View view) {
        String result;
        if (view instanceof TextView) {
            result = ((TextView) view).getText().toString();
        } else {
            Object textObj = ReflectionUtils.invokeMethod(
                    ReflectionUtils.findMethod(view, "getText", null, null), view, null);
            // Any returned object is turned into text with toString, so a CharSequence or other
            // value is accepted.
            result = textObj != null ? textObj.toString() : "";
        }
        return result;
    }

    public static boolean isChecked2(View view) {
        boolean result;
        if (view instanceof CompoundButton) {
            result = ((CompoundButton) view).isChecked();
        } else {
            Object boolObj = ReflectionUtils.invokeMethod(
                    ReflectionUtils.findMethod(view, "isChecked", null, Boolean.TYPE), view, null);
            // A null result counts as not checked.
            result = boolObj != null ? (Boolean) boolObj : false;
        }
        return result;
    }
}
