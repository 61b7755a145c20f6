/*
 * Keeps a sample array by reference together with a byte volume.
 */
package unnamed;

public class Sample {
    public short[] samples;
    public byte volume;

    public Sample(short[] samples, byte volume) {
        this.samples = samples;
        this.volume = volume;
    }
}
