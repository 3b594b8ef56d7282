/*
 * Wraps an Android View as a node of the automation tree. The constructor fixes the view's
 * ViewType and its name string (xpath) once. Children are loaded on first use: a WebView gets one
 * PageElement built from its DebugController's page info, and a ViewGroup gets nodes from
 * ViewTreeBuilder. withName answers an attribute by trying the built-in names, then
 * ViewProperties, then Parent, and finally a reflective read of the view's fields. setIndex must
 * be called before getArgs, and the attribute list from getChildren depends on whether ControlText
 * exists and whether siblings share this node's name.
 */
package com.web.automation;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.NoSuchElementException;

class ViewElementNode extends ElementWrapper implements NodeInfo, Countable, ElementNode {
    /**
     * Filled lazily by loadChildren. An empty list means not yet loaded, so a view with no
     * children is scanned again on each call.
     */
    private ArrayList children = new ArrayList();
    private ElementNode parent = null;
    /**
     * Stays -1 until setIndex is called. getArgs throws while it is -1, and getX returns it as the
     * Index attribute.
     */
    private int index = -1;
    private ViewType type = ViewType.View;
    int resolvedId = -1;
    int position = 0;
    /**
     * 0 means the root window's flags have not been read. If the flags really are 0, they are read
     * again on each isVisible call.
     */
    int windowFlags = 0;
    MappingSearchNode callback = null;
    int rootIndex = -1;
    String xpath;
    private View view;

    public ViewElementNode(View view) {
        super(view);
        if (view == null) {
            throw new IllegalArgumentException("android view must be not null");
        }
        this.view = view;
        type = ViewTypeMapper.getViewType(view);
        xpath = ViewNames.getViewName(view, type);
    }
    
    public ViewElementNode(View next, int position) {
        this(next);
        this.position = position;
    }
    
    private Object getAttributeValue(String attrName) {
        Object result = null;
        if (attrName.equalsIgnoreCase("ObjectType")) {
            result = getText();
        }
        // The ObjectType check above is a separate if. No other name here equals ObjectType, so
        // its result survives this chain.
        if (attrName.equalsIgnoreCase("ChildCount")) {
            result = getDepth();
        }
        else if (attrName.equalsIgnoreCase("ViewID")) {
            result = getXpath();
        }
        else if (attrName.equalsIgnoreCase("Index")) {
            result = getX();
        }
        else if (attrName.equalsIgnoreCase("JavaClassName")) {
            String fullClassName = getClassName();
            // Keeps the text after the last dot, so "android.widget.Button" gives "Button". A name
            // without a dot is kept whole, because lastIndexOf returns -1.
            result = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
        }
        else if (attrName.equalsIgnoreCase("JavaFullClassName")) {
            result = getClassName();
        }
        return result;
    }
    
    private void loadChildren() {
        // Loads only while the list is empty. A RuntimeException from the debugger leaves the list
        // empty, so the next call tries again.
        if (view instanceof WebView && children.size() == 0) {
            try {
                final DebugController debugController = DebugController.forWebView((WebView) view);
                if (debugController != null) {
                    children.add(new PageElement(debugController.getPageInfo(), this));
                }
            }
            catch (RuntimeException e) {
                // do nothing
            }
        }
        else if (children.size() == 0) {
            if (view instanceof ViewGroup) {
                ViewTreeBuilder.collectChildNodes(this, children, TraversalMode.COMPRESS_MODE1);
            }
        }
    }
    
    /**
     * True when this node's Index exceeds 1. Otherwise it is true only when a sibling with the
     * same ViewID and ObjectType has an Index above 1; for example, two Buttons sharing a ViewID
     * with indexes 1 and 2 both need an index. A parent is required whenever Index is 1 or less.
     */
    private boolean needsIndex() {
        boolean result = true;
        String viewId = (String) withName("ViewID").build();
        String name = (String) withName("ObjectType").build();
        int childIndex = (Integer) withName("Index").build();
        if (childIndex <= 1) {
            ElementNode parent = getParentNode();
            for (int i = 0, count = parent.getDepth(); i < count; i++) {
                ElementNode child = parent.getChildAt3(i);
                if (child != this) {
                    String childViewId = (String) child.withName("ViewID").build();
                    String childName = (String) child.withName("ObjectType").build();
                    int childChildIndex = (Integer) child.withName("Index").build();
                    if (childViewId.equals(viewId) && childName.equals(name) && childChildIndex > 1) {
                        return true;
                    }
                }
            }
            result = false;
        }
        return result;
    }
    
    private boolean hasControlText() {
        boolean result = false;
        try {
            // The value is discarded; only whether a NoSuchElementException is thrown matters.
            ViewProperties.get("ControlText", view, null);
            result = true;
        }
        catch (NoSuchElementException e) {
            // ignore
        }
        return result;
    }

    @Override
    public int getX() {
        return index;
    }

    // The name without its _N suffix; "Touch_3" gives "Touch".
    private static String getBaseName(String name) {
        return isIndexedName(name) ? name.substring(0, name.lastIndexOf("_")) : name;
    }

    @Override
    public NodeBuilder withName(String name) {
        NodeBuilder result = null;
        final boolean indexedName = isIndexedName(name);
        // Names that are not indexed use 1. An objectIndex above 1 skips the attribute and
        // property lookups and goes straight to the field read.
        final int objectIndex = indexedName ? getIndex(name) : 1;
        Object attrValue;
        if (objectIndex <= 1 && (attrValue = getAttributeValue(name)) != null) {
            result = new ElementWrapper(attrValue);
        }
        if (result == null && objectIndex <= 1) {
            try {
                result = new ElementWrapper(ViewProperties.get(name, view, null));
            }
            catch (NoSuchElementException e) {
                e.printStackTrace();
            }
        }
        // Parent is tried only after the properties, so a view property named Parent takes
        // precedence.
        if (result == null && "Parent".equalsIgnoreCase(name)) {
            result = getParentNode();
        }
        // An indexed name with index 1 or less that nothing matched yields a null value instead of
        // the field read.
        if (indexedName && objectIndex <= 1 && result == null) { 
            result = new ElementWrapper(null); 
        }
        else if (result == null) {
            // The field read uses the base name, so "Touch_3" looks up Touch across the cached
            // members of the view's class hierarchy. Only the first ReadResult is used.
            ArrayList objectNames = new ArrayList();
            objectNames.add(getBaseName(name));
            ArrayList classMembers = ReflectionCache.getClassHierarchy(this.view.getClass());
            ArrayList memberCache = new ArrayList();
            ReflectionCache.loadMemberCache(memberCache, classMembers);
            ArrayList readFieldValues = FieldValueReader.readFieldValues(this.view, memberCache, objectNames);
            result = new ElementWrapper(((ReadResult) readFieldValues.get(0)).getValue());
        }
        return result;
    }

    @Override
    public ElementNode getChildAt3(int aChild) {
        loadChildren();
        // Loads the children first. An index outside 0 to getDepth()-1 throws from ArrayList.get.
        return (ElementNode) children.get(aChild);
    }
    
    @Override
    public void setListener(MappingSearchNode callback) {
        this.callback = callback;
    }
    
    /**
     * The parent must be a ViewElementNode or the cast throws. Its position is inherited.
     */
    public void setParent(ElementNode parent) {
        this.parent = parent;
        this.position = ((ViewElementNode) parent).position;
    }

    @Override
    public int getY() {
        return position;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    
    @Override
    public boolean isVisible() {
        if (windowFlags == 0) {
            WindowManager.LayoutParams rootParams = (WindowManager.LayoutParams) view.getRootView().getLayoutParams();
            windowFlags = rootParams.flags;
        }
        // Visible only when the root window has neither FLAG_NOT_TOUCH_MODAL nor
        // FLAG_NOT_FOCUSABLE set. The cast requires the root view's layout params to be
        // WindowManager.LayoutParams.
        return (windowFlags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0;
    }
    
    @Override
    public String getClassName() {
        // Root layouts report the generic ViewGroup class name rather than their concrete class.
        return type == ViewType.RootLayout ? ViewGroup.class.getName() : view.getClass().getName();
    }

    @Override
    public Object build() {
        return view;
    }

    @Override
    public int count() {
        // Computed on the first call and cached. A -1 from the registry leaves the field unset, so
        // the lookup repeats.
        if (rootIndex == -1){
            ViewIdRegistry rootStore = Recorder.getCollector().getState(view.getRootView());
            rootIndex = rootStore.idForView(view);
        }
        
        return rootIndex;
    }

    @Override
    public boolean isEnabled() {
        return view instanceof ViewGroup; 
    }

    @Override
    public int getDepth() {
        loadChildren();
        // Returns the number of child nodes after loading them; withName answers ChildCount with
        // this value.
        return children.size();
    }

    @Override
    public ElementNode getParentNode() {
        return parent;
    }

    @Override
    public String getText() {
        return type.name();
    }

    @Override
    public Object[] getArgs() {
        // An index above 1 gives {xpath, index}; for example, index 3 gives {xpath, 3}. Index 0 or
        // 1 gives {xpath} alone.
        if (index == -1) { throw new RuntimeException("node index does not defined!"); }
        Object[] result;
        if (index > 1) {
            result = new Object[2];
            result[1] = index;
        }
        else {
            result = new Object[1];
        }
        result[0] = xpath;
        return result;
    }

    @Override
    public int getChildCount() {
        // Asks the shared object cache first and registers the view only on a miss; the id is
        // cached in resolvedId.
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
        String[] result = new String[2];
        result[0] = "";
        try {
            result[0] = (String) ViewProperties.get("ControlText", view, null);
        }
        catch (NoSuchElementException e) {
            // ignore
        }
        // Removes every match of the type string, used as a regular expression, from xpath. A
        // missing ControlText leaves the first entry empty.
        result[1] = xpath.replaceAll(type.toString(), "");
        return result;
    }
    
    @Override
    public ArrayList getChildren() {
        ArrayList result = new ArrayList();
        // With ControlText, the identifiers are ViewID, ObjectType and ControlText, plus Index
        // only when needsIndex finds a clash with a sibling. Without ControlText, Index is always
        // included.
        if (hasControlText()) { 
            result.add("ViewID");
            result.add("ObjectType");
            result.add("ControlText");
            if (needsIndex()) {
                result.add("Index");
            }
        }
        else {
            result.add("ViewID");
            result.add("Index");
            result.add("ObjectType");
        }
        return result;
    }
    
    @Override
    public NodeType getNodeType() {
        return NodeType.NT_VIEW;
    }

    public String getXpath() {
        return xpath;
    }

    public View getView() {
        return view;
    }
}
