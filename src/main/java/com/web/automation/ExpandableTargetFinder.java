/*
 * Works out which part of an ExpandableListView an event hit and labels it for a recorded step.
 * findTouchedChild uses the start point of owner.host's current event. The label methods ask the
 * ExpandableListTextResolver built in the constructor for unique group and child text, and fall
 * back to numeric positions.
 */
package com.web.automation;

import android.graphics.Rect;
import android.view.View;
import android.widget.ExpandableListView;

class ExpandableTargetFinder {
    final ListenerInstaller owner;
    protected ExpandableListTextResolver recorder;

    public ExpandableTargetFinder(ListenerInstaller listenerInstaller, ExpandableListView expandableListView, TextResolver textResolver) {
        this.owner = listenerInstaller;
        this.recorder = new ExpandableListTextResolver(expandableListView, textResolver);
    }

    /**
     * Checks visible children in index order against their screen bounds and returns the first
     * that contains the point, or null if none does. A start point of (50, 120) hits a child whose
     * bounds are (0, 100, 480, 180).
     */
    protected View findTouchedChild(ExpandableListView expandableListView) {
        int x = this.owner.host.getCurrentEvent().startX;
        int y = this.owner.host.getCurrentEvent().startY;
        int childCount = expandableListView.getChildCount();
        Rect rect = new Rect();
        for (int i = 0; i < childCount; i++) {
            View child = expandableListView.getChildAt(i);
            ViewBounds.fillScreenBounds(child, rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Starts with the Integer position and swaps in the group text only when it is non-null and
     * non-empty, so group 2 gives either [2] or its text.
     */
    protected Object[] labelsForPosition(int groupPosition) {
        Object[] labels = new Object[]{Integer.valueOf(groupPosition)};
        String uniqueGroupText = this.recorder.uniqueGroupText(groupPosition);
        if (!(uniqueGroupText == null || uniqueGroupText.isEmpty())) {
            labels[0] = uniqueGroupText;
        }
        return labels;
    }

    /**
     * Each slot is replaced on its own, so a group with unique text and a child without gives a
     * mixed pair such as [text, 0].
     */
    protected Object[] labelsForGroupChild(int groupPosition, int childPosition) {
        Object[] labels = new Object[]{Integer.valueOf(groupPosition), Integer.valueOf(childPosition)};
        String uniqueGroupText = this.recorder.uniqueGroupText(groupPosition);
        String uniqueChildText = this.recorder.uniqueChildText(groupPosition, childPosition);
        if (!(uniqueGroupText == null || uniqueGroupText.isEmpty())) {
            labels[0] = uniqueGroupText;
        }
        if (!(uniqueChildText == null || uniqueChildText.isEmpty())) {
            labels[1] = uniqueChildText;
        }
        return labels;
    }

    /**
     * Returns null for PACKED_POSITION_TYPE_NULL, two labels for a child position and one for a
     * group position.
     */
    protected Object[] labelsForPacked(long packedPosition) {
        Object[] labels;
        int packedPositionType = ExpandableListView.getPackedPositionType(packedPosition);
        if (packedPositionType == ExpandableListView.PACKED_POSITION_TYPE_NULL) {
            return null;
        }
        int packedPositionGroup = ExpandableListView.getPackedPositionGroup(packedPosition);
        if (packedPositionType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            labels = labelsForGroupChild(packedPositionGroup, ExpandableListView.getPackedPositionChild(packedPosition));
        } else {
            labels = labelsForPosition(packedPositionGroup);
        }
        return labels;
    }
}
