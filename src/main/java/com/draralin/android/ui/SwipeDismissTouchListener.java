/*
 * Turns horizontal drags on a SwipeInterceptingLinearLayout into swipe-to-dismiss; the layout
 * calls onTouch from dispatchTouchEvent for every event. ACTION_DOWN stores the start point,
 * ACTION_MOVE starts a swipe once the drag passes the touch slop, and ACTION_UP or ACTION_CANCEL
 * either slides the card away or snaps it back. mDownX, mSwiping and mTranslationX carry state
 * between the events of one gesture and are reset at its end. A finished dismiss collapses the
 * card's height, calls onDismiss, then restores alpha, translation and height so the view can be
 * reused.
 */
package com.draralin.android.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * A {@link View.OnTouchListener} that makes a card
 * respond to swipe-to-dismiss touch events.
 */
class SwipeDismissTouchListener implements View.OnTouchListener {
    private static final String TAG = "SwipeDismissTouchListener";

    // Cached ViewConfiguration and system-wide constant values
    private int mSlop;
    private int mViewWidth = 1; // 1 and not 0 to prevent dividing by zero
    private long mAnimationTime;
    
    private SwipeInterceptingLinearLayout mView;
    private SwipeInterceptingLinearLayout.OnDismissCallback mCallback;

    // Transient properties
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private float mTranslationX;
    
    public SwipeDismissTouchListener(SwipeInterceptingLinearLayout view,
            SwipeInterceptingLinearLayout.OnDismissCallback callback) {

        mSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        mAnimationTime = view.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        mView = view;
        mCallback = callback;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // offset because the view is translated during swipe
        motionEvent.offsetLocation(mTranslationX, 0);

        // Width is 0 before layout, so it is read on the first touch after layout; the bottom
        // pivot makes rotation swing around the bottom edge.
        if (mViewWidth < 2) {
            mViewWidth = mView.getWidth();
            ViewHelper.setPivotY(mView, mView.getHeight());
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = motionEvent.getRawX();
                mDownY = motionEvent.getRawY();
                // Returning false lets the layout pass the down event on to its children.
                return false;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                float deltaX = motionEvent.getRawX() - mDownX;
                boolean dismiss = false;
                boolean dismissRight = false;
                // Integer half of the width: with a width of 1080, the drag must exceed 540
                // pixels. The drag is measured from the down point whether or not a swipe began.
                if (Math.abs(deltaX) > (mViewWidth / 2)) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                }

                // When isDismissable is false, or the gesture was cancelled, the card snaps back
                // even if it passed the threshold.
                if (dismiss && mCallback.isDismissable() && motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    // dismiss
                    ViewPropertyAnimator.animate(mView)
                            .translationX(dismissRight ? mViewWidth : -mViewWidth)
                            .alpha(0.3f)
                            .setDuration(mAnimationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                 @Override
                                public void onAnimationEnd(Animator animation) {
                                    performDismiss();
                                }
                            });
                } else {
                    // cancel
                    ViewPropertyAnimator.animate(mView)
                            .translationX(0)
                            .alpha(1)
                            .rotation(0)
                            .setDuration(mAnimationTime)
                            .setListener(null);
                }
                // Reset here so the next gesture's offsetLocation and slop check start from zero.
                mTranslationX = 0;
                mDownX = 0;
                mSwiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float deltaX = motionEvent.getRawX() - mDownX;
                // Runs once per gesture, when the drag first passes the slop in either direction.
                if (Math.abs(deltaX) > mSlop && !mSwiping) {
                    mSwiping = true;

                    // Keeps parents, such as a scrolling list, from taking the rest of this
                    // gesture.
                    mView.getParent().requestDisallowInterceptTouchEvent(true);

                    // Cancel the children's touch
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));

                    // Sends the cancel through the layout's own dispatch, skipping this listener,
                    // so children drop pressed states and pending clicks.
                    mView.dispatchToChild(cancelEvent);
                }

                // The slop is removed so the card starts moving from zero: with a slop of 24, a
                // drag of 100 moves it 76 and a drag of -100 moves it -76.
                float modelDeltaX = deltaX + (deltaX > 0 ? -mSlop : mSlop);
                if (mSwiping) {
                    if ( mCallback.isDismissable()) {
                        mTranslationX = modelDeltaX;
                        // Alpha falls linearly to 0.3 at a full width of travel, the same alpha
                        // the dismiss animation ends at: 76 of 1080 gives about 0.95.
                        ViewHelper.setAlpha(mView, Math.max(0f, Math.min(1f,
                                    1f - 0.7f * Math.abs(modelDeltaX) / mViewWidth)));
                    } else {
                        // Dampen non-dismiss-y translations
                        mTranslationX = modelDeltaX / 2f;
                    }

                    // The pivot sits at the edge trailing the motion; a translation of 540 on a
                    // width of 1080 rotates the card 15 degrees.
                    float pivotX = mTranslationX < 0 ? -mTranslationX : mViewWidth - mTranslationX;
                    ViewHelper.setPivotX(mView, pivotX);
                    ViewHelper.setRotation(mView, 30 * mTranslationX / mViewWidth);
                    ViewHelper.setTranslationX(mView, mTranslationX);
                    // Consuming the move keeps the layout from dispatching it to children while
                    // swiping.
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Post-dismiss: collapse the view's height, notify the callback and reset the view
     */
    private void performDismiss() {
        // Animate the dismissed view to zero-height and fire the dismiss callback when
        // the animation has completed. This triggers layout on each animation frame.

        final ViewGroup.LayoutParams lp = mView.getLayoutParams();
        final int originalHeight = mView.getHeight();

        // Height shrinks toward 1, with a layout pass on every frame, so views below slide up.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(mAnimationTime);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Called only after the collapse ends; the reset that follows restores the view
                // for reuse.
                mCallback.onDismiss(mView);
                // reset the view
              ViewHelper.setAlpha(mView, 1f);
              ViewHelper.setTranslationX(mView, 0);
                lp.height = originalHeight;
                mView.setLayoutParams(lp);
            }
        });
    
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                mView.setLayoutParams(lp);
            }
        });
        animator.start();
    }
}
