/*
 * Holds a shared MemoryInfo instance and a log method that discards its message.
 */
package unnamed;

import android.app.ActivityManager;

public final class DiagnosticLog {
    public static ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

    public static void log(String message) {
    }

}
