/*
 * A track's delay in countdown, and state 1 once advanceFrame has reset and killed it.
 */
package unnamed;

public class EffectTrack {
    public int state;
    public int countdown;
}
