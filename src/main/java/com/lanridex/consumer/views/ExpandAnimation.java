/*
 * Animates a view's layout height between 0 and its full height, taking the direction from the
 * view's visibility at construction. The constructor already changes the view when expanding: it
 * measures the natural height, sets the height to 0 and makes the view visible, so the animation
 * should be built just before it starts. Each frame writes a height and requests layout. The last
 * frame restores the original height rule and runs the end steps once.
 */
package com.lanridex.consumer.views;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Slides a view open when it is hidden and shut when it is shown, by animating its height. At the
 * end the optional arrow points the new way and the optional pull-to-refresh is enabled again.
 */
public class ExpandAnimation extends Animation {

    /**
     * Optional; set them before the animation ends, because they are read only in the final frame.
     */
    public ImageView voteArrow;
    public SwipeRefreshLayout pullToRefresh;

    private final View mAnimatedView;
    private final ViewGroup.LayoutParams mViewLayoutParams;
    private final boolean mExpand;
    private final int mFullHeight;
    private final int mOriginalHeight;
    private boolean mWasEndedAlready = false;

    public ExpandAnimation(View view, int duration) {
        setDuration(duration);
        mAnimatedView = view;
        mViewLayoutParams = view.getLayoutParams();
        mOriginalHeight = mViewLayoutParams.height;
        mExpand = view.getVisibility() != View.VISIBLE;
        if (mExpand) {
            int width = ((View) view.getParent()).getWidth();
            view.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Measured with the parent's width (unconstrained if the parent has no width yet) and
            // unlimited height, which gives the height the content wants.
            mFullHeight = view.getMeasuredHeight();
            mViewLayoutParams.height = 0;
            view.setVisibility(View.VISIBLE);
        } else {
            mFullHeight = view.getHeight();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            float shown = mExpand ? interpolatedTime : 1.0f - interpolatedTime;
            // For example, a full height of 300 at time 0.4 gives 120 when expanding and 180 when
            // collapsing.
            mViewLayoutParams.height = (int) (mFullHeight * shown);
            mAnimatedView.requestLayout();
        } else if (!mWasEndedAlready) {
            // Makes sure the end steps run only once, even if the final frame is applied again.
            mWasEndedAlready = true;
            // The view gets back its own height rule, open or gone.
            mViewLayoutParams.height = mOriginalHeight;
            if (!mExpand) {
                mAnimatedView.setVisibility(View.GONE);
            }
            mAnimatedView.requestLayout();
            if (voteArrow != null) {
                voteArrow.setRotation(mExpand ? 180 : 0);
            }
            if (pullToRefresh != null) {
                pullToRefresh.setEnabled(true);
            }
        }
    }
}
