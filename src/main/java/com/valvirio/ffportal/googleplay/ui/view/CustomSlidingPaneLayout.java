/*
 * Extends SlidingPaneLayout with a caller-set hook that can keep it from intercepting touches away
 * from the left edge. With no hook set, it behaves as the stock layout.
 */
package com.valvirio.ffportal.googleplay.ui.view;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomSlidingPaneLayout extends SlidingPaneLayout {

    private TouchInterceptor interceptor;

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Touches right of 10 px go to the children when the hook returns true; otherwise stock
        // handling applies. For example, x = 5 always reaches super, while x = 50 with
        // shouldIntercept true returns false.
        if (event.getX() > 10.0f && interceptor != null && interceptor.shouldIntercept()) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setTouchInterceptor(TouchInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Returning true keeps touches beyond the 10 px edge strip away from the pane.
     */
    public interface TouchInterceptor {
        boolean shouldIntercept();
    }

}
