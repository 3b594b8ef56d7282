/*
 * Shows the first items of an adapter as a pile of cards with item 0 on top. Each layout pass
 * rebuilds the pile from the adapter. New views go in at child index 0, so each later item sits
 * under the earlier ones and the top card is the last child. The top card gets a FlingCardListener
 * whose callbacks are passed on to onFlingListener. When the card leaves, mActiveCard is cleared
 * and removeFirstObjectInAdapter is called; the adapter's change notice then triggers the next
 * layout, which makes the new first item the top card.
 */
package com.lanridex.consumer.views.suggestrestaurantAnmiantion;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A stack of swipeable cards from an adapter: item 0 is the top card, up to MAX_VISIBLE cards are
 * stacked under it. The top card is dragged by a FlingCardListener; when it leaves, the listener
 * is told, and the adapter is expected to drop the item and notify.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    /**
     * At most this many items become views; with 10 items, only items 0 to 3 exist as children.
     */
    private static final int MAX_VISIBLE = 4;
    /**
     * Once the adapter holds this many items or fewer, every layout pass reports
     * onAdapterAboutToEmpty.
     */
    private static final int MIN_ADAPTER_STACK = 6;
    private static final float ROTATION_DEGREES = 15.f;

    private Adapter mAdapter;
    /**
     * Index of the last item added to the pile; when every view is visible, it equals the child
     * index of the top card.
     */
    private int LAST_OBJECT_IN_STACK = 0;
    private onFlingListener mFlingListener;
    /**
     * Any change to or invalidation of the adapter's data rebuilds the pile through a new layout
     * pass.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };
    private boolean mInLayout = false;
    private View mActiveCard = null;
    private OnItemClickListener mOnItemClickListener;
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    /**
     * Listener of the current top card; replaced whenever a new card comes to the top.
     */
    public FlingCardListener flingCardListener;

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);
    }

    public SwipeFlingAdapterView(Context context) {
        super(context);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The top card, or null when there is none.
     */
    @Override
    public View getSelectedView() {
        return mActiveCard;
    }

    @Override
    public void requestLayout() {
        // A layout request that arrives while onLayout is adding or removing children is dropped,
        // so building the pile does not schedule yet another pass.
        if (!mInLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept so makeAndAddView can measure cards against the same parent specs during onLayout.
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        mInLayout = true;
        final int adapterCount = mAdapter.getCount();
        if (adapterCount == 0) {
            removeAllViewsInLayout();
            mActiveCard = null;
        } else {
            View topCard = getChildAt(LAST_OBJECT_IN_STACK);
            // The top card is kept only while it is still the active card. After an exit,
            // mActiveCard is null, so the else branch rebuilds everything and picks a new top
            // card.
            if (mActiveCard != null && topCard != null && topCard == mActiveCard) {
                // The top card stays where it is (it may be dragged); the cards under it are
                // rebuilt.
                removeViewsInLayout(0, LAST_OBJECT_IN_STACK);
                // Once the under cards are removed, the top card sits at index 0; adding items 1
                // to 3, each at index 0, pushes it back to index 3, matching LAST_OBJECT_IN_STACK.
                layoutChildren(1, adapterCount);
            } else {
                removeAllViewsInLayout();
                layoutChildren(0, adapterCount);
                setTopView();
            }
        }
        mInLayout = false;
        // Called after mInLayout is cleared, so the guard in requestLayout does not drop what the
        // listener triggers. It repeats on every pass while the count stays this low, including at
        // 0.
        if (adapterCount <= MIN_ADAPTER_STACK && mFlingListener != null) {
            mFlingListener.onAdapterAboutToEmpty(adapterCount);
        }
    }

    private void layoutChildren(int startingIndex, int adapterCount) {
        while (startingIndex < Math.min(adapterCount, MAX_VISIBLE)) {
            // No convertView is passed, so the adapter creates a fresh view for each card on every
            // pass.
            View newUnderChild = mAdapter.getView(startingIndex, null, this);
            if (newUnderChild.getVisibility() != GONE) {
                makeAndAddView(newUnderChild);
                // GONE views are not added and do not update this index.
                LAST_OBJECT_IN_STACK = startingIndex;
            }
            startingIndex++;
        }
    }

    /**
     * Adds child under the cards already there and lays it out by its layout_gravity.
     */
    private void makeAndAddView(View child) {
        FrameLayout.LayoutParams lp = child.getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) child.getLayoutParams()
                : new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inserted at index 0, beneath every card already there, and flagged as an in-layout
        // addition so no extra layout is requested.
        addViewInLayout(child, 0, lp, true);

        int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
        child.measure(childWidthSpec, childHeightSpec);

        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        // -1 is FrameLayout's unset gravity and is treated as top-start.
        int gravity = lp.gravity == -1 ? Gravity.TOP | Gravity.START : lp.gravity;
        int absoluteGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());

        int childLeft;
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                // Centred in the space between the paddings and then shifted by the margins: a 900
                // px card in a 1080 px view with no padding or margins starts at 90.
                childLeft = (getWidth() + getPaddingLeft() - getPaddingRight() - w) / 2 + lp.leftMargin - lp.rightMargin;
                break;
            case Gravity.RIGHT:
                childLeft = getWidth() - getPaddingRight() - w - lp.rightMargin;
                break;
            default:
                childLeft = getPaddingLeft() + lp.leftMargin;
                break;
        }
        int childTop;
        // Vertical bits need no layout-direction resolution, so the raw gravity is used.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                childTop = (getHeight() + getPaddingTop() - getPaddingBottom() - h) / 2 + lp.topMargin - lp.bottomMargin;
                break;
            case Gravity.BOTTOM:
                childTop = getHeight() - getPaddingBottom() - h - lp.bottomMargin;
                break;
            default:
                childTop = getPaddingTop() + lp.topMargin;
                break;
        }
        child.layout(childLeft, childTop, childLeft + w, childTop + h);
    }

    /**
     * The last child is the top card: it gets the touch listener.
     */
    private void setTopView() {
        if (getChildCount() > 0) {
            mActiveCard = getChildAt(LAST_OBJECT_IN_STACK);
            if (mActiveCard != null) {
                // The top card shows item 0, so its data object is getItem(0).
                flingCardListener = new FlingCardListener(mActiveCard, mAdapter.getItem(0), ROTATION_DEGREES,
                        new FlingCardListener.FlingListener() {
                            @Override
                            public void onCardExited() {
                                // Cleared before the adapter is asked to drop the item, so the
                                // next layout does not keep this card on top. setFlingListener
                                // must have been called before any card is dragged or exits,
                                // because these callbacks use mFlingListener without a check.
                                mActiveCard = null;
                                mFlingListener.removeFirstObjectInAdapter();
                            }

                            @Override
                            public void leftExit(Object dataObject) {
                                mFlingListener.onLeftCardExit(dataObject);
                            }

                            @Override
                            public void rightExit(Object dataObject) {
                                mFlingListener.onRightCardExit(dataObject);
                            }

                            @Override
                            public void onClick(Object dataObject) {
                                if (mOnItemClickListener != null) {
                                    // Position 0 is reported because the clicked card is the top
                                    // one.
                                    mOnItemClickListener.onItemClicked(0, dataObject);
                                }
                            }

                            @Override
                            public void onScroll(float scrollProgressPercent) {
                                mFlingListener.onScroll(scrollProgressPercent);
                            }
                        });
                mActiveCard.setOnTouchListener(flingCardListener);
            }
        }
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // The old adapter no longer triggers layouts of this view.
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
        // Selection stays on the top card; any call throws.
        throw new UnsupportedOperationException("Not supported");
    }

    public void setFlingListener(onFlingListener onFlingListener) {
        this.mFlingListener = onFlingListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML with this view as parent get FrameLayout params, so their
        // layout_gravity and margins pass makeAndAddView's instanceof check.
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }
}
