/*
 * Tracks a pending JavaScript dialog. onNavigate, onNavigateWithTitle and onTitleChanged set the
 * mode to alert, prompt or confirm. The next appearing window whose callback is an AlertDialog is
 * then taken as that dialog, and getTarget wraps the stored view and dialog in a DialogNode. A
 * disappearing dialog window resets the state to JS_NONE. The mode must be set before the window
 * appears, because both window callbacks return early while the mode is JS_NONE.
 */
package com.web.automation;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.reflect.Field;

import com.web.tracking.ViewTreeListener;
import com.web.tracking.WindowCallbackWrapper;

public class JsDialogTracker implements WebEventListener, TargetProvider, ViewTreeListener {
	
	/**
	 * Reflective handle to the decor view's window field, resolved from the first root view's
	 * class and shared by all instances.
	 */
	private static Field windowField = null;

	private AlertDialog dialog;
	private JsDialogMode mode;
	private View view;
	private String message;
	private DebugController info;
	
	public JsDialogTracker(){
		setState( JsDialogMode.JS_NONE, null, null, null, null );
	    ViewInspector2.getActivityTracker().addListener( this );
	}
	
	/**
	 * Always clears the dialog and view, so a new mode waits for the next matching window before
	 * getTarget returns a node.
	 */
	private void setState( JsDialogMode mode, String view, String message, String data, DebugController info ){
		this.mode = mode;
		this.message = message;
		this.dialog = null;
		this.view = null;
		this.info = info;
	}
	
	/**
	 * Returns true and records the dialog only for a root view whose window callback is an
	 * AlertDialog; reflection failures are printed and give false.
	 */
	private boolean hookDialog( View view ){
		if( !( view instanceof ViewGroup ) ) return false;

		try {
			ViewGroup root = (ViewGroup) view;
			if( windowField == null ){
				Class<? extends ViewGroup> type = root.getClass();
				try {
					windowField = type.getDeclaredField( "this$0" );
				} catch (NoSuchFieldException e) {
					// Since API 24 the decor view is a top-level class holding its window in mWindow.
					windowField = type.getDeclaredField( "mWindow" );
				}
				windowField.setAccessible( true );
			}

			// Check if the root view belongs to an alert dialog or to another window.
			//
			Window window = (Window) windowField.get( root );
			Window.Callback callback = window.getCallback();
			// A WindowCallbackWrapper installed as the callback hides the dialog, so its delegate
			// is checked instead.
			if( callback instanceof WindowCallbackWrapper ){
				callback = ( (WindowCallbackWrapper) callback ).getDelegate();
			}
			boolean shouldHandle = callback instanceof AlertDialog;
			if( shouldHandle ){
				dialog = (AlertDialog) callback;
				return true;
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public ElementNode getTarget() {
		// Null until a dialog window has been seen for the current mode.
		return ( mode != JsDialogMode.JS_NONE && view != null ) ? new DialogNode( view, dialog, info, this.message, mode ) : null;
	}
	
	// Window appeared
	//
	@Override
	public void onViewAppeared( View view) {
		if( JsDialogMode.JS_NONE == mode ) return;
		// Non-ViewGroup views and windows of other kinds leave the stored view unset.
		if( hookDialog( view ) ){
			this.view = view;
		}
	}

	@Override
	public void onNavigate( DebugController info, String message, String data ) {
		setState( JsDialogMode.JS_ALERT, message, data, null, info );
	}

	@Override
	public void onNavigateWithTitle( DebugController info, String message, String data, String title ) {
		setState( JsDialogMode.JS_PROMPT, message, data, title, info );
	}

	// Window disappeared
	//
	@Override
	public void onViewDisappeared( View view ) {
		if( JsDialogMode.JS_NONE == mode ) return;
		if( hookDialog( view ) ) setState( JsDialogMode.JS_NONE, null, null, null, null );
	}
	
	@Override
	public void onTitleChanged(DebugController info, String data, String title) {
		setState( JsDialogMode.JS_CONFIRM, data, title, null, info );
	}
}
