/*
 * Mutable pair of shorts, both zero until assigned.
 */
package unnamed;

public class ShortPair {
    public short first;
    public short second;

    public ShortPair() {
    }
}
