/*
 * LinearLayout that offers each touch event to a SwipeDismissTouchListener before its children,
 * and dispatches to them only when the listener did not consume the event. setSwipeCallback must
 * be called to enable swiping; until then, events go straight to the children.
 */
package com.draralin.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeInterceptingLinearLayout extends LinearLayout{
    private static final String[] STRINGS = { "DOWN", "UP", "MOVE", "?", "?", "?", "?" };
    private SwipeDismissTouchListener listener= null;

    public SwipeInterceptingLinearLayout(Context context) {
        super(context);
    }

    public SwipeInterceptingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public interface OnDismissCallback {
        /**
         * Called when an item should be dismissed.
         * 
         * @param view
         *            the view to be dismissed
         */
        void onDismiss(View view);
        /**
         * Checked on each swipe move and on release; false damps the drag and always snaps back.
         */
        boolean isDismissable();

    }
    
    public void setSwipeCallback(OnDismissCallback callback){
        // Replaces any earlier listener, so only the latest callback receives dismisses.
        listener = new SwipeDismissTouchListener(this, callback);
    }
    
    // call the super class's dispatchTouchEvent
    void dispatchToChild(MotionEvent motionEvent) {
      // Bypasses the override below, so the listener can send events such as its cancel without
      // being called again.
      super.dispatchTouchEvent(motionEvent);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
          
      boolean wasSwipe =  listener != null && listener.onTouch(this, event);
      boolean handled = false;
      if (!wasSwipe) {
        handled = super.dispatchTouchEvent(event);
      }
      
      final int action = event.getActionMasked();

      // Claiming every down keeps the rest of the gesture coming to this layout, and so to the
      // listener, even when no child handles the down.
      return action == MotionEvent.ACTION_DOWN ? true : (wasSwipe || handled);
    }    
    
}
