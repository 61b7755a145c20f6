/*
 * Reports fixed build facts: debug output off and a constant version name.
 */
package unnamed;

public class AppBuildInfo {
    public static boolean isDebug() {
        return false;
    }

    public static String getVersionName() {
        return "2.1.0";
    }
}
