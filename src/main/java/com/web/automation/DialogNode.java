/*
 * Wraps a tracked JavaScript dialog window as an ElementNode whose children are its buttons and,
 * for prompts, its text box. JsDialogTracker creates it with the dialog's root view, the
 * AlertDialog, the message and the mode. The mode drives both getText and which controls
 * ensureControls builds. Controls are created lazily on the first getChildAt3 or getDepth call and
 * then reused, and each points back to this node as its parent. withName tries the view's own
 * properties first and falls back to fixed dialog keys.
 */
package com.web.automation;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class DialogNode implements Countable, ElementNode, HookHolder {

	/**
	 * Property key under which withName returns the dialog message, matched case-insensitively.
	 */
	private static final String MESSAGE_KEY = "Synth_Message";

	private final View view;
	private final AlertDialog dialog;
	private final String messageText;
	private JsDialogMode mode = null;
	
	private DebugController info;
	private ElementNode parent = null; 
	private MappingSearchNode listener;
	private ArrayList controls;
	/**
	 * Cached object-cache id for the view; -1 means not yet looked up.
	 */
	private int nativeId = -1;
	/**
	 * Cached recorder id from count(); -1 means not yet computed.
	 */
	private int cachedIndex = -1;
	
	public DialogNode(View anchor, AlertDialog dialog, DebugController info, String message, JsDialogMode mode){
		this.view = resolveView(anchor);
		this.dialog = dialog;
		this.messageText = message;
		this.mode = mode;
		this.info = info;
	}
	
	/**
	 * When ViewTreeBuilder reports an index other than -1, the child at that index of the anchor
	 * becomes the node's view, which requires the anchor to be a ViewGroup; otherwise the anchor
	 * itself is used.
	 */
	private View resolveView(View anchor){
		int index = ViewTreeBuilder.getActionBarIndex( anchor );
		View root = (index != -1) ? (View) (( (ViewGroup) anchor ).getChildAt( index ) ) : anchor;
		return root;
	}
	
	/**
	 * Builds the control list once, in the order positive button, negative button, then text box,
	 * so a prompt exposes indexes 0, 1 and 2 and an alert only index 0.
	 */
	private void ensureControls(){
		if( this.controls != null ) return;
		
        this.controls = new ArrayList();
        
        switch( this.mode ){
            case JS_ALERT: 
                DialogControlNode okButton = new DialogControlNode( this.dialog.getButton( AlertDialog.BUTTON_POSITIVE ), DialogControlType.JS_CTRL_BUTTON_POSITIVE );
                okButton.setTarget( this );
                this.controls.add( okButton );
                break;
            case JS_CONFIRM: 
                DialogControlNode yesButton = new DialogControlNode( this.dialog.getButton( AlertDialog.BUTTON_POSITIVE ), DialogControlType.JS_CTRL_BUTTON_POSITIVE );
                yesButton.setTarget( this );
                this.controls.add( yesButton );

                DialogControlNode noButton = new DialogControlNode( this.dialog.getButton( AlertDialog.BUTTON_NEGATIVE ), DialogControlType.JS_CTRL_BUTTON_NEGATIVE );
                noButton.setTarget( this );
                this.controls.add( noButton );

                break;
            case JS_PROMPT:
                DialogControlNode okButton2 = new DialogControlNode( this.dialog.getButton( AlertDialog.BUTTON_POSITIVE ), DialogControlType.JS_CTRL_BUTTON_POSITIVE );
                okButton2.setTarget( this );
                this.controls.add( okButton2 );

                DialogControlNode cancelButton = new DialogControlNode( this.dialog.getButton( AlertDialog.BUTTON_NEGATIVE ), DialogControlType.JS_CTRL_BUTTON_NEGATIVE );
                cancelButton.setTarget( this );
                this.controls.add( cancelButton );

                // The prompt's text box is taken as whatever view currently holds focus in the
                // dialog.
                DialogControlNode textbox = new DialogControlNode( this.dialog.getCurrentFocus(), DialogControlType.JS_CTRL_TEXTBOX_VALUE );
                textbox.setTarget( this );
                this.controls.add( textbox );
                break;
            // For JS_NONE the list is reset to null, so the build is attempted again on the next
            // call.
            default:
                // unsupported mode, no controls
                this.controls = null;
                return;
         }
	}
	
	@Override
	public NodeBuilder withName( String name ){
		Object result = null;
		// View properties win over the dialog keys below, so a name the view knows is never
		// resolved as Message, ChildCount and so on.
		PropertyResult p = ViewPropertyHelper.readProperty( this.view, name );
		if( p.found ){
			result = p.value;
		}else if( MESSAGE_KEY.equalsIgnoreCase( name ) ){
			result = this.messageText;
		}else if( name.equalsIgnoreCase( "ObjectIdentifier" ) ){
			result = 0;
		}else if( "ObjectType".equalsIgnoreCase( name ) ){
			result = this.getText();
		}else if( "Parent".equalsIgnoreCase( name ) ){
			result = this.getParentNode();
		}else if( "ChildCount".equalsIgnoreCase( name ) ){
			// ChildCount reports the number of controls: 1 for an alert, 2 for a confirm, 3 for a
			// prompt.
			result = this.getDepth();
		}else if( "Exists".equalsIgnoreCase( name ) ){
			result = true;
		}else if( "Id".equalsIgnoreCase( name ) ){
			result = -1;
		}
		// Unmatched names yield a wrapper holding null.
		return new ElementWrapper(result);
	}

	@Override
	public ElementNode getChildAt3( int index ) {
		ensureControls();
		return (ElementNode) this.controls.get( index );
	}

	@Override
	public String getSessionId() {
		return this.view.getClass().getName();
	}

	@Override
	public void setListener( MappingSearchNode l ) {
		this.listener = l;
	}

	@Override
	public void setTarget( ElementNode t ) {
		this.parent = t;
	}

	@Override
	public DebugController getHook() {
		return this.info;
	}

	@Override
	public Object build() {
		return this.view;
	}

	@Override
	public int count() {
		if( cachedIndex == -1 ){
			// Asks the recorder state of the view's root for this view's id and keeps it, so later
			// calls skip the lookup.
			int index = Recorder.getCollector().getState( this.view.getRootView() ).idForView( this.view );
			cachedIndex = index; 
		}
		return cachedIndex;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public int getDepth() {
		ensureControls();
		return this.controls.size();
	}

	@Override
	public ElementNode getParentNode() {	
		return this.parent;
	}

	@Override
	public String getText() {
		String text = "";
		switch( this.mode ){
		case JS_ALERT: text = DialogTypes.ALERT_TYPE; break;
		case JS_CONFIRM: text = DialogTypes.CONFIRM_TYPE; break;
		case JS_PROMPT: text = DialogTypes.PROMPT_TYPE; break;
		default: break;
		}
		return text;
	}

	@Override
	public Object[] getArgs() {
		return new Object[0];
	}

	@Override
	public int getChildCount() {
		// Reuses an existing object-cache id when present and registers the view only when none
		// exists, so repeated calls return the same id.
		if( -1 == nativeId ) nativeId = CacheHolder.getObjectCache().getIdOf( this.view );
		if( -1 == nativeId ) nativeId = CacheHolder.getObjectCache().register( this.view );
		return nativeId;
	}

	@Override
	public MappingSearchNode getListener() {
		return this.listener;
	}

	@Override
	public String[] getStyles() {
		return new String[0];
	}

	@Override
	public ArrayList getChildren() {
		// Only the ObjectType property name is listed; withName resolves it to the mode's type
		// text.
		ArrayList children = new ArrayList();
		children.add( "ObjectType" );
		return children;
	}

	@Override
	public NodeType getNodeType() {
		return NodeType.NT_JSDIALOG;
	}
}
