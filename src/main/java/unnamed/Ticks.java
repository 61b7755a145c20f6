/*
 * Wraps a single short tick count that starts at zero.
 */
package unnamed;

public class Ticks {
    public short ticks;
}
