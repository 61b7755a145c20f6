package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * App-list and version settings in the "settings" preferences. Dates are kept in the server's
 * format, so the stored last_updated_at is sent back unchanged.
 */
public class SettingsUtil {
    private static final String PREFS = "settings";
    private static final String KEY_LAST_UPDATED_AT = "last_updated_at";
    private static final String KEY_UPDATE_PENDING = "update_pending";
    private static final String KEY_REQUIRED_VERSION = "required_version";
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String format(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    public static String getLastUpdatedAt(Context context) {
        return getPrefs(context).getString(KEY_LAST_UPDATED_AT, "");
    }

    public static void setLastUpdatedAt(Context context, String lastUpdatedAt) {
        getPrefs(context).edit().putString(KEY_LAST_UPDATED_AT, lastUpdatedAt).commit();
    }

    public static void setLastUpdatedAt(Context context, Date lastUpdatedAt) {
        if (lastUpdatedAt != null) {
            setLastUpdatedAt(context, format(lastUpdatedAt));
        }
    }

    /**
     * True when the server's update time differs from the stored one; the caller then stores it
     * and clears the pending flag.
     */
    public static boolean saveIfChanged(Context context, Date updatedAt) {
        if (updatedAt == null) {
            return false;
        }
        return !format(updatedAt).equals(getLastUpdatedAt(context));
    }

    /**
     * Stores the version a forced update requires; true when it was not stored yet.
     */
    public static boolean saveIfChanged(Context context, String version) {
        if (TextUtils.isEmpty(version) || version.equals(getPrefs(context).getString(KEY_REQUIRED_VERSION, ""))) {
            return false;
        }
        return getPrefs(context).edit().putString(KEY_REQUIRED_VERSION, version).commit();
    }

    public static void setUpdatePending(Context context, boolean pending) {
        getPrefs(context).edit().putBoolean(KEY_UPDATE_PENDING, pending).commit();
    }

    /**
     * A stored required version other than the running one means this install is out of date.
     */
    public static boolean isForceUpdateRequired(Context context) {
        String required = getPrefs(context).getString(KEY_REQUIRED_VERSION, "");
        return TextUtils.isNotEmpty(required) && !required.equals(AppBuildInfo.getVersionName());
    }

    /**
     * Removes one setting, or all of them when key is null.
     */
    public static void resetSettings(Context context, String key) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if (key == null) {
            editor.clear();
        } else {
            editor.remove(key);
        }
        editor.commit();
    }
}
