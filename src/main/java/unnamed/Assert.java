package unnamed;

/**
 * The engine's assertions: a failed check is logged with its message and the game goes on, as
 * callers such as AssetStream expect (a missing file leaves zeros to read).
 */
public class Assert {
    public static void check(boolean condition) {
        check(condition, "assertion failed");
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            fail(message);
        }
    }

    public static void fail(String message) {
        DiagnosticLog.log("Assert: " + message);
    }

    /** Reports an error code after its message was logged. */
    public static void failCode(int code) {
        DiagnosticLog.log("Assert: error code " + code);
    }

    /** Checks a flag given as 1 (set) or 0. */
    public static void expectFlag(int flag) {
        check(flag != 0);
    }
}
