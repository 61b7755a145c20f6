/*
 * Each level has a message-only form and a message-plus-detail form. The log, logDebug, logInfo,
 * logWarning and logException names forward to these, so all output goes to android.util.Log under
 * TAG.
 */
package unnamed;

import android.util.Log;

/**
 * Logging front for the portal. Every level writes to logcat under one tag; messages with a
 * detail string get it appended after a blank.
 */
public class AppLogger {
    private static final String TAG = "FFPortal";

    /**
     * A null detail leaves the message alone: join("saved", null) gives "saved" and join("saved",
     * "3 apps") gives "saved 3 apps". A null message becomes "null 3 apps".
     */
    private static String join(String message, String detail) {
        return detail == null ? message : message + " " + detail;
    }

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.v(TAG, String.valueOf(message));
    }

    public static void log(String message, String detail) {
        Log.v(TAG, join(message, detail));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String message, String detail) {
        Log.d(TAG, join(message, detail));
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(String message, String detail) {
        Log.i(TAG, join(message, detail));
    }

    public static void logInfo(String message) {
        info(message);
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void warn(String message, String detail) {
        Log.w(TAG, join(message, detail));
    }

    public static void logWarning(String message) {
        warn(message);
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, String detail) {
        Log.e(TAG, join(message, detail));
    }

    /**
     * Log.e appends the throwable's stack trace. logException lands here because an Exception
     * argument picks this overload over the String one.
     */
    public static void error(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }

    public static void logException(String message, Exception e) {
        error(message, e);
    }
}
