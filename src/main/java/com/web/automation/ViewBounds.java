package com.web.automation;

import android.graphics.Rect;
import android.view.View;

/**
 * A view's bounds in screen coordinates.
 */
public class ViewBounds {
	public static Rect getScreenBounds(View view) {
		Rect rect = new Rect();
		fillScreenBounds(view, rect);
		return rect;
	}

	public static void fillScreenBounds(View view, Rect rect) {
		int[] pos = new int[2];
		view.getLocationOnScreen(pos);
		rect.set(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());
	}

	/**
	 * The screen bounds less the view's padding: the area its content is shown in.
	 */
	public static void fillContentBounds(View view, Rect rect) {
		fillScreenBounds(view, rect);
		rect.left += view.getPaddingLeft();
		rect.top += view.getPaddingTop();
		rect.right -= view.getPaddingRight();
		rect.bottom -= view.getPaddingBottom();
	}
}
