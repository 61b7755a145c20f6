/*
 * Holds one application-wide Context in a static field, set through setContext.
 */
package unnamed;

import android.content.Context;

public class AppContextHolder {
    private static Context context;

    public static final void setContext(Context context) {
        AppContextHolder.context = context;
    }
}
