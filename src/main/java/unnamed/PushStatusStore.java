/*
 * Keeps one boolean, the registration-failure flag, in a private preferences file named after the
 * class; it reads false until it is set.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PushStatusStore {

    private static final String SHARED_PREFERENCE_KEY_REGISTRATION_FAILURE =
            "PushNotificationStatus#SHARED_PREFERENCE_KEY_REGISTRATION_FAILURE";

    public static void setRegistrationFailure(Context context, boolean isFailure) {
        // commit writes synchronously and returns whether it succeeded, but that result is not
        // passed on.
        getPrefs(context).edit().putBoolean(SHARED_PREFERENCE_KEY_REGISTRATION_FAILURE, isFailure).commit();
    }

    public static boolean isRegistrationFailure(Context context) {
        return getPrefs(context).getBoolean(SHARED_PREFERENCE_KEY_REGISTRATION_FAILURE, false);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PushStatusStore.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}
