/*
 * Installs recording hooks on a view root, chosen by the root's class. A decor view gets its
 * window's callback wrapped in WindowCallbackWrapper, and a popup container gets its PopupWindow's
 * touch interceptor wrapped in TouchInterceptorWrapper. Any other group with children has them
 * moved under a TouchInterceptorView with id 2013. Each path first checks for its own wrapper, so
 * calling hookGroup again on the same root adds no second layer, and reflection failures are
 * printed and leave the root unhooked.
 */
package com.web.automation;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.web.tracking.WindowCallbackWrapper;

import java.lang.reflect.Field;

public class WindowHooks {
    /**
     * Looked up on the first decor view and reused for every later one.
     */
    static Field decorThisField = null;
    // View id given to the injected TouchInterceptorView
    static final int WINDOW_VIEW_ID = 2013;

    public static void hookGroup(ViewGroup viewGroup) {
        // PhoneWindow$DecorView before API 23, com.android.internal.policy.DecorView since;
        // PopupWindow$PopupDecorView is a popup, not a decor view.
        if (viewGroup.getClass().getSimpleName().equals("DecorView")) {
            hookWindow(viewGroup);
        } else if (viewGroup.getClass().getName().endsWith("$PopupViewContainer")) {
            hookPopup(viewGroup);
        } else {
            ViewGroup rootOf = rootOf(viewGroup);
            // A group with no children is left alone, and one whose first child already carries id
            // 2013 counts as wrapped.
            if (rootOf.getChildCount() > 0 && !isWrapper(rootOf.getChildAt(0))) {
                wrapChildren(rootOf, viewGroup);
            }
        }
    }

    /**
     * Copies the children out before removeAllViews empties the group, then re-adds them to the
     * wrapper in their old order. The wrapper fills its parent through a width and height of -1,
     * which is MATCH_PARENT.
     */
    protected static void wrapChildren(ViewGroup viewGroup, ViewGroup viewGroup2) {
        View[] viewArr = new View[viewGroup.getChildCount()];
        for (int i = 0; i < viewArr.length; i++) {
            viewArr[i] = viewGroup.getChildAt(i);
        }
        viewGroup.removeAllViews();
        TouchInterceptorView touchInterceptorView = new TouchInterceptorView(viewGroup.getContext());
        touchInterceptorView.setRootViewGroup(viewGroup2);
        touchInterceptorView.setId(2013);
        touchInterceptorView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        viewGroup.addView(touchInterceptorView);
        for (View addView : viewArr) {
            touchInterceptorView.addView(addView);
        }
    }

    public static boolean isWrapper(View view) {
        return view.getId() == 2013;
    }

    protected static ViewGroup rootOf(ViewGroup viewGroup) {
        return viewGroup;
    }

    protected static void hookPopup(View view) {
        Class containerClass = view.getClass();
        try {
            Field outerField = containerClass.getDeclaredField("this$0");
            outerField.setAccessible(true);
            // The container is an inner class, so this$0 holds the PopupWindow that owns it.
            PopupWindow popupWindow = (PopupWindow) outerField.get(view);
            if (popupWindow.getContentView() instanceof ListView) {
                ListAdapter adapter = ((ListView) popupWindow.getContentView()).getAdapter();
                ActionContext activeListener = Recorder.getActiveListener();
                if (activeListener != null) {
                    View focusedView = activeListener.getCurrentView();
                    if (focusedView instanceof AutoCompleteTextView) {
                        // A missing mAdapter field lands in the NoSuchFieldException catch, which
                        // leaves the popup unhooked.
                        Field adapterField = AutoCompleteTextView.class.getDeclaredField("mAdapter");
                        adapterField.setAccessible(true);
                        // Leave the drop-down of the active AutoCompleteTextView alone
                        if (adapterField.get(focusedView) == adapter) {
                            return;
                        }
                    }
                }
            }
            View.OnTouchListener touchInterceptor = PopupTouchReflector.getTouchInterceptor(popupWindow);
            // The old interceptor, possibly null, is kept inside the wrapper, and an existing
            // wrapper is not wrapped again.
            if (!PopupTouchReflector.isWrapped(touchInterceptor)) {
                popupWindow.setTouchInterceptor(new TouchInterceptorWrapper(touchInterceptor));
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static void hookWindow(ViewGroup viewGroup) {
        try {
            if (decorThisField == null) {
                // The inner class reaches its window as this$0, the top-level class as mWindow.
                decorThisField = viewGroup.getClass().getDeclaredField(
                        viewGroup.getClass().getName().endsWith("$DecorView") ? "this$0" : "mWindow");
                decorThisField.setAccessible(true);
            }
            Window window = (Window) decorThisField.get(viewGroup);
            Window.Callback callback = window.getCallback();
            // An existing WindowCallbackWrapper is left in place, so repeat calls do not stack
            // callbacks.
            if (!(callback instanceof WindowCallbackWrapper)) {
                window.setCallback(new WindowCallbackWrapper(callback, viewGroup));
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
