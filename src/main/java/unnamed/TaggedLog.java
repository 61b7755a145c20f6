/*
 * Logging stubs that discard tag and message and always return 0.
 */
package unnamed;

public class TaggedLog {
    public static int debug(final String tag, final String message){
        return 0;
    }
    public static int error(final String tag, final String message){
        return 0;
    }
}
