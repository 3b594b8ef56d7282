/*
 * Finds the ancestors of a node whose content area is smaller than the child they hold, and does
 * the walk on the main thread. When already on that thread it collects directly; otherwise it
 * posts CollectScrollablesRunnable and waits on its signal.
 */
package com.web.automation;

import android.graphics.Rect;

import java.util.ArrayList;

public class ScrollableFinder
{
	public static ArrayList findScrollables(ViewNode parent)
	{
		ArrayList scrollables = new ArrayList();
		Signal waiter = new Signal(false);
		
		if (ViewInspector2.isMainThread())
		{
			scrollables.addAll(collectScrollableChildren(parent));
		}
		else
		{
			ViewInspector2.post(new CollectScrollablesRunnable(scrollables, parent, waiter));
			try
			{
				waiter.await();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		return scrollables;
	}
	
    /**
     * Walks up from the node, comparing each ancestor with its own direct child rather than the
     * start node. For example, a child 300 high in a parent whose content area is 200 high adds
     * that parent. The list is ordered nearest ancestor first.
     */
    static ArrayList collectScrollableChildren(ViewNode view)
	{
    	ViewNode parent = view.getParent();
    	
		ArrayList scrollables = new ArrayList();
		
		Rect viewBounds = new Rect();
		Rect contentBounds = new Rect();
		
		while (parent != null)
		{
			ViewBounds.fillScreenBounds(view.getView(), viewBounds);
			ViewBounds.fillContentBounds(parent.getView(), contentBounds);
			
			if(contentBounds.height() < viewBounds.height() || contentBounds.width() < viewBounds.width())
				scrollables.add(parent);
			
			view = parent;
			parent = parent.getParent();
		}
		
		return scrollables;
	}
}
