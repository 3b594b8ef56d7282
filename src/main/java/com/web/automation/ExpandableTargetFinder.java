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
     * Hit-tests the start point of the last recorded gesture against each attached child's screen
     * bounds. The first child that contains it wins, and null is returned when none does.
     */
    protected View findTouchedChild(ExpandableListView expandableListView) {
        int i = this.owner.host.getCurrentEvent().startX;
        int i2 = this.owner.host.getCurrentEvent().startY;
        int childCount = expandableListView.getChildCount();
        Rect rect = new Rect();
        for (int i3 = 0; i3 < childCount; i3++) {
            View childAt = expandableListView.getChildAt(i3);
            ViewBounds.fillScreenBounds(childAt, rect);
            if (rect.contains(i, i2)) {
                return childAt;
            }
        }
        return null;
    }

    /**
     * Uses the group text when it is unique and non-empty, otherwise the index. For example, group
     * 3 with no unique text gives [3].
     */
    protected Object[] labelsForPosition(int i) {
        Object[] obj = new Object[]{Integer.valueOf(i)};
        String uniqueGroupText = this.recorder.uniqueGroupText(i);
        if (!(uniqueGroupText == null || uniqueGroupText.isEmpty())) {
            obj[0] = uniqueGroupText;
        }
        return obj;
    }

    /**
     * Each slot falls back to its own index independently. For example, a unique group "Fruits"
     * with a non-unique child at 2 gives ["Fruits", 2].
     */
    protected Object[] labelsForGroupChild(int i, int i2) {
        Object[] obj = new Object[]{Integer.valueOf(i), Integer.valueOf(i2)};
        String uniqueGroupText = this.recorder.uniqueGroupText(i);
        String uniqueChildText = this.recorder.uniqueChildText(i, i2);
        if (!(uniqueGroupText == null || uniqueGroupText.isEmpty())) {
            obj[0] = uniqueGroupText;
        }
        if (!(uniqueChildText == null || uniqueChildText.isEmpty())) {
            obj[1] = uniqueChildText;
        }
        return obj;
    }

    /**
     * Packed type 2 is PACKED_POSITION_TYPE_NULL and yields null. Type 1 is a child and type 0 is
     * a group.
     */
    protected Object[] labelsForPacked(long j) {
        Object[] labelsForGroupChild;
        int packedPositionType = ExpandableListView.getPackedPositionType(j);
        if (packedPositionType == 2) {
            return null;
        }
        int packedPositionGroup = ExpandableListView.getPackedPositionGroup(j);
        if (packedPositionType == 1) {
            labelsForGroupChild = labelsForGroupChild(packedPositionGroup, ExpandableListView.getPackedPositionChild(j));
        } else {
            labelsForGroupChild = labelsForPosition(packedPositionGroup);
        }
        return labelsForGroupChild;
    }
}
