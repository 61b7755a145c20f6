/*
 * Pending param: startSlot fills timer and param, and advanceFrame delivers param when timer
 * reaches 1.
 */
package unnamed;

public class EffectSlot {
    public int timer;
    public int param;
}
