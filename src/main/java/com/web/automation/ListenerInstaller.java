/*
 * Wraps the listeners of AdapterViews other than Spinner with tracking listeners built around the
 * current listener. Ordinary views get item-click, long-click and selection trackers. An
 * ExpandableListView gets item-click, child-click, group-expand, group-collapse and its own
 * long-click tracker, with the child-click and group listeners read from private fields found by
 * reflection once at class load. Each wrap is skipped when isHooked reports the current listener
 * as hooked, so a second hook call adds no layer.
 */
package com.web.automation;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ListenerInstaller extends ViewHookBase {
    /**
     * Each reflected field stays null when its lookup fails, and the hook that needs it then does
     * nothing.
     */
    private static Field childClickField = null;
    private static Field dropDownAdapterField = null;
    static Field expandableField = null;
    private static Field groupCollapseField = null;
    private static Field groupExpandField = null;
    static Method dropDownMethod = null;

    static {
        childClickField = null;
        groupCollapseField = null;
        groupExpandField = null;
        dropDownAdapterField = null;
        dropDownMethod = null;
        try {
            // A NoSuchFieldException leaves the field null instead of failing class setup.
            childClickField = ExpandableListView.class.getDeclaredField("mOnChildClickListener");
            childClickField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            childClickField = null;
        }
        try {
            groupCollapseField = ExpandableListView.class.getDeclaredField("mOnGroupCollapseListener");
            groupCollapseField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            groupCollapseField = null;
        }
        try {
            groupExpandField = ExpandableListView.class.getDeclaredField("mOnGroupExpandListener");
            groupExpandField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            groupExpandField = null;
        }
    }

    /**
     * Only an object of class android.widget.Spinner$DropDownAdapter fills the cache; once it is
     * filled, later calls do nothing. If the lookup fails, the trace is printed, the field stays
     * null and the next call tries again.
     */
    static void cacheAdapterField(Object adapter) {
        if (dropDownAdapterField == null) {
            Class adapterClass = adapter.getClass();
            if (adapterClass.getName().equals("android.widget.Spinner$DropDownAdapter")) {
                try {
                    dropDownAdapterField = adapterClass.getDeclaredField("mAdapter");
                    dropDownAdapterField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the wrapped adapter read from the cached field, or null when nothing is cached or
     * the read fails, for example when the object is not a DropDownAdapter.
     */
    static SpinnerAdapter adapterOf(Object adapter) {
        if (dropDownAdapterField != null) {
            try {
                return (SpinnerAdapter) dropDownAdapterField.get(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The hooks run in this order, and an IllegalAccessException from one skips those after it;
     * the exception is only printed.
     */
    protected void hookExpandable(ExpandableListView expandableListView) {
        try {
            hookChildClick(expandableListView);
            hookGroupExpand(expandableListView);
            hookGroupCollapse(expandableListView);
            hookLongClick(expandableListView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean accepts(View view) {
        return (view instanceof AdapterView) && !(view instanceof Spinner);
    }

    @Override
    public void hook(View view) {
        ItemLongClickTracker itemLongClickTracker;
        ItemSelectionTracker itemSelectionTracker;
        AdapterView adapterView = (AdapterView) view;
        if (!(view instanceof Spinner)) {
            ItemClickTracker itemClickTracker;
            AdapterView.OnItemClickListener onItemClickListener = adapterView.getOnItemClickListener();
            // A tracker is built around the current listener, which may be null, marked with
            // markHooked and set in its place.
            if (!isHooked(onItemClickListener)) {
                itemClickTracker = new ItemClickTracker(this, onItemClickListener);
                markHooked(itemClickTracker);
                adapterView.setOnItemClickListener(itemClickTracker);
            }
        }
        // Expandable lists return here, so they get no selection tracker and take long clicks
        // through hookLongClick instead of ItemLongClickTracker.
        if (view instanceof ExpandableListView) {
            hookExpandable((ExpandableListView) view);
            return;
        }
        AdapterView.OnItemLongClickListener onItemLongClickListener = adapterView.getOnItemLongClickListener();
        if (!isHooked(onItemLongClickListener)) {
            itemLongClickTracker = new ItemLongClickTracker(this, onItemLongClickListener);
            markHooked(itemLongClickTracker);
            adapterView.setOnItemLongClickListener(itemLongClickTracker);
        }
        AdapterView.OnItemSelectedListener onItemSelectedListener = adapterView.getOnItemSelectedListener();
        if (!isHooked(onItemSelectedListener)) {
            itemSelectionTracker = new ItemSelectionTracker(this, onItemSelectedListener);
            markHooked(itemSelectionTracker);
            adapterView.setOnItemSelectedListener(itemSelectionTracker);
        }
    }

    /**
     * Reads the current child-click listener through the reflected field and wraps it once; with
     * no field it does nothing. hookGroupExpand and hookGroupCollapse below follow the same steps.
     */
    public void hookChildClick(ExpandableListView expandableListView) throws IllegalAccessException {
        if (childClickField != null) {
            ChildClickTracker childClickTracker;
            ExpandableListView.OnChildClickListener onChildClickListener = (ExpandableListView.OnChildClickListener) childClickField.get(expandableListView);
            if (!isHooked(onChildClickListener)) {
                // Unlike the item trackers, this one also gets the list and the provider.
                childClickTracker = new ChildClickTracker(this, onChildClickListener, expandableListView, this.provider);
                markHooked(childClickTracker);
                expandableListView.setOnChildClickListener(childClickTracker);
            }
        }
    }

    public void hookGroupExpand(ExpandableListView expandableListView) throws IllegalAccessException {
        if (groupExpandField != null) {
            GroupExpandTracker groupExpandTracker;
            ExpandableListView.OnGroupExpandListener onGroupExpandListener = (ExpandableListView.OnGroupExpandListener) groupExpandField.get(expandableListView);
            if (!isHooked(onGroupExpandListener)) {
                groupExpandTracker = new GroupExpandTracker(this, onGroupExpandListener, expandableListView, this.provider);
                markHooked(groupExpandTracker);
                expandableListView.setOnGroupExpandListener(groupExpandTracker);
            }
        }
    }

    public void hookGroupCollapse(ExpandableListView expandableListView) throws IllegalAccessException {
        if (groupCollapseField != null) {
            GroupCollapseTracker groupCollapseTracker;
            ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = (ExpandableListView.OnGroupCollapseListener) groupCollapseField.get(expandableListView);
            if (!isHooked(onGroupCollapseListener)) {
                groupCollapseTracker = new GroupCollapseTracker(this, onGroupCollapseListener, expandableListView, this.provider);
                markHooked(groupCollapseTracker);
                expandableListView.setOnGroupCollapseListener(groupCollapseTracker);
            }
        }
    }

    /**
     * Uses the public getter, so no reflected field is needed and this hook always runs.
     */
    public void hookLongClick(ExpandableListView expandableListView) {
        AdapterView.OnItemLongClickListener onItemLongClickListener = expandableListView.getOnItemLongClickListener();
        if (!isHooked(onItemLongClickListener)) {
            ExpandableItemLongClickTracker expandableItemLongClickTracker = new ExpandableItemLongClickTracker(this, expandableListView, this.provider, onItemLongClickListener);
            markHooked(expandableItemLongClickTracker);
            expandableListView.setOnItemLongClickListener(expandableItemLongClickTracker);
        }
    }
}
