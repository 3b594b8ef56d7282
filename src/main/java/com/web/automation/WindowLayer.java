/*
 * Holds one window's view tree as a ViewNode root, together with the window's classified type.
 * setRootView or setRootGroup builds the tree and derives the type from the layout params, then
 * refreshRoot trims wrapper nodes off the top. The search methods run against that root, and clear
 * drops it.
 */
package com.web.automation;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class WindowLayer {

	ViewNode rootNode = null;
	public WindowType windowType;

	public static WindowType resolveWindowType(WindowManager.LayoutParams lp) {
		WindowType wtype = WindowType.APP_WINDOW;
		int layerType = lp.type;

		// Types in the application range, such as TYPE_APPLICATION, give APP_WINDOW; panels map to
		// SUB_WINDOW and attached dialogs to APP_ATTACHED_DIALOG; any other type, such as a system
		// window, keeps the APP_WINDOW default.
		if (layerType >= WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW
				&& layerType <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW) {
			wtype = WindowType.APP_WINDOW;
		} else if (layerType == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
			wtype = WindowType.SUB_WINDOW;
		} else if (layerType == WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG) {
			wtype = WindowType.APP_ATTACHED_DIALOG;
		}

		return wtype;
	}

	private void updateWindowType(ViewGroup.LayoutParams lp) {
		if (lp instanceof WindowManager.LayoutParams) {
			WindowManager.LayoutParams wmLp = (WindowManager.LayoutParams) lp;
			windowType = WindowLayer.resolveWindowType(wmLp);
		} else {
			// Params that are not WindowManager params, including null, mark the layer as a
			// sub-window.
			windowType = WindowType.SUB_WINDOW;
		}
	}

	public ViewNode getRootNode() {
		return rootNode;
	}

	public ViewNode findNodeAt(int x, int y) {
		return HitTester.hitTest(rootNode, x, y);
	}

	public void setRootView(View rootView) {
		if (rootView instanceof ViewGroup) {
			setRootGroup((ViewGroup) rootView);
		} else {
			// A single non-group view takes its window type from the params of the top view of its
			// hierarchy, not from its own.
			ViewGroup.LayoutParams lp = rootView.getRootView().getLayoutParams();
			updateWindowType(lp);

			rootNode = ViewNodeTreeBuilder.buildTree(rootView);

			refreshRoot();
		}
	}

	public void setRootGroup(ViewGroup rootGroup) {
		ViewGroup.LayoutParams lp = rootGroup.getLayoutParams();
		updateWindowType(lp);

		rootNode = ViewNodeTreeBuilder.buildTree(rootGroup);

		refreshRoot();
	}

	public boolean isViewAt(View v, int x, int y) {
		return HitTester.isViewAt(rootNode, v, x, y);
	}

	public ViewNode findNodeForView(View v) {
		return ViewNodeSearch.findFirstBelow(rootNode, new ViewNodeMatcher(this, v));
	}
	
	// Drops the action bar wrapper and the touch interceptor from the top of the tree.
	protected void refreshRoot() {
		boolean removeRootNode = false;

		// Needs rootNode to be built already; an action bar index other than -1 moves the root to
		// that child and detaches it from its parent.
		final View currentRoot = rootNode.getView();
		final int index = ViewTreeBuilder.getActionBarIndex(currentRoot);
		if (index != -1) {
			rootNode = rootNode.children.get(index);
			rootNode.parent = null;
		}

		final Class<?> rootViewClass = rootNode.getView().getClass();

		// The class test is exact, so a subclass of TouchInterceptorView stays as root; on a match
		// the first child becomes the root, which needs the interceptor to have at least one
		// child.
		if (rootViewClass.equals(TouchInterceptorView.class)) {
			removeRootNode = true;
		}

		if (removeRootNode) {
			rootNode = rootNode.children.get(0);
			rootNode.parent = null;
		}
	}

	public void clear() {
		rootNode = null;
	}

}
