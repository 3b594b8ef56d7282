/*
 * Presents one control of a dialog (a positive button, a negative button or a text-box value) as a
 * node for the automation tree; the control is held as an Android View together with a
 * DialogControlType. withName first asks ViewPropertyHelper for a real view property, and only on
 * a miss answers from fixed values that getText and getArgs derive from the type. Two ids are
 * computed lazily and cached in fields, with -1 as the unset marker. count asks the recorder's
 * registry kept for the view's root, and getChildCount asks the shared object cache, registering
 * the view when it is unknown. The node has no children, and its parent is whatever setTarget last
 * stored.
 */
package com.web.automation;

import android.view.View;

import java.util.ArrayList;

public class DialogControlNode implements Countable, ElementNode, HookHolder {
    private final View view;
    private final DialogControlType type;
    private ElementNode parent = null;
    private int resolvedId = -1;
    private int rootIndex = -1;
    private MappingSearchNode callback;
    
    public DialogControlNode(View view, DialogControlType type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public NodeBuilder withName(String name) {
        Object result = null;
        PropertyResult propertyResult = ViewPropertyHelper.readProperty(
                view, 
                name);
        if (propertyResult.found) {
            result = propertyResult.value;
        } else
        if (name.equalsIgnoreCase("ObjectType")) {
            result = getText();
        } else
        if ("ObjectIdentifier".equalsIgnoreCase(name)) {
            // Needs one of the three handled types. For any other type getArgs returns an empty
            // array and index 0 throws ArrayIndexOutOfBoundsException.
            result = getArgs()[0];
        } else
        if ("ObjectType".equalsIgnoreCase(name)) {
            result = getText();
        } else
        if ("Parent".equalsIgnoreCase(name)) {
            return getParentNode();
        } else
        if ("ChildCount".equalsIgnoreCase(name)) {
            // getDepth always returns 0 here, so ChildCount reports no children.
            result = getDepth();
        } else
        if ("Exists".equalsIgnoreCase(name)) {
            result = true;
        } else
        if ("Id".equalsIgnoreCase(name)) {
            result = View.NO_ID;
        }
        
        // Names that match nothing give a wrapper holding null; Parent is the only case returned
        // unwrapped.
        return new ElementWrapper(result);
    }

    @Override
    public ElementNode getChildAt3(int aChild) {
        return null;
    }
    
    @Override
    public String getSessionId() {
        return view.getClass().getName();
    }
    
    @Override
    public void setListener(final MappingSearchNode aCallback) {
        callback = aCallback;
        // Dereferences the callback's item and its id, so a null in that chain throws here.
        callback.item.getId().toString();
    }
    
    @Override
    public void setTarget(ElementNode target) {
        parent = target;
    }
    
    @Override
    public DebugController getHook() {
        return null;
    }

    @Override
    public Object build() {
        return view;
    }

    @Override
    public int count() {
        // Computed on the first call and cached. A -1 from the registry leaves the field unset, so
        // the lookup repeats on the next call.
        if (rootIndex == -1){
            ViewIdRegistry rootStore = Recorder.getCollector().getState(view.getRootView());
            rootIndex = rootStore.idForView(view);
        }
        return rootIndex;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public ElementNode getParentNode() {
        return parent;
    }

    @Override
    public String getText() {
        String result = "";
        // Both buttons report "Button", the text box reports "TextBox", and any other type gives
        // the empty string.
        switch (type) {
            case JS_CTRL_BUTTON_POSITIVE:
            case JS_CTRL_BUTTON_NEGATIVE:
                result = "Button";
                break;
            case JS_CTRL_TEXTBOX_VALUE:
                result = "TextBox";
                break;
            
        }
        return result;
    }

    @Override
    public Object[] getArgs() {
        // Starts empty, so a type outside the three cases yields no arguments.
        Object[] result = new Object[0];
        switch (type) {
            case JS_CTRL_BUTTON_POSITIVE:
                result = new Object[] { "OK" };
                break;
            case JS_CTRL_BUTTON_NEGATIVE:
                result = new Object[] { "Cancel" };
                break;
            case JS_CTRL_TEXTBOX_VALUE:
                result = new Object[] { "Value" };
                break;
        }
        return result;
    }

    @Override
    public int getChildCount() {
        // Looks the view up first and registers it only when the cache has no id, so a view that
        // is already known keeps its id; the result is cached in resolvedId.
        if (resolvedId == -1) {
            resolvedId = CacheHolder.getObjectCache().getIdOf(view);
        }
        if (resolvedId == -1) {
            resolvedId = CacheHolder.getObjectCache().register(view);
        }
        return resolvedId;
    }

    @Override
    public MappingSearchNode getListener() {
        return callback;
    }

    @Override
    public String[] getStyles() {
        Object[] args = getArgs();
        String[] result;
        // Mirrors the identifier as a one-element array; for example, a negative button gives
        // {"Cancel"}, and an empty argument list gives an empty array.
        if (args.length > 0 && args[0] instanceof String) {
            result = new String[] { (String) args[0] };
        } 
        else {
            result = new String[0];
        }
        return result;
    }

    @Override
    public ArrayList getChildren() {
        // The attribute names that identify this control, in order; withName answers both.
        ArrayList result = new ArrayList();
        result.add("ObjectType");
        result.add("ObjectIdentifier");
        return result;
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.NT_JSDialogCtrl;
    }

}
