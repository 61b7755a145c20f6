/*
 * Looks up string resources through a static Context; setContext must be called before getString2,
 * or the call fails on a null context.
 */
package unnamed;

import android.content.Context;

public class ResourceStrings {
    private static Context context;

    public static final String getString2(int resId) {
        return context.getResources().getString(resId);
    }

    public static final void setContext(Context context) {
        ResourceStrings.context = context;
    }
}
