/*
 * log accepts a message and does nothing with it; verbose is shared.
 */
package unnamed;

public class DebugLog {

    public static boolean verbose;

    public static void log(String msg) {
    }

}
