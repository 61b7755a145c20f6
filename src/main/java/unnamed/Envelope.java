/*
 * Groups eight Range entries, all created up front, with an enabled flag, a length and a repeat
 * value.
 */
package unnamed;

public class Envelope {
    public Range[] ranges;
    public boolean enabled;
    public short length;
    public short repeat;

    public Envelope() {
        this.ranges = new Range[8];

        for (int i = 0; i < 8; i++) {
            this.ranges[i] = new Range();
        }
    }
}
