/*
 * Maps an Android view to a ViewType label. A table keyed by simple class name is filled once when
 * the class loads. getViewType first checks whether the view is the child directly under an
 * application window's decor that holds the content view, labelling it RootLayout; otherwise it
 * climbs the view's class chain until a simple name is in the table. getTypeNames lists the
 * table's labels, and WindowLayer decides the window type used by the root check.
 */
package com.web.automation;

import android.inputmethodservice.ExtractEditText;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsSeekBar;
import android.widget.AbsSpinner;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterViewAnimator;
import android.widget.AdapterViewFlipper;
import android.widget.AnalogClock;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.DialerFilter;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.MultiAutoCompleteTextView;
import android.widget.NumberPicker;
import android.widget.OverScroller;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.QuickContactBadge;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.ShareActionProvider;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.StackView;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextClock;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;
import android.widget.TwoLineListItem;
import android.widget.VideoView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;
import android.widget.ZoomButton;
import android.widget.ZoomControls;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ViewTypeMapper
{
	/**
	 * Keys are simple names, so a class of the same simple name from any package, such as an app's
	 * own Button, gets the same label; six layout classes share ViewType.Layout.
	 */
	private static HashMap typeMap;

	static
	{
		typeMap = new HashMap();
		typeMap.put(getSimpleTypeName(LinearLayout.class), ViewType.Layout);
		typeMap.put(getSimpleTypeName(FrameLayout.class), ViewType.Layout);
		typeMap.put(getSimpleTypeName(TableLayout.class), ViewType.Layout);
		typeMap.put(getSimpleTypeName(RelativeLayout.class), ViewType.Layout);
		typeMap.put(getSimpleTypeName(GridLayout.class), ViewType.Layout);
		typeMap.put(getSimpleTypeName(AbsoluteLayout.class), ViewType.Layout);
		typeMap.put(getSimpleTypeName(View.class), ViewType.View);
		typeMap.put(getSimpleTypeName(AbsListView.class), ViewType.AbsListView);
		typeMap.put(getSimpleTypeName(AbsSeekBar.class), ViewType.AbsSeekBar);
		typeMap.put(getSimpleTypeName(AbsSpinner.class), ViewType.AbsSpinner);
		// A literal key, so any class whose simple name is ActionBarView maps to ActionBar.
		typeMap.put("ActionBarView", ViewType.ActionBar);
		typeMap.put(getSimpleTypeName(AdapterView.class), ViewType.AdapterView);
		typeMap.put(getSimpleTypeName(AdapterViewAnimator.class), ViewType.AdapterViewAnimator);
		typeMap.put(getSimpleTypeName(AdapterViewFlipper.class), ViewType.AdapterViewFlipper);
		typeMap.put(getSimpleTypeName(AnalogClock.class), ViewType.AnalogClock);
		typeMap.put(getSimpleTypeName(AutoCompleteTextView.class), ViewType.AutoCompleteTextView);
		typeMap.put(getSimpleTypeName(Button.class), ViewType.Button);
		typeMap.put(getSimpleTypeName(CalendarView.class), ViewType.CalendarView);
		typeMap.put(getSimpleTypeName(CheckBox.class), ViewType.CheckBox);
		typeMap.put(getSimpleTypeName(CheckedTextView.class), ViewType.CheckedTextView);
		typeMap.put(getSimpleTypeName(Chronometer.class), ViewType.Chronometer);
		typeMap.put(getSimpleTypeName(CompoundButton.class), ViewType.CompoundButton);
		typeMap.put(getSimpleTypeName(DatePicker.class), ViewType.DatePicker);
		typeMap.put(getSimpleTypeName(DialerFilter.class), ViewType.DialerFilter);
		typeMap.put(getSimpleTypeName(DigitalClock.class), ViewType.DigitalClock);
		typeMap.put(getSimpleTypeName(EditText.class), ViewType.EditText);
		typeMap.put(getSimpleTypeName(ExpandableListView.class), ViewType.ExpandableListView);
		typeMap.put(getSimpleTypeName(ExtractEditText.class), ViewType.ExtractEditText);
		typeMap.put(getSimpleTypeName(Gallery.class), ViewType.Gallery);
		typeMap.put(getSimpleTypeName(GridView.class), ViewType.GridView);
		typeMap.put(getSimpleTypeName(HeaderViewListAdapter.class), ViewType.HeaderViewListAdapter);
		typeMap.put(getSimpleTypeName(HorizontalScrollView.class), ViewType.HorizontalScrollView);
		typeMap.put(getSimpleTypeName(ImageButton.class), ViewType.ImageButton);
		typeMap.put(getSimpleTypeName(ImageSwitcher.class), ViewType.ImageSwitcher);
		typeMap.put(getSimpleTypeName(ImageView.class), ViewType.ImageView);
		typeMap.put(getSimpleTypeName(ListPopupWindow.class), ViewType.ListPopupWindow);
		typeMap.put(getSimpleTypeName(ListView.class), ViewType.ListView);
		typeMap.put(getSimpleTypeName(MediaController.class), ViewType.MediaController);
		typeMap.put(getSimpleTypeName(MultiAutoCompleteTextView.class), ViewType.MultiAutoCompleteTextView);
		typeMap.put(getSimpleTypeName(NumberPicker.class), ViewType.NumberPicker);
		typeMap.put(getSimpleTypeName(OverScroller.class), ViewType.OverScroller);
		typeMap.put(getSimpleTypeName(PopupMenu.class), ViewType.PopupMenu);
		typeMap.put(getSimpleTypeName(PopupWindow.class), ViewType.PopupWindow);
		typeMap.put(getSimpleTypeName(ProgressBar.class), ViewType.ProgressBar);
		typeMap.put(getSimpleTypeName(QuickContactBadge.class), ViewType.QuickContactBadge);
		typeMap.put(getSimpleTypeName(RadioButton.class), ViewType.RadioButton);
		typeMap.put(getSimpleTypeName(RadioGroup.class), ViewType.RadioGroup);
		typeMap.put(getSimpleTypeName(RatingBar.class), ViewType.RatingBar);
		typeMap.put(getSimpleTypeName(ScrollView.class), ViewType.ScrollView);
		typeMap.put(getSimpleTypeName(SearchView.class), ViewType.SearchView);
		typeMap.put(getSimpleTypeName(SeekBar.class), ViewType.SeekBar);
		typeMap.put(getSimpleTypeName(ShareActionProvider.class), ViewType.ShareActionProvider);
		typeMap.put(getSimpleTypeName(Space.class), ViewType.Space);
		typeMap.put(getSimpleTypeName(Spinner.class), ViewType.Spinner);
		typeMap.put(getSimpleTypeName(StackView.class), ViewType.StackView);
		typeMap.put(getSimpleTypeName(Switch.class), ViewType.Switch);
		typeMap.put(getSimpleTypeName(TabHost.class), ViewType.TabHost);
		typeMap.put(getSimpleTypeName(TableRow.class), ViewType.TableRow);
		typeMap.put(getSimpleTypeName(TabWidget.class), ViewType.TabWidget);
		// TextClock was added in SDK 17, so its key exists only on 17 and later.
		if (Build.VERSION.SDK_INT >= 17)
		{
			typeMap.put(getSimpleTypeName(TextClock.class), ViewType.TextClock);
		}
		typeMap.put(getSimpleTypeName(TextSwitcher.class), ViewType.TextSwitcher);
		typeMap.put(getSimpleTypeName(TextView.class), ViewType.TextView);
		typeMap.put(getSimpleTypeName(TimePicker.class), ViewType.TimePicker);
		typeMap.put(getSimpleTypeName(ToggleButton.class), ViewType.ToggleButton);
		typeMap.put(getSimpleTypeName(TwoLineListItem.class), ViewType.TwoLineListItem);
		typeMap.put(getSimpleTypeName(VideoView.class), ViewType.VideoView);
		typeMap.put(getSimpleTypeName(ViewAnimator.class), ViewType.ViewAnimator);
		typeMap.put(getSimpleTypeName(ViewFlipper.class), ViewType.ViewFlipper);
		typeMap.put(getSimpleTypeName(ViewSwitcher.class), ViewType.ViewSwitcher);
		typeMap.put(getSimpleTypeName(WebView.class), ViewType.WebView);
		typeMap.put(getSimpleTypeName(ZoomButton.class), ViewType.ZoomButton);
		typeMap.put(getSimpleTypeName(ZoomControls.class), ViewType.ZoomControls);
	}

	/**
	 * Simple name without package, the form every table key uses.
	 */
	private static String getSimpleTypeName(Class clazz)
	{
		return clazz.getSimpleName();
	}

	/**
	 * True only when the root's layout params resolve to APP_WINDOW, the root's class name ends in
	 * a decor view name, and view's direct parent is that root. View must also be exactly a
	 * FrameLayout or LinearLayout or have a name ending in ActionBarOverlayLayout, and one of its
	 * direct children must have the id android.R.id.content.
	 */
	public static boolean isRootLayout(View view)
	{
		boolean foundContent = false;

		View root = view.getRootView();
		ViewGroup.LayoutParams lp = root.getLayoutParams();
		// Starting at SUB_WINDOW means a root without WindowManager.LayoutParams can never pass
		// the APP_WINDOW test below.
		WindowType type = WindowType.SUB_WINDOW;
		if (lp instanceof WindowManager.LayoutParams)
		{
			type = WindowLayer.resolveWindowType((WindowManager.LayoutParams) root.getLayoutParams());
		}
		String windowName = root.getClass().getName();
		// The parent check limits this to the decor's direct children.
		if (type == WindowType.APP_WINDOW && (windowName.endsWith("PhoneWindow$DecorView") || windowName.endsWith(".DecorView")) && root == view.getParent())
		{
			Class clazz = view.getClass();
			// Exact class equality, so subclasses of FrameLayout or LinearLayout are rejected
			// unless their name ends in ActionBarOverlayLayout.
			if (clazz.equals(FrameLayout.class) || clazz.equals(LinearLayout.class) || clazz.getName().endsWith("ActionBarOverlayLayout"))
			{
				ViewGroup group = (ViewGroup) view;
				int childCount = group.getChildCount();
				for (int i = 0; i < childCount; i++)
				{
					View v = group.getChildAt(i);
					// All children are checked without stopping; one content child is enough.
					if (v.getId() == android.R.id.content)
					{
						foundContent = true;
					}
				}
			}
		}
		return foundContent;
	}

	/**
	 * Returns one string per table entry, not per distinct label, so Layout appears six times and
	 * the array length equals the map size; order follows HashMap iteration and is not fixed.
	 */
	public static String[] getTypeNames()
	{
		String[] names = new String[typeMap.size()];
		Collection typeNames = typeMap.values();
		Iterator iter = typeNames.iterator();
		int i = 0;
		while (iter.hasNext())
		{
			names[i++] = iter.next().toString();
		}
		return names;
	}

	/**
	 * A root layout takes precedence over the table. Otherwise the view's class and then each
	 * superclass is looked up by simple name, stopping before Object; since View is a key, any
	 * view resolves to at least ViewType.View. A subclass of Button with no key of its own
	 * resolves to Button on the second step, while CheckBox matches its own key before
	 * CompoundButton or Button is reached.
	 */
	public static ViewType getViewType(View view)
	{
		ViewType type = null;
		if (isRootLayout(view))
		{
			type = ViewType.RootLayout;
		}
		else
		{
			boolean found = false;
			// found ends the loop on the first hit, so the most specific mapped class wins.
			for (Class clazz = view.getClass(); !clazz.equals(Object.class) && !found; )
			{
				String className = getSimpleTypeName(clazz);
				type = (ViewType) typeMap.get(className);
				if (type != null)
				{
					found = true;
				}
				else
				{
					clazz = clazz.getSuperclass();
				}
			}
		}
		return type;
	}
}
