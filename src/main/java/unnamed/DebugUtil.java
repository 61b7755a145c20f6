/*
 * log ignores its argument. checkState throws IllegalStateException with the given message when
 * the condition is false.
 */
package unnamed;

public class DebugUtil {
    public static void log(String value){
        return;
    }

    public static void checkState(boolean condition, String errorMessage){
        while (!condition){
            throw new IllegalStateException(errorMessage);
        }
    }
}
