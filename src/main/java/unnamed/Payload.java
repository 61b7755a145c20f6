/*
 * Wraps a byte array, storing the caller's array reference without copying it.
 */
package unnamed;

public class Payload {
    public byte[] bytes;

    public Payload(byte[] bytes) {
        this.bytes = bytes;
    }
}
