/*
 * Reads a PopupWindow's private mTouchInterceptor through a field looked up once when the class
 * loads. getTouchInterceptor gives null when that field is missing or cannot be read, and
 * isWrapped tells whether the listener is already a TouchInterceptorWrapper.
 */
package com.web.automation;

import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Field;

class PopupTouchReflector {
    static Field interceptorField = null;

    static {
        try {
            interceptorField = PopupWindow.class.getDeclaredField("mTouchInterceptor");
            interceptorField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    static View.OnTouchListener getTouchInterceptor(PopupWindow popupWindow) {
        if (interceptorField == null) {
            return null;
        }
        try {
            return (View.OnTouchListener) interceptorField.get(popupWindow);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    static boolean isWrapped(View.OnTouchListener onTouchListener) {
        // Compares the exact class, so a subclass is not counted, and null gives false.
        return onTouchListener != null ? onTouchListener.getClass().equals(TouchInterceptorWrapper.class) : false;
    }
}
