/*
 * Waits until text matching a wildcard pattern is visible, then calls setFlag(true); every
 * callback acts only while isEnabled is false. Root views are scanned from the end of the
 * root-view array. Of the application windows, only the first one met is checked, or the second
 * one on a retry, while every other window type is always checked. A root without the text gets a
 * global-layout listener, and layout passes start a fresh scan until the text appears or watching
 * stops.
 */
package com.web.automation;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VisibleTextWatcher extends TimedTask implements ViewTreeObserver.OnGlobalLayoutListener
{
	/**
	 * Roots that currently carry this watcher as a layout listener; unregisterListeners empties
	 * it.
	 */
	private List visibleViews;
	/**
	 * Limits how often a layout pass can start a rescan; only its shouldRecord answer is used.
	 */
	private Debouncer stabilityChecker;
	private String targetText;

	public VisibleTextWatcher(long timestamp, String targetText)
	{
		super(timestamp);
		this.visibleViews = new ArrayList();
		this.stabilityChecker = new Debouncer();
		this.targetText = targetText;
		// Because the scan runs in the constructor, the pattern may already be found, and the flag
		// set, before the object is returned.
		this.scanInitial();
	}

	// application window type range
	private boolean isValidLevel(int level)
	{
		return level >= 1 && level <= 99;
	}

	private boolean containsText(View view, String text)
	{
		boolean contains = false;

		// A ViewGroup is searched whatever its own visibility, depth-first, stopping at the first
		// child that matches. A TextView counts only if it is visible and has some on-screen area.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
		{
			Rect rect = new Rect();

			if (view.getGlobalVisibleRect(rect))
			{
				String viewText = ((TextView) view).getText().toString();

				if (viewText != null && !viewText.isEmpty())
				{
					contains = WildcardMatcher.matchWildcard(text, viewText, false);
				}
			}
		}
		else if (view instanceof ViewGroup)
		{
			ViewGroup groupView = (ViewGroup) view;
			int count = groupView.getChildCount();

			for (int i = 0; i < count; ++i)
			{
				if (this.containsText(groupView.getChildAt(i), text))
				{
					contains = true;
					break;
				}
			}
		}

		return contains;
	}

	private void scanViews(boolean secondVisible)
	{
		View[] views = InputSimulator.getRootViews();
		boolean visibleScanned = false;
		int windowCount = 0;
		// Selects which application window to check. With application-window roots A, B, C in
		// array order, the scan meets C first: an initial scan checks only C, and a retry checks
		// only B.
		int targetCount = secondVisible ? 1 : 0;

		for (int i = views.length - 1; i >= 0; --i)
		{
			View view = views[i];
			android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();

			// Roots whose layout params are not WindowManager.LayoutParams are skipped.
			if (lp instanceof WindowManager.LayoutParams)
			{
				int windowType = ((WindowManager.LayoutParams) lp).type;

				if (this.isValidLevel(windowType))
				{
					if (!visibleScanned)
					{
						// windowCount counts only application windows. Once the target index is
						// reached, visibleScanned stops any later application window from being
						// checked.
						if (windowCount++ == targetCount)
						{
							visibleScanned = true;
							this.onViewAttached(view);
						}
					}
				}
				else
				{
					// Windows with types outside the application range, such as sub-windows and
					// system windows, are checked on every scan.
					this.onViewAttached(view);
				}
			}
		}
	}

	private void scanInitial()
	{
		this.scanViews(false);
	}

	private void scanRetry()
	{
		this.scanViews(true);
	}

	private void unregisterListeners()
	{
		// Below API level 16 the older removal method name is used.
		Iterator iterator = this.visibleViews.iterator();

		while (iterator.hasNext())
		{
			View view = (View) iterator.next();
			ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
			if (Build.VERSION.SDK_INT < 16)
			{
				viewTreeObserver.removeGlobalOnLayoutListener(this);
			}
			else
			{
				viewTreeObserver.removeOnGlobalLayoutListener(this);
			}
		}

		this.visibleViews.clear();
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		// A resumed activity restarts the search from a clean state, beginning with the first
		// application window.
		if (!this.isEnabled())
		{
			this.unregisterListeners();
			this.scanInitial();
		}
	}

	@Override
	public void onViewAttached(View view)
	{
		if (!this.isEnabled())
		{
			if (this.containsText(view, this.targetText))
			{
				this.setFlag(true);
				this.unregisterListeners();
			}
			else
			{
				ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
				viewTreeObserver.addOnGlobalLayoutListener(this);
				this.visibleViews.add(view);
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		// On pause the scan retries with the second application window instead of the first.
		if (!this.isEnabled())
		{
			this.unregisterListeners();
			this.scanRetry();
		}
	}

	@Override
	public void onViewDetached(View view)
	{
		// This runs even after the flag is set. The view stays in visibleViews, so
		// unregisterListeners later removes the listener from it again.
		ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
		if (Build.VERSION.SDK_INT < 16)
		{
			viewTreeObserver.removeGlobalOnLayoutListener(this);
		}
		else
		{
			viewTreeObserver.removeOnGlobalLayoutListener(this);
		}

	}

	@Override
	public void onStopWatching()
	{
		this.unregisterListeners();
	}

	@Override
	public void onGlobalLayout()
	{
		if (!this.isEnabled())
		{
			// A layout pass leads to a full rescan only when shouldRecord returns true.
			if (this.stabilityChecker.shouldRecord())
			{
				this.unregisterListeners();
				this.scanInitial();
			}
		}
	}
}
