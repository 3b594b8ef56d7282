/*
 * Builds node trees over the live Android view hierarchy and finds the node for a given view.
 * snapshotNodes makes one top-level node per visible root, starting below decor and popup frames
 * via getActionBarIndex and resolveView. collectChildNodes expands a node's children, either all
 * of them or, in COMPRESS_MODE1, with plain FrameLayout wrappers and single registered containers
 * flattened away. findNodeForView tries the node cache held by ViewInspector2 first, then descends
 * from the snapshot along the target's ancestor chain.
 */
package com.web.automation;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class ViewTreeBuilder {

    /**
     * Holds fully qualified names; isContainer matches a view's exact class name, so subclasses of
     * these layouts do not count.
     */
    private static HashSet containerClassNames = new HashSet();

    static {
        initContainers();
    }

    /**
     * A decor or popup container with more than one child gives the index of the first child whose
     * class name ends with the action-bar name for this SDK, else 0; any other view gives -1. A
     * decor whose second child is an ActionBarOverlayLayout gives 1 on SDK 18 and later.
     */
    public static int getActionBarIndex(View layout) {
        int idx = -1;
        String className = layout.getClass().getName();
        if (layout instanceof ViewGroup && (className.endsWith("PhoneWindow$DecorView") || className.endsWith(".DecorView") || className.endsWith("PopupWindow$PopupViewContainer"))) {
            ViewGroup group = (ViewGroup) layout;
            int count = group.getChildCount();
            if (count > 1) {
                for (int i = 0;  i < count; i++) {
                    View view = group.getChildAt(i);
                    className = view.getClass().getName();
                    if (className.endsWith(getActionBarClassName())) {
                        return i;
                    }
                }
            }
            idx = 0;
        }
        return idx;
    }

    /**
     * Here root is the view being searched for. The cached node's hook view is resolved through
     * findNodeForView, and that node's first child becomes the cache's target. The result is the
     * cached node if it builds to the searched view, else its child that does, else the cached
     * node itself. Null, when the resolved node has no first child, sends the caller to a full
     * search.
     */
    private static ElementNode findMatchingNode(View root, ElementNode targetNode) {
        ElementNode vn;
        ElementNode child = null;
        HookHolder cache = (HookHolder) targetNode;
        vn = findNodeForView(cache.getHook().getView());
        if (vn.getDepth() > 0) {
            ElementNode range = vn.getChildAt3(0);
            if (range != null) {
                cache.setTarget(range);
                if (targetNode.build() == root) {
                    child = targetNode;
                } else {
                    int depth = targetNode.getDepth();
                    int i = 0;
                    for (i = 0; i < depth; i++) {
                        range = targetNode.getChildAt3(i);
                        if (range.build() == root) {
                            break;
                        }
                    }
                    if (i >= depth) {
                        range = null;
                    }
                    if (range == null) {
                        child = targetNode;
                    } else {
                        child = range;
                    }
                }
            }
        }
        return child;
    }

    /**
     * Returns the first node in array order whose view lies anywhere on the path, not the deepest;
     * scanning stops at the first non-view node.
     */
    private static ElementNode findDeepestMatch(ElementNode[] branchNodes, View[] ancestryPath) {
        int len = branchNodes.length;
        for (int i = 0; i < len; i++) {
            NodeType type = branchNodes[i].getNodeType();
            if (type == NodeType.NT_VIEW) {
                ViewElementNode vn = (ViewElementNode) branchNodes[i];
                View node = vn.getView();
                for (int ii = 0; ii < ancestryPath.length; ii++) {
                    if (ancestryPath[ii] == node) {
                        return vn;
                    }
                }
            } else {
                break;
            }
        }
        return null;
    }

    /**
     * Indexing waits for the full list because assignIndices compares each node with the later
     * ones.
     */
    private static void collectNodes(View view, ArrayList children, TraversalMode mode) {
        collectChildren(view, children, mode);
        assignIndices(children);
    }

    /**
     * node must be a ViewElementNode. children is cleared and refilled, and each new child gets node as
     * its parent.
     */
    public static void collectChildNodes(ElementNode node, ArrayList children, TraversalMode mode) {
        collectNodes(((ViewElementNode) node).getView(), children, mode);
        // Nodes lifted out of flattened containers also get node as their parent, skipping the
        // container.
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ((ViewElementNode) children.get(i)).setParent(node);
        }
    }

    /**
     * Takes a fully qualified name; it only affects COMPRESS_MODE1 under a FrameLayout with one
     * child.
     */
    public static void registerContainer(String classname) {
        containerClassNames.add(classname);
    }

    /**
     * Only nodes whose getX() is -1 take part. Each pass of the outer loop sets its node to 1 and
     * numbers the later nodes with equal getText() and getXpath() from 2 upward; the outer node's
     * text and xpath must be non-null.
     */
    private static void assignIndices(ArrayList nodes) {
        int nodeCount = nodes.size();
        int startIdx = 0;
        ViewElementNode target = null;
        for (int i = startIdx; i < nodeCount; i++) {
            target = (ViewElementNode) nodes.get(i);
            if (target.getX() == -1) {
                target.setIndex(1);
                int count = 1;
                for (int k = i + 1; k < nodeCount; k++) {
                    ViewElementNode vn = (ViewElementNode) nodes.get(k);
                    if (vn.getX() == -1 && target.getText().equals(vn.getText()) && target.getXpath().equals(vn.getXpath())) {
                        count++;
                        vn.setIndex(count);
                    }
                }
            }
        }
    }

    public static ElementNode[] snapshotNodes() {
        View[] roots = ViewInspector2.getVisibleRootViews();
        ArrayList nodes = new ArrayList();
        int rootCount = roots.length;
        View hero;
        for (int i = 0; i < rootCount; i++) {
            // Decor and popup roots are replaced by the child getActionBarIndex picks, and the
            // array slot is updated too.
            hero = resolveView(roots[i]);
            roots[i] = hero;
            nodes.add(new ViewElementNode(hero, i));
        }
        assignIndices(nodes);

        ElementNode[] branchNodes = new ElementNode[rootCount];
        for (int i = 0; i < rootCount; i++) {
            branchNodes[i] = (ElementNode) nodes.get(i);
        }
        return branchNodes;
    }

    public static ElementNode wrapNode(View view) {
        return new ViewElementNode(view);
    }

    private static void initContainers() {
        containerClassNames.clear();
        containerClassNames.add(AbsoluteLayout.class.getName());
        containerClassNames.add(FrameLayout.class.getName());
        containerClassNames.add(RelativeLayout.class.getName());
        containerClassNames.add(GridLayout.class.getName());
        containerClassNames.add(LinearLayout.class.getName());
    }

    /**
     * Fills children with nodes for a ViewGroup's direct children, or leaves it empty for any
     * other view. In COMPRESS_MODE1 a NumberPicker gets no children, an exact FrameLayout or
     * TouchInterceptorView child is replaced by its own collected children recursively, and a
     * FrameLayout holding exactly one registered container is replaced by that container's
     * children. A LinearLayout holding a TextView and a FrameLayout with a Button and an ImageView
     * thus yields TextView, Button, ImageView.
     */
    private static void collectChildren(View view, ArrayList children, TraversalMode mode) {
        children.clear();
        ArrayList candidates = new ArrayList();
        ViewElementNode vn;
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int childCount = parent.getChildCount();
            View cv;
            // collect candidates
            for (int i = 0; i < childCount; i++) {
                cv = parent.getChildAt(i);
                if (cv != null) {
                    candidates.add(cv);
                }
            }
            if (mode == TraversalMode.COMPRESS_MODE1) {
                // a NumberPicker's inner views are not collected
                if (!isNotNumberPicker(view)) {
                    candidates.clear();
                }
                int count = candidates.size();
                View child;
                int containerCount = 0;
                // This is instanceof, so FrameLayout subclasses take this branch, unlike
                // isFrameOrCompress, which needs the exact class.
                if (isFrameLayout(view)) {
                    if (count == 1 && isContainer((View) candidates.get(0))) {
                        // the container is special make it "matter"
                        ArrayList all = new ArrayList();
                        collectChildren((View) candidates.get(0), all, mode);
                        children.addAll(all);
                    } else {
                        for (int i = 0; i < count; i++) {
                            vn = new ViewElementNode((View) candidates.get(i));
                            children.add(vn);
                        }
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        child = (View) candidates.get(i);
                        if (isFrameOrCompress(child)) {
                            // if the view is a FrameLayout or TouchInterceptorView(COMPRESS_MODE1), add its children
                            ArrayList all = new ArrayList();
                            collectChildren((View) candidates.get(i), all, mode);
                            containerCount = all.size();
                            for (int j = 0; j < containerCount; j++) {
                                children.add(all.get(j));
                            }
                        } else {
                            children.add(new ViewElementNode(child));
                        }
                    }
                }
            } else if (mode == TraversalMode.ALL_VIEWS) {
                // add every direct child
                int count = candidates.size();
                for (int i = 0; i < count; i++) {
                    children.add(new ViewElementNode((View) candidates.get(i)));
                }
            }
        }
    }

            public static void unregisterContainer(String classname) {
        containerClassNames.remove(classname);
    }

    /**
     * The descent takes, at each level, the first child whose view is on target's ancestor chain.
     * It ends at target's node or, when no child qualifies, at the deepest ancestor node reached.
     * Returns null when no root node is on the chain.
     */
    public static ElementNode findNodeForView(View target) {
        ElementNode root = null;
        View targetRoot = target.getRootView();
        ElementNode cache = ViewInspector2.getNodeCacheView().getTarget();
        if (cache != null) {
            // Comparing root views stops a cache from another window being used.
            if (((View) cache.build()).getRootView() == targetRoot && (root = findMatchingNode(target, cache)) != null) {
                return root;
            }
        }
        ElementNode[] roots = snapshotNodes();
        View[] ancestry = getAncestry(target);
        root = findDeepestMatch(roots, ancestry);
        if (root != null) {
            int childCount = 0;
            ElementNode last = root;
            do {
                // getDepth() serves as the number of children reachable through getChildAt3.
                childCount = root.getDepth();
                ElementNode[] children = new ElementNode[childCount];
                for (int i = 0; i < childCount; i++) {
                    children[i] = root.getChildAt3(i);
                }
                last = root;
                root = findDeepestMatch(children, ancestry);
                if (root == null) {
                    break;
                }
                // The chain ends with target itself, so its node is the final stop.
                if (((ViewElementNode)root).getView() == ancestry[ancestry.length - 1]) {
                    break;
                }
            } while (root != null);

            if (root == null) {
                root = last;
            }
        }
        return root;
    }

    /**
     * Matched as a suffix: above SDK 17 any name ending in ActionBarOverlayLayout, at 17 and below
     * any name ending in LinearLayout.
     */
    private static String getActionBarClassName() {
        return Build.VERSION.SDK_INT > 17 ? "ActionBarOverlayLayout" : "LinearLayout";
    }

    private static boolean isFrameOrCompress(View child) {
        return child.getClass().equals(FrameLayout.class) || child.getClass().equals(TouchInterceptorView.class);
    }

    private static boolean isFrameLayout(View view) {
        return view instanceof FrameLayout;
    }

    private static boolean isNotNumberPicker(View view) {
        return !(view instanceof NumberPicker);
    }

    private static boolean isContainer(View child) {
        return containerClassNames.contains(child.getClass().getName());
    }

    /**
     * An exact TouchInterceptorView picked from the decor is skipped in favour of its first child;
     * views getActionBarIndex rejects come back as they are.
     */
    private static View resolveView(View top) {
        View child = top;
        int idx = getActionBarIndex(child);
        if (idx != -1) {
            View cv = ((ViewGroup)child).getChildAt(idx);
            if (cv.getClass().equals(TouchInterceptorView.class)) {
                child = ((ViewGroup) cv).getChildAt(0);
            } else {
                child = cv;
            }
        }

        return child;
    }

    /**
     * Index 0 is the outermost View ancestor and the last element is view; the walk stops at the
     * first parent that is not a View.
     */
    private static View[] getAncestry(View view) {
        ArrayList ancestry = new ArrayList();
        ancestry.add(view);
        ViewParent pr = view.getParent();
        while (pr instanceof View) {
            ancestry.add(pr);
            pr = pr.getParent();
        }
        Collections.reverse(ancestry);
        View[] ret = new View[ancestry.size()];
        ancestry.toArray(ret);
        return ret;
    }

}
