/*
 * Static front end for one shared TouchTracker. init creates the tracker and passes it to
 * GlRenderer.presentScene, and the other methods forward to it. They do nothing, or return null,
 * while no tracker is set.
 */
package unnamed;

public class TouchInput {
    private static TouchTracker tracker;
    public static int init(float scaleX, float scaleY, float offsetX, float offsetY){
        TouchInput.tracker = new TouchTracker();
        GlRenderer.presentScene(TouchInput.tracker);
        return 0;
    }


    public static TouchPoint getTouchPoint(TouchPoint[] inOut, int index) {
        TouchTracker tracker = TouchInput.tracker;
        if(tracker == null || inOut == null){
            return null;
        }
        // The tracker writes the selected point into inOut[0] before returning it.
        return tracker.getPoint(inOut, index);
    }

    public static void onViewportSize(float width, float height) {

    }

    public static void tick() {
        TouchTracker tracker = TouchInput.tracker;
        if(tracker != null){
            // Advances the tracker by one frame per call, so hold and repeat counts are measured
            // in tick calls.
            tracker.update(1);
        }
    }

    public static void resize(int width, int height) {
        TouchTracker tracker = TouchInput.tracker;
        if(tracker != null){
            // width and height become the tracker's holdFrames and releaseFrames through setSize.
            tracker.setSize(width, height);
        }
    }

    public static void setTracker(TouchTracker touchTracker) {
        tracker = touchTracker;
    }

    public static TouchTracker getTracker() {
        return TouchInput.tracker;
    }
}
