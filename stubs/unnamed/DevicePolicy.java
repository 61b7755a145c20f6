package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the licensing library's server-managed policy (not on Maven Central): keeps the
 * last server response, obfuscated, and allows access only after a LICENSED response.
 */
public class DevicePolicy {
    public static final int LICENSED = 0x0100;
    public static final int NOT_LICENSED = 0x0231;

    private final SharedPreferences prefs;
    private final AESObfuscator obfuscator;

    public DevicePolicy(Context context, AESObfuscator obfuscator) {
        this.prefs = context.getSharedPreferences("license_policy", Context.MODE_PRIVATE);
        this.obfuscator = obfuscator;
    }

    public void processServerResponse(int response) {
        prefs.edit().putString("lastResponse", obfuscator.obfuscate(Integer.toString(response))).apply();
    }

    public boolean allowAccess() {
        String last = prefs.getString("lastResponse", null);
        return last != null && Integer.parseInt(obfuscator.unobfuscate(last)) == LICENSED;
    }
}
