/*
 * Reads the text of groups and children in an ExpandableListView and returns it only when that
 * text tells the item apart from its siblings. The list's internal flat adapter is read by
 * reflection from the mConnector field. Item views are built with that adapter's getView and
 * passed to the TextResolver. One recycled view per view type is kept for reuse, and each public
 * call re-reads the adapter first.
 */
package com.web.automation;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class ExpandableListTextResolver {
	private int viewTypeCount = 0;
	/**
	 * Holds one reusable item view per adapter view type, indexed by type number and filled with
	 * nulls by refreshAdapter.
	 */
	private ArrayList viewCache = new ArrayList();
	/**
	 * The list is held weakly, so both public methods return null once it has been collected.
	 */
	private WeakReference viewRef;
	private BaseAdapter adapter;
	private TextResolver textProvider;
    private static Field connectorField = null;
    static {
        try {
            connectorField = ExpandableListView.class.getDeclaredField("mConnector");
            connectorField.setAccessible(true);
        }catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
    public ExpandableListTextResolver(ExpandableListView view, TextResolver prov){
		viewRef = new WeakReference(view);
        textProvider = prov;
        refreshAdapter(view);
	}

    private String textForGroup(int groupPosition, ExpandableListView view) {
        long flatPos = ExpandableListView.getPackedPositionForGroup(groupPosition);
        View itemView = getFlatItemView(view, flatPos);
        return textProvider.readText(itemView);
    }

    private String textForChild(ExpandableListView view, int groupPosition, int childPosition) {
        long flatPos = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        View itemView = getFlatItemView(view, flatPos);
        return textProvider.readText(itemView);
    }
    private void refreshAdapter(ExpandableListView view) {
        try {
            BaseAdapter current = (BaseAdapter)connectorField.get(view);
            // Only a different adapter instance resets the cache, which throws away views built by
            // the old adapter and resizes the list to the new type count. A failed reflective read
            // leaves the old adapter and cache in place.
            if (adapter != current) {
                adapter = current;
                viewCache.clear();
                if (adapter != null) {
                    viewTypeCount = adapter.getViewTypeCount();
                    for(int i = 0; i < viewTypeCount; i++) {
                        viewCache.add(null);
                    }
                }else {
                    viewTypeCount = 0;
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the packed position to a flat index, builds the item with the cached view of the
     * same type as convertView, and stores the result back so the next item of that type reuses
     * it. The adapter must have been set to a non-null value by refreshAdapter.
     */
    View getFlatItemView(ExpandableListView view, long flatPos) {
        int pos = view.getFlatListPosition(flatPos);
        int type = adapter.getItemViewType(pos);
        View convertView = (View)viewCache.get(type);
        View itemView = adapter.getView(pos, convertView, view);
        viewCache.set(type, itemView);
        return itemView;
    }
    public String uniqueGroupText(int groupPosition) {
        ExpandableListView view = (ExpandableListView)viewRef.get();
        if (view != null) {
            refreshAdapter(view);
            int groupCount = view.getExpandableListAdapter().getGroupCount();
            String text = textForGroup(groupPosition, view);
            for(int i = 0; i < groupCount; i++) {
                String itemText = textForGroup(i, view);
                // A null on either side counts as a match, so a null text, or another group whose
                // text is unreadable, makes the result null. Example: with group texts A, B, A,
                // asking for 0 returns null and asking for 1 returns B.
                boolean same = true;
                if (itemText != null && text != null) {
                    same = text.equals(itemText);
                }
                if (same && groupPosition != i) return null;
            }
            return text;

        }
        return null;
    }
    public String uniqueChildText(int groupPosition, int childPosition) {
        ExpandableListView view = (ExpandableListView)viewRef.get();
        String text = null;
        if (view != null) {
            refreshAdapter(view);
            text = textForChild(view, groupPosition, childPosition);
            if (text != null) {
                ExpandableListAdapter exlistAdapter = view.getExpandableListAdapter();
                if (exlistAdapter != null) {
                    // Only children of the same group are compared. Unlike the group check, a
                    // sibling whose text is null never counts as a duplicate.
                    int childCount = exlistAdapter.getChildrenCount(groupPosition);
                    for(int i = 0; i < childCount; i++) {
                        if (i == childPosition) continue;
                        String itemText = textForChild(view, groupPosition, i);
                        if (text.equals(itemText)) return null;

                    }
                }
            }
        }
        return text;
    }
}
