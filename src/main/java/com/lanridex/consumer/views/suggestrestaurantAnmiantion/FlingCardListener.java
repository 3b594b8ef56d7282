/*
 * Touch handler for a single card. When created it records the card's rest position and its
 * parent's width; it then moves and tilts the card with the finger and reports drag progress
 * through FlingListener.onScroll. On release, or when the pass and vote buttons call it with a
 * direction, resetCardViewOnStack either flies the card off one side or springs it back. After a
 * fly-off it reports onCardExited and then leftExit or rightExit; after a spring-back it reports a
 * click if the touch barely moved. Resets are ignored while an exit animation runs.
 */
package com.lanridex.consumer.views.suggestrestaurantAnmiantion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Drags the top card of a SwipeFlingAdapterView with the finger. Released past a quarter of the
 * parent's width from either side, the card flies out that way; otherwise it springs back, and a
 * release without movement counts as a click.
 */
public class FlingCardListener implements View.OnTouchListener {

    /** Card exit to the left (pass), as passed to resetCardViewOnStack. */
    public static final int EXIT_LEFT = 1;
    /** Card exit to the right (vote), as passed to resetCardViewOnStack. */
    public static final int EXIT_RIGHT = 2;

    /**
     * Length of the exit animation in milliseconds.
     */
    private static final long EXIT_DURATION = 300;
    /**
     * The most the card may move, in pixels, for a release to still count as a click.
     */
    private static final float CLICK_SLOP = 4;

    /**
     * Told when a card is pressed.
     */
    public interface ActionDownInterface {
        void onActionDownPerform();
    }

    /**
     * Implemented by SwipeFlingAdapterView; after an exit, onCardExited is called before leftExit
     * or rightExit.
     */
    interface FlingListener {
        void onCardExited();

        void leftExit(Object dataObject);

        void rightExit(Object dataObject);

        void onClick(Object dataObject);

        void onScroll(float scrollProgressPercent);
    }

    private final View frame;
    private final Object dataObject;
    private final FlingListener mFlingListener;
    private final float baseRotationDegrees;
    /**
     * The card's rest position, taken at construction, so the card must already be laid out in its
     * parent.
     */
    private final float objectX;
    private final float objectY;
    private final int objectW;
    private final int parentWidth;

    private float aPosX;
    private float aPosY;
    /**
     * Finger position at ACTION_DOWN in screen coordinates, which do not shift as the card itself
     * moves.
     */
    private float aDownTouchX;
    private float aDownTouchY;
    private boolean isAnimationRunning = false;
    private boolean touchCancelled = false;

    FlingCardListener(View frame, Object itemAtPosition, float rotationDegrees, FlingListener flingListener) {
        this.frame = frame;
        this.objectX = frame.getX();
        this.objectY = frame.getY();
        this.objectW = frame.getWidth();
        this.parentWidth = ((ViewGroup) frame.getParent()).getWidth();
        this.dataObject = itemAtPosition;
        this.baseRotationDegrees = rotationDegrees;
        this.mFlingListener = flingListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                aDownTouchX = event.getRawX();
                aDownTouchY = event.getRawY();
                aPosX = frame.getX();
                aPosY = frame.getY();
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - aDownTouchX;
                float dy = event.getRawY() - aDownTouchY;
                // The card's position is its rest position plus the finger's travel since the
                // press.
                aPosX = objectX + dx;
                aPosY = objectY + dy;
                frame.setX(aPosX);
                frame.setY(aPosY);
                // The tilt grows with the horizontal drag: with a base of 15 degrees, a 1000 px
                // parent and a dx of 250, the card turns 7.5 degrees. Math.max stops a zero-width
                // parent from dividing by zero.
                frame.setRotation(baseRotationDegrees * 2.f * dx / Math.max(1, parentWidth));
                mFlingListener.onScroll(getScrollProgressPercent());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still settles the card but can never count as a click.
                touchCancelled = event.getActionMasked() == MotionEvent.ACTION_CANCEL;
                view.getParent().requestDisallowInterceptTouchEvent(false);
                resetCardViewOnStack(0);
                break;
        }
        return true;
    }

    /**
     * EXIT_LEFT or EXIT_RIGHT sends the card out that way (the pass and vote buttons); any other
     * value decides by where the card was dragged.
     */
    public void resetCardViewOnStack(int direction) {
        if (isAnimationRunning) {
            return;
        }
        // An explicit EXIT_RIGHT skips the left-border test; direction 0, from a touch release,
        // tests the left border first and then the right.
        if (direction == EXIT_LEFT || (direction != EXIT_RIGHT && movedBeyondLeftBorder())) {
            onSelected(true);
        } else if (direction == EXIT_RIGHT || movedBeyondRightBorder()) {
            onSelected(false);
        } else {
            // The distance moved is measured before aPosX and aPosY are reset to the rest
            // position.
            float moved = (float) Math.hypot(aPosX - objectX, aPosY - objectY);
            aPosX = objectX;
            aPosY = objectY;
            frame.animate().setDuration(200).setInterpolator(new OvershootInterpolator(1.5f))
                    .x(objectX).y(objectY).rotation(0).setListener(null);
            mFlingListener.onScroll(0.0f);
            if (moved < CLICK_SLOP && !touchCancelled) {
                mFlingListener.onClick(dataObject);
            }
        }
    }

    private void onSelected(final boolean isLeft) {
        isAnimationRunning = true;
        // Both targets lie fully outside the parent: with a 1000 px parent and an 800 px card,
        // left is -1300 and right is 1500.
        float exitX = isLeft ? -objectW - parentWidth / 2f : parentWidth + parentWidth / 2f;
        frame.animate().setDuration(EXIT_DURATION).setInterpolator(new AccelerateInterpolator())
                .x(exitX).y(aPosY).rotation(isLeft ? -baseRotationDegrees * 2 : baseRotationDegrees * 2)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clears the listener so a later animation on the same card does not fire
                        // this end handler again.
                        frame.animate().setListener(null);
                        mFlingListener.onCardExited();
                        if (isLeft) {
                            mFlingListener.leftExit(dataObject);
                        } else {
                            mFlingListener.rightExit(dataObject);
                        }
                        isAnimationRunning = false;
                    }
                });
    }

    private boolean movedBeyondLeftBorder() {
        return aPosX + objectW / 2f < parentWidth / 4f;
    }

    private boolean movedBeyondRightBorder() {
        // Both border tests use the card's centre: with a 1000 px parent, the card exits left when
        // its centre is below 250 and right when it is above 750.
        return aPosX + objectW / 2f > 3 * parentWidth / 4f;
    }

    /**
     * -1 at the left border, 0 in the middle, 1 at the right border.
     */
    private float getScrollProgressPercent() {
        if (movedBeyondLeftBorder()) {
            return -1f;
        } else if (movedBeyondRightBorder()) {
            return 1f;
        }
        // Maps the centre from 250..750 in that example onto -1..1; an 800 px card resting at x
        // 100 has its centre at 500, which gives 0.
        float zeroToOneValue = (aPosX + objectW / 2f - parentWidth / 4f) / (parentWidth / 2f);
        return zeroToOneValue * 2f - 1f;
    }
}
