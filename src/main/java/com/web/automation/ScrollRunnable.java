/*
 * Scrolls each scrollable ancestor of a view so that a target point, or the view, comes inside
 * that ancestor's padded bounds, then answers whether the point or view is visible. run collects
 * the ancestors with ScrollableFinder. For each ancestor it builds the padded bounds with
 * getPaddedBounds and gets a delta from computeHorizontalDelta and computeVerticalDelta, both of
 * which use computeAxisDelta. Offsets of -1 mean no point was given.
 */
package com.web.automation;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

final class ScrollRunnable implements Runnable
{
	final PostScrollTask owner;
	private final View view;
	private final int offsetX;
	private final int offsetY;

	ScrollRunnable(PostScrollTask owner, View view, int offsetX, int offsetY)
	{
		this.owner = owner;
		this.view = view;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * Returns the scroll needed to bring alignment inside minScroll to maxScroll, or 0 if it is
	 * already inside. The 5-pixel margin is added on both axes whenever offsetX is positive. For
	 * example, with min 100, max 500 and margin 5: alignment 50 gives -55, 600 gives 105 and 300
	 * gives 0. An alignment equal to min still gives -5.
	 */
	protected int computeAxisDelta(int minScroll, int maxScroll, int alignment)
	{
		int delta = 0;

		int threshold = 0;
		if (offsetX > 0)
			threshold = 5;

		if (alignment <= minScroll)
			delta = alignment - minScroll - threshold;
		else if (alignment > maxScroll)
			delta = (alignment - maxScroll) + threshold;

		return delta;
	}

	protected int computeVerticalDelta(Rect viewBounds, Rect scrollBounds)
	{
		int topAlignment = viewBounds.centerY();

		// A given offset aims at that row of the view. Otherwise a view shorter than the area aims
		// at its top edge when it sits above the area and at its bottom edge when not. A taller
		// view keeps its centre.
		if (offsetY >= 0)
		{
			topAlignment = viewBounds.top + offsetY;
		}
		else
		{
			if (viewBounds.height() < scrollBounds.height())
			{
				if (viewBounds.top < scrollBounds.top)
					topAlignment = viewBounds.top;
				else
					topAlignment = viewBounds.bottom;
			}
		}

		return computeAxisDelta(scrollBounds.top, scrollBounds.bottom, topAlignment);
	}

	protected void getPaddedBounds(ViewNode scrollableNode, Rect scrollBounds)
	{
		Rect tmp = new Rect();
		View view = scrollableNode.getView();
		// scrollBounds is overwritten in place, so run can reuse one Rect for every ancestor.
		ViewBounds.fillScreenBounds(view, tmp);

		scrollBounds.set(tmp);
		scrollBounds.bottom -= view.getPaddingBottom();
		scrollBounds.top += view.getPaddingTop();
		scrollBounds.left += view.getPaddingLeft();
		scrollBounds.right -= view.getPaddingRight();
	}

	protected int computeHorizontalDelta(Rect viewBounds, Rect scrollBounds)
	{
		int leftAlignment = viewBounds.centerX();

		if (offsetX >= 0)
		{
			leftAlignment = viewBounds.left + offsetX;
		}
		else
		{
			if (viewBounds.width() < scrollBounds.width())
			{
				if (viewBounds.left < scrollBounds.left)
					leftAlignment = viewBounds.left;
				else
					leftAlignment = viewBounds.right;
			}
		}

		return computeAxisDelta(scrollBounds.left, scrollBounds.right, leftAlignment);
	}

	public void run()
	{
		if (!view.isShown())
		{
			owner.response.addObject(false, boolean.class.getName());
			owner.waiter.signal();
			return;
		}

		WindowLayer[] roots = ViewInspector2.getRootNodes();
		ViewNode node = ViewTreeSearch.findNodeForView(view, roots);

		if (node == null)
		{
			owner.reportException();
			owner.waiter.signal();
			return;
		}

		Rect viewBounds = new Rect();
		ViewBounds.fillScreenBounds(view, viewBounds);

		ArrayList scrollables = ScrollableFinder.findScrollables(node);
		int count = scrollables.size();

		Rect scrollBounds = new Rect();

		for (int i = 0; i < count; i++)
		{
			ViewNode scrollableNode = (ViewNode)scrollables.get(i);
			int deltaX = 0, deltaY = 0;

			getPaddedBounds(scrollableNode, scrollBounds);

			deltaX = computeHorizontalDelta(viewBounds, scrollBounds);
			deltaY = computeVerticalDelta(viewBounds, scrollBounds);

			// A direction the view can't scroll is dropped, so the other axis can still move.
			if (!scrollableNode.getView().canScrollHorizontally(deltaX))
				deltaX = 0;

			if (!scrollableNode.getView().canScrollVertically(deltaY))
				deltaY = 0;

			if (deltaX != 0 || deltaY != 0)
			{
				scrollableNode.getView().scrollBy(deltaX, deltaY);
				// Bounds are refreshed after each scroll so the next, outer ancestor works from
				// the view's new position.
				ViewBounds.fillScreenBounds(view, viewBounds);
			}
		}

		ViewBounds.fillScreenBounds(view, viewBounds);

		Rect visibility = new Rect();
		if (!view.getGlobalVisibleRect(visibility))
			visibility.setEmpty();

		View root = view.getRootView();

		Rect frame = new Rect();
		ViewBounds.fillScreenBounds(root, frame);
		// getGlobalVisibleRect gives coordinates relative to the root view, so they are shifted by
		// the root's left and top to match viewBounds.
		visibility.offset(frame.left, frame.top);

		boolean isVisible = false;

		// With a point, visible means the point lies in the visible rect; without one, any
		// non-empty visible part counts.
		if (offsetX >= 0 && offsetY >= 0)
		{
			isVisible = visibility.contains(viewBounds.left + offsetX, viewBounds.top + offsetY);
		}
		else
		{
			isVisible = visibility.width() > 0 && visibility.height() > 0;
		}

		owner.response.addObject(isVisible, boolean.class.getName());
		owner.waiter.signal();
	}
}
