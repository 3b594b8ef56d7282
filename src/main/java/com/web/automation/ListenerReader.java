/*
 * Reads the listeners currently set on a View through reflection on View's private listener
 * fields. Each Field is looked up once in the static block and made accessible. A lookup failure
 * leaves that field null, and its getter then returns null. AutoCompleteTextView clicks are
 * answered by the inherited getPassThroughListener instead of the raw field.
 */
package com.web.automation;

import android.view.View;
import android.widget.AutoCompleteTextView;

import java.lang.reflect.Field;

class ListenerReader extends AutoCompleteClickHook implements ListenerFieldAccessor {

    private static Field clickField = null;
    private static Field focusField = null;
    private static Field longClickField = null;
    private static Field keyField = null;
    private static Field touchField = null;

    static {

        try {
            // Private framework field; when it is missing, getClickListener still works for
            // AutoCompleteTextView but returns null for other views.
            clickField = View.class.getDeclaredField("mOnClickListener");
            clickField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            clickField = null;
            e.printStackTrace();
        }

        try {
            touchField = View.class.getDeclaredField("mOnTouchListener");
            touchField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        try {
            focusField = View.class.getDeclaredField("mOnFocusChangeListener");
            focusField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            focusField = null;
            e.printStackTrace();
        }

        try {
            longClickField = View.class.getDeclaredField("mOnLongClickListener");
            longClickField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            longClickField = null;
            e.printStackTrace();
        }

        try {
            keyField = android.view.View.class.getDeclaredField("mOnKeyListener");
            keyField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View.OnClickListener getClickListener(View view) {
        View.OnClickListener listener = null;
        if (view instanceof AutoCompleteTextView) {
            // Only this branch handles AutoCompleteTextView; the reflected field is not consulted
            // for it.
            listener = getPassThroughListener((AutoCompleteTextView) view);
        } else if (clickField != null) {
            try {
                listener = (View.OnClickListener) clickField.get(view);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // Every read failure yields null; in the IllegalAccessException case the value is
                // already null.
                listener = null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return listener;
    }

    @Override
    public View.OnFocusChangeListener getFocusChangeListener(View view) {
        View.OnFocusChangeListener listener = null;
        if (focusField != null) {
            try {
                listener = (View.OnFocusChangeListener) focusField.get(view);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                listener = null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return listener;
    }

    @Override
    public View.OnLongClickListener getLongClickListener(View view) {
        View.OnLongClickListener listener = null;
        if (longClickField != null) {
            try {
                listener = (View.OnLongClickListener) longClickField.get(view);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                listener = null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return listener;
    }

    @Override
    public View.OnKeyListener getKeyListener(View view) {
        View.OnKeyListener listener = null;
        if (keyField != null) {
            try {
                listener = (View.OnKeyListener) keyField.get(view);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                listener = null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return listener;
    }

    @Override
    public View.OnTouchListener getTouchListener(View view) {
        View.OnTouchListener listener = null;
        if (touchField != null) {
            try {
                listener = (View.OnTouchListener) touchField.get(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listener;
    }
}
