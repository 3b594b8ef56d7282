/*
 * Finds the ElementNode in the view tree that matches a DOM element, starting either from a screen
 * point or from a given Element, and collects records for element subtrees. Both lookups build an
 * Element path whose last entry is the target, then descend from the web view's first child with
 * matchPath. collectRecords runs the shared TreeWalker with VisibleTextFilter into a
 * RecordCollector and stores each record's kind per session in recordCache, which getCachedIndex
 * reads back. The static fields are shared by every caller.
 */
package com.web.automation;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

public class ElementLocator {
    static TagInfoMap tagSpecs = new TagInfoMap();
    static TreeWalker mapper = new TreeWalker();
    static HookFilter filter = new VisibleTextFilter();
    /**
     * Maps a session's hashCode to a SparseIntArray that cacheRecord fills.
     */
    static HashMap recordCache = new HashMap();

    public static int getCachedIndex(Element node) {
        DebugController session = node.getSession();
        SparseIntArray cache = (SparseIntArray) recordCache.get(session.hashCode());
        // Returns 0 when the session has no cache yet, but -1 when a cache exists and lacks this
        // element's id.
        int result = 0;
        if (cache != null) {
            result = cache.get(node.getElementId(), -1);
        }
        return result;
    }

    public static ElementNode findElement(int x, int y, DebugController session) {
        ElementNode result = null;

        if (session != null) {
            // The root is fetched even when the point lookup later fails; the method returns null
            // whenever fetchNodes does.
            ElementNode root = rootElement(session);
            Element[] path = fetchNodes(x, y, session);
            if (path != null) {
                result = matchPath(root, path[path.length - 1], path);
            }
        }

        return result;
    }

    private static ElementNode matchPath(ElementNode root, Element target, Element[] path) {
        int pathLength = path.length;

        if (root != null && path.length > 0) {
            ElementNode currentNode = root;
            int pathIndex = 0;

            // Descend level by level; the last child matching a remaining path element becomes the next level.
            while (currentNode != null && pathIndex < pathLength) {
                ElementNode nextNode = null;
                int childCount = currentNode.getDepth();
                int childIndex = 0;
                while (childIndex < childCount) {
                    ElementNode childNode = currentNode.getChildAt3(childIndex);
                    // Only web-control children are compared. Each one is checked against every
                    // remaining path element, not just the next, so path levels absent from the
                    // tree are skipped; with path [html, body, div] and a child for div, the match
                    // is at searchIndex 2 and pathIndex becomes 3.
                    if (childNode.getNodeType() == NodeType.NT_WEBCTRL) {
                        Element element = (Element) childNode.build();
                        int searchIndex = pathIndex;
                        while (searchIndex < pathLength) {
                            if (element.getElementId() == path[searchIndex].getElementId()) {
                                pathIndex = searchIndex + 1;
                                nextNode = childNode;
                                break;
                            }
                            searchIndex++;
                        }
                    }
                    childIndex++;
                }
                // When no child matches, currentNode is the deepest node matched so far.
                if (nextNode == null) {
                    break;
                }
                currentNode = nextNode;
            }

            // If the loop never descended, currentNode is still the root. The node is returned
            // only when it builds an Element whose id equals the target's; otherwise the result is
            // null.
            Object pathEnd = currentNode.build();
            if (pathEnd instanceof Element) {
                Element endElement = (Element) pathEnd;
                return endElement.getElementId() == target.getElementId() ? currentNode : null;
            }
        }

        return null;
    }

    /**
     * Returns null when the web view has no node in the view tree.
     */
    private static ElementNode rootElement(DebugController session) {
        ElementNode nodeInfo = ViewTreeBuilder.findNodeForView(session.getWebView());
        if (nodeInfo != null) {
            nodeInfo = nodeInfo.getChildAt3(0);
        }
        return nodeInfo;
    }

    private static void cacheRecord(WebControlNode node) {
        Element element = node.getElement();
        int key = element.getSession().hashCode();
        SparseIntArray cache = (SparseIntArray) recordCache.get(key);
        if (cache == null) {
            cache = new SparseIntArray();
            recordCache.put(key, cache);
        }
        int elementId = node.getChildCount();
        cache.put(elementId, node.getKind());
    }

    private static void cacheRecords(ElementNode[] nodes) {
        for (int i = 0; i < nodes.length; i++) {
            // The cast holds because RecordCollector.addRecord creates only WebControlNode
            // records.
            WebControlNode node = (WebControlNode) nodes[i];
            cacheRecord(node);
        }
    }

    public static ElementNode[] collectRecords(Element[] topNodes) {
        // Each call uses a fresh collector, so keys are unique only within one collection; a null
        // or empty input yields an empty array and caches nothing.
        RecordCollector collector = new RecordCollector();
        if (topNodes != null && topNodes.length > 0) {
            mapper.walkAll(topNodes, collector, filter);
        }
        ElementNode[] records = collector.toArray();
        cacheRecords(records);
        return records;
    }

    public static ElementNode[] collectFor(Element node) {
        Element[] topNodes = NameResolver.getChildren(node);
        return collectRecords(topNodes);
    }

    /**
     * Returns null when there are no ids, on a timeout, or when any id can't be resolved to an
     * Element, so a partial path is never returned.
     */
    private static Element[] fetchNodes(int x, int y, DebugController session) {
        boolean failed = false;
        Element[] elements = null;
        try {
            int[] domElements = session.getNodeIdsAt(x, y);
            if (domElements == null) {
                return null;
            }
            int count = domElements.length;
            elements = new Element[count];
            for (int i = 0; i < count; i++) {
                elements[i] = session.findElement(domElements[i]);
                if (elements[i] == null) {
                    failed = true;
                    break;
                }
            }
        }
        catch (TimeoutException e) {
            return null;
        }
        return failed ? null : elements;
    }

    public static ElementNode findElementFor(Element target) {
        DebugController session = target.getSession();
        ElementNode root = rootElement(session);
        Element[] path = ancestorsOf(target);
        return matchPath(root, target, path);
    }

    /**
     * Follows getParent until it returns null; a timeout stops the walk early, leaving a shorter
     * path. The list is then reversed so the root comes first and the target last.
     */
    private static Element[] ancestorsOf(Element node) {
        ArrayList list = new ArrayList();
        Element current = node;
        while (current != null) {
            list.add(current);
            try {
                current = current.getParent();
            }
            catch (TimeoutException e) {
                e.printStackTrace();
                break;
            }
        }
        Collections.reverse(list);
        Element[] result = new Element[list.size()];
        list.toArray(result);
        return result;
    }

}
