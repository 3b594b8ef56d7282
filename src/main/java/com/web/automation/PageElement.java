/*
 * Represents a web page as a node in the element tree for one WebViewInfo. Its children are an
 * optional node from the node cache view, followed by records collected from the page's top-level
 * elements. The children are loaded on the first call to getDepth or getChildAt3. withName answers
 * property queries, count caches an id from the recorder's view state, and getStyles builds a
 * short name from the URL.
 */
package com.web.automation;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public class PageElement implements Countable, ElementNode {
    private static final String SCHEME_SEPARATOR = "://";

    WebViewInfo page = null;
    private ArrayList children = new ArrayList();
    ElementNode parent = null;
    MappingSearchNode listener = null;
    private int cachedIndex = -1;
    /**
     * Holds the URL read at construction, so withName and getArgs never see a later URL change.
     */
    private Object[] pageArgs = null;

    public PageElement(WebViewInfo page, ElementNode parent) {

        if (page == null) {
            throw new RuntimeException("page can not be null");
        }

        this.page = page;
        this.parent = parent;

        pageArgs = new Object[1];
        pageArgs[0] = this.page.getUrl();
    }

    private void loadChildren() {
        // Loads only while the list is empty, so an empty result is retried on the next call. A
        // TimeoutException is printed, and anything added before it stays, which stops later
        // reloads.
        if (children.size() == 0) {
            try {
                TargetProvider cache = ViewInspector2.getNodeCacheView();
                ElementNode textNodeInfo = cache.getTarget();
                if (textNodeInfo != null) {
                    children.add(textNodeInfo);
                }

                Element[] topNodes = page.getHook().getElements();
                if (topNodes != null && topNodes.length > 0) {
                    ElementNode[] nodes = ElementLocator.collectRecords(topNodes);
                    for (int i = 0; i < nodes.length; i++) {
                        children.add(nodes[i]);
                        // Each record is reparented to this page, so walking up from a record
                        // reaches it.
                        WebControlNode e = (WebControlNode) nodes[i];
                        e.setParent(this);
                    }
                }
            }
            catch (TimeoutException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Object build() {
        return page;
    }

    @Override
    public int count() {
        // -1 marks the id as not yet computed; it is looked up once from the root view's registry
        // using the page state and then reused.
        if (cachedIndex == -1) {
            ViewStateCache vi = Recorder.getCollector();
            ViewIdRegistry indexer = vi.getState(page.getHook().getView().getRootView());
            cachedIndex = indexer.idForInt(page.getState());
        }

        return cachedIndex;
    }

    @Override
    public NodeBuilder withName(String key) {

        NodeBuilder result;
        // Keys are compared ignoring case. "parent" returns the parent node itself, and every
        // other key wraps a value in ElementWrapper.
        if ("parent".equalsIgnoreCase(key)) {
            result = parent;
        }
        else {
            Object value;
            if ("childCount".equalsIgnoreCase(key)) {
                // Reading childCount triggers child loading.
                value = getDepth();
            }
            else if ("ObjectType".equalsIgnoreCase(key)) {
                value = getText();
            }
            else if ("URL".equalsIgnoreCase(key)) {
                value = pageArgs[0];
            }
            else {
                // Keys other than the ones handled above go to PropertyLookup with the page.
                value = PropertyLookup.readPageProperty(key, page);
            }
            result = new ElementWrapper(value);
        }

        return result;
    }

    @Override
    public int getDepth() {
        loadChildren();
        return children.size();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public ElementNode getParentNode() {
        return parent;
    }

    @Override
    public ElementNode getChildAt3(int index) {
        loadChildren();
        return (ElementNode) children.get(index);
    }

    @Override
    public String getText() {
        return "Page";
    }

    @Override
    public Object[] getArgs() {
        // A new array is returned on each call, so callers cannot change pageArgs.
        return  new Object[] { this.pageArgs[0] };
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.NT_PAGE;
    }

    @Override
    public int getChildCount() {
        // Returns the page state; the number of children comes from getDepth.
        return page.getState();
    }

    @Override
    public void setListener(MappingSearchNode listener) {
        this.listener = listener;
    }

    @Override
    public MappingSearchNode getListener() {
        return listener;
    }

    @Override
    public String[] getStyles() {

        String value = page.getUrl();
        int idx = value.indexOf(SCHEME_SEPARATOR);
        if (idx != -1) {
            value = value.substring(idx + SCHEME_SEPARATOR.length());
        }

        String[] result = new String[1];
        result[0] = WildcardMatcher.sanitizeLetters(value, 32);
        return result;
    }

    @Override
    public ArrayList getChildren() {
        // Names of the properties this node lists for callers.
        ArrayList result = new ArrayList();
        result.add("URL");
        result.add("ObjectType");
        return result;
    }
}
