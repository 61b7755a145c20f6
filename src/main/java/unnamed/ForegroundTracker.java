package unnamed;

import android.app.Activity;

/**
 * Remembers which activity is in the foreground; onPause clears it only for that same activity.
 */
public class ForegroundTracker {
    private static final ForegroundTracker instance = new ForegroundTracker();

    private Activity foreground;

    public static ForegroundTracker getInstance() {
        return instance;
    }

    public void onResume(Activity activity) {
        foreground = activity;
    }

    public void onPause(Activity activity) {
        if (foreground == activity) {
            foreground = null;
        }
    }

    public boolean isForeground() {
        return foreground != null;
    }
}
