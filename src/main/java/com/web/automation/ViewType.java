/*
 * Lists the type labels that ViewTypeMapper gives views, most of them named after Android widget
 * classes.
 */
package com.web.automation;

public enum ViewType
{
	/**
	 * Layout is shared by six layout classes in ViewTypeMapper's table, ActionBar comes from the
	 * literal name ActionBarView, and RootLayout is never a table value, only the result of
	 * isRootLayout.
	 */
	Control, Layout, View, AbsListView, AbsSeekBar, AbsSpinner, AdapterView, ActionBar, AdapterViewAnimator, AdapterViewFlipper, AlphabetIndexer,
	AnalogClock, ArrayAdapter, AutoCompleteTextView, BaseAdapter, BaseExpandableListAdapter, Button, CalendarView, CheckBox, CheckedTextView,
	Chronometer, CompoundButton, CursorAdapter, CursorTreeAdapter, DatePicker, DialerFilter, DigitalClock, EdgeEffect, EditText, ExpandableListView,
	ExtractEditText, Filter, Gallery, GridView, HeaderViewListAdapter, HorizontalScrollView, ImageButton, ImageSwitcher, ImageView,
	ListPopupWindow, ListView, MediaController, MultiAutoCompleteTextView, NumberPicker, OverScroller, PopupMenu, PopupWindow, ProgressBar,
	QuickContactBadge, RadioButton, RadioGroup, RatingBar, RemoteViews, RemoteViewsService, ResourceCursorAdapter, ResourceCursorTreeAdapter, Scroller,
	ScrollView, SearchView, SeekBar, ShareActionProvider, SimpleAdapter, SimpleCursorAdapter, SimpleCursorTreeAdapter, SimpleExpandableListAdapter,
	SlidingDrawer, Space, Spinner, StackView, Switch, TabHost, TableRow, TabWidget, TextClock, TextSwitcher, TextView, TimePicker, Toast, ToggleButton,
	TwoLineListItem, VideoView, ViewAnimator, ViewFlipper, ViewSwitcher, ZoomButton, ZoomButtonsController, ZoomControls, RootLayout,WebView
}
