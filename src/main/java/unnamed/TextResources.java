/*
 * Holds static constants: two private Dispatcher instances created once at class load, and shared
 * zero-length char arrays and grids that callers can reference instead of allocating empty ones.
 */
package unnamed;

public class TextResources
implements Disposable {
    private static Dispatcher cacheA = new Dispatcher();
    private static Dispatcher cacheB = new Dispatcher();
    public static final char[] emptyCharsA = new char[0];
    public static final char[] emptyCharsB = new char[0];
    public static final char[][] emptyCharGridA = new char[0][0];
    public static final char[][] emptyCharGridB = new char[0][0];
    public static final char[][] emptyCharGridC = new char[0][0];
    public static final char[][] emptyCharGridD = new char[0][0];
    public static final char[][] emptyCharGridE = new char[0][0];
}
