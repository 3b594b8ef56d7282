/*
 * Sits between an activity window and its original Window.Callback. Every callback is passed on to
 * the delegate, and some are first reported to ViewInspector2. While ViewInspector2.isActive is
 * true, touch gestures that begin on a WebView, and key events aimed at a focused WebView, are
 * marshalled into Parcels. They are posted as ClickRecorder or KeyEventTask jobs, which receive
 * the delegate, to Recorder.getTouchStore, and the wrapper returns true without calling the
 * delegate itself. getDelegate lets the installer restore the original callback.
 */
package com.web.tracking;

import android.graphics.Rect;
import android.os.Parcel;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;

import com.web.automation.ClickRecorder;
import com.web.automation.HitTester;
import com.web.automation.KeyEventTask;
import com.web.automation.Recorder;
import com.web.automation.ViewBounds;
import com.web.automation.ViewInspector2;
import com.web.automation.ViewNode;
import com.web.automation.WindowLayer;

public class WindowCallbackWrapper implements Window.Callback{

    private static String tag = "WindowCallbacksDispatcher";
	private Window.Callback delegate;
	
	private View decorView = null;
	
	/**
	 * Set on each ACTION_DOWN from a hit test and kept for the rest of the gesture, so move and up
	 * events follow the down's decision even after they leave the WebView.
	 */
	private boolean webTouchActive = false;
	private WebView touchedWebView = null;
	
	private GestureDetector gestureDetector ;
	
	private static final int STATE_IDLE = 0;
	private static final int STATE_DOWN = 1;
	private static final int STATE_SHOW_PRESS = 2;
	private static final int STATE_TAP_UP = 3;
	private static final int STATE_SCROLL = 4;
	private static final int STATE_LONG_PRESS = 5;
	private static final int STATE_FLING = 6;
	
	/**
	 * Package-visible so GestureStateListener can write it; it holds one of the STATE_ codes
	 * above.
	 */
	int gestureState = STATE_IDLE;
	
	public WindowCallbackWrapper(Window.Callback delegate, View decorView) {
		this.delegate = delegate;
		this.decorView = decorView;
	}
	
	// Touches that start on a WebView are recorded instead of being passed on
	private boolean handleTouchForWebView(MotionEvent event) {
		
		// Created on the first touch, using the decor view's context.
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(decorView.getContext(),new GestureStateListener(this));			
		}
						
        // A new gesture starts: the gesture state is reset, and the decor view's tree is
        // hit-tested to decide whether the gesture belongs to a WebView.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {        	 
        	gestureState = STATE_IDLE;
			WindowLayer windowLayer = new WindowLayer() ;
        	windowLayer.setRootView(decorView);
        	Rect clipRect = ViewBounds.getScreenBounds(decorView);
        	ViewNode root = windowLayer.getRootNode();
        	// Event coordinates are relative to the window, so the decor view's screen offset is
        	// added before the hit test. For example, a touch at (10, 20) in a window whose bounds
        	// start at (0, 75) is tested at (10, 95).
        	int x = (int)(event.getX()+ (float)clipRect.left);        	
    		int y = (int)(event.getY()+ (float)clipRect.top);    		
    		ViewNode node = HitTester.hitTest(root,x, y);
    		if ((node != null)  && (node.getView() instanceof WebView)) {
    				touchedWebView = (WebView) node.getView();
    				 webTouchActive = true; 
    		} else {
    				touchedWebView = null;
		   		 	webTouchActive = false;
    		}
		}
        
        boolean handled = false; 
        if (webTouchActive) {
        	// The detector sees the event first, so gestureState is already updated when an up
        	// event is checked below.
        	gestureDetector.onTouchEvent(event);
        	
        	Parcel eventParcel = Parcel.obtain();
            eventParcel.writeValue(event);
            
            ClickRecorder task = null;
			
            // The masked action picks the task. A down carries the touched WebView, and an up that
            // the detector marked as a single tap carries true. Every other event, including an up
            // that ends a scroll, fling or long press, carries null.
            int action = (event.getAction()) & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_DOWN) {
				task = new ClickRecorder(this.delegate, eventParcel.marshall(),this.touchedWebView);								            
            }
			            
			if (action == MotionEvent.ACTION_UP) {
            	if (gestureState == STATE_TAP_UP) {
            		task = new ClickRecorder(this.delegate, eventParcel.marshall(),true);
                }
            }
			if (task == null) {				
				task = new ClickRecorder(this.delegate, eventParcel.marshall(),null);
			}
			
			// marshall has already copied the bytes out, so the Parcel can be recycled before the
			// posted task runs.
			eventParcel.recycle();
			Recorder.getTouchStore().post(task);
			
			// Returning true makes dispatchTouchEvent skip the delegate for every event of a
			// WebView gesture.
			handled = true;
        }
        return handled;
	}
	
	/**
	 * Returns the focused view if it is a WebView. If the focused view's class simple name is
	 * WebTextView and its parent is a WebView, it returns that parent instead. Otherwise it
	 * returns null.
	 */
	private WebView findFocusedWebView() {
		
		WebView webView = null;	
		View view = this.decorView.findFocus();
		
		if (view != null) {
			if (view instanceof WebView) {
				webView = (WebView)view;
			} else if ((view.getClass().getSimpleName().equals("WebTextView"))
					&& (view.getParent() instanceof WebView)) {
				webView = (WebView)view.getParent();
			}
		}
		
		return webView;
	}
	
	
	public Window.Callback getDelegate() {
		return delegate;
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent arg0) {
		// Generic motion, trackball, shortcut and accessibility events pass straight to the
		// delegate without being reported.
		return delegate.dispatchGenericMotionEvent(arg0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event is reported first, whether or not it is then recorded.
		ViewInspector2.dispatchKeyEvent(event);
		boolean handled = false;
		if (ViewInspector2.isActive()) {
			WebView webView = findFocusedWebView();	
			if (webView != null)	{
				Parcel keyEventParcel = Parcel.obtain();
	            keyEventParcel.writeValue(event);
				Recorder.getTouchStore().post(new KeyEventTask(webView, keyEventParcel.marshall(),this.delegate));				
	         	keyEventParcel.recycle();	         	
	         	// With a focused WebView, the event is queued for recording and this method
	         	// returns true without calling the delegate. Otherwise, the delegate handles it as
	         	// usual.
	         	handled = true;
			}  
		}
		
		if (!handled) {
			return delegate.dispatchKeyEvent(event);
		} else {
			return handled;
		}		
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent arg0) {		
		return delegate.dispatchKeyShortcutEvent(arg0);
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent arg0) {		
		return delegate.dispatchPopulateAccessibilityEvent(arg0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {			
		// Reported before any decision, so ViewInspector2 sees every touch, including touches that
		// are then kept from the delegate.
		ViewInspector2.dispatchMotionEvent(event,decorView);
		boolean handled = false;
		if(ViewInspector2.isActive()) {	
			handled = handleTouchForWebView(event);
		}    	                	        
        return (handled)? true:delegate.dispatchTouchEvent(event);               
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent arg0) {		
		return delegate.dispatchTrackballEvent(arg0);
	}

	@Override
	public void onActionModeFinished(ActionMode arg0) {		
		delegate.onActionModeFinished(arg0);
	}

	@Override
	public void onActionModeStarted(ActionMode arg0) {		
		delegate.onActionModeStarted(arg0);
	}

	@Override
	public void onAttachedToWindow() {		
		delegate.onAttachedToWindow();
	}

	@Override
	public void onContentChanged() {		
		delegate.onContentChanged();
	}

	@Override
	public boolean onCreatePanelMenu(int arg0, Menu arg1) {		
		return delegate.onCreatePanelMenu(arg0, arg1);
	}

	@Override
	public View onCreatePanelView(int arg0) {		
		return delegate.onCreatePanelView(arg0);
	}

	@Override
	public void onDetachedFromWindow() {
		// The decor view is reported before the delegate runs its own detach handling.
		ViewInspector2.dispatchView(decorView);		
		delegate.onDetachedFromWindow();
	}

	@Override
	public boolean onMenuItemSelected(int arg0, MenuItem arg1) {
		// The selection is reported, then passed on, and the delegate's result is returned
		// unchanged.
		ViewInspector2.dispatchMenuItem(arg0, arg1);		
		return delegate.onMenuItemSelected(arg0, arg1);
	}

	@Override
	public boolean onMenuOpened(int arg0, Menu arg1) {		
		return delegate.onMenuOpened(arg0, arg1);
	}

	@Override
	public void onPanelClosed(int arg0, Menu arg1) {		
		delegate.onPanelClosed(arg0, arg1);
	}
	
	@Override
	public boolean onPreparePanel(int arg0, View arg1, Menu arg2) {		
		return delegate.onPreparePanel(arg0, arg1, arg2);
	}

	@Override
	public boolean onSearchRequested() {		
		return delegate.onSearchRequested();
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams arg0) {		
		delegate.onWindowAttributesChanged(arg0);
	}

	@Override
	public void onWindowFocusChanged(boolean arg0) {
		// Focus changes are reported together with the decor view before the delegate sees them.
		ViewInspector2.dispatchVisibilityChange(arg0,decorView);
		delegate.onWindowFocusChanged(arg0);
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback arg0) {
		return delegate.onWindowStartingActionMode(arg0);
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback arg0, int arg1) {
		return delegate.onWindowStartingActionMode(arg0, arg1);
	}

	@Override
	public boolean onSearchRequested(SearchEvent arg0) {
		return delegate.onSearchRequested(arg0);
	}


}
