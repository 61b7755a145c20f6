package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the push SDK's entry point (the SDK and its cloud are not on any registry). The
 * cloud's installation records are kept in the app's "NcmbStandIn" preferences.
 */
public class NcmbSdk {
    private static Context context;
    private static String applicationKey;

    public static void initialize(Context context, String applicationKey, String clientKey) {
        NcmbSdk.context = context.getApplicationContext();
        NcmbSdk.applicationKey = applicationKey;
    }

    static SharedPreferences store() {
        if (context == null) {
            throw new IllegalStateException("NcmbSdk.initialize was not called");
        }
        return context.getSharedPreferences("NcmbStandIn", Context.MODE_PRIVATE);
    }
}
