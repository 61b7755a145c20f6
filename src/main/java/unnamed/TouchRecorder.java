/*
 * Records touch positions with their event times into a fixed table of 20 points while a touch is
 * down, keeping the touch state in a static field.
 */
package unnamed;

import android.view.MotionEvent;

public class TouchRecorder {
    private static int touchState;
    private static int touchCount;
    private static float[][] touchPoints = new float[20][3];

    public static final boolean recordTouch(MotionEvent event) {
        synchronized (event) {
            switch (event.getAction()) {
                // Down sets a state with bit 0 set (769 is odd), up clears it to 0, and cancel
                // sets 1024, which has bit 0 clear. Other actions keep the previous state, so
                // moves while pressed are also recorded.
                case MotionEvent.ACTION_DOWN: {
                    touchState = 769;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    touchState = 0;
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    touchState = 1024;
                    break;
                }
            }

            // bit 0 is set while pressed; at most 20 points are kept
            if ((touchState & 1) != 0 && touchCount < 20) {
                touchPoints[touchCount][0] = event.getX();
                touchPoints[touchCount][1] = event.getY();
                touchPoints[touchCount][2] = event.getEventTime();
                touchCount++;
            }

            // Always returns false.
            return false;
        }
    }

}
