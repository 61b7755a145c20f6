/*
 * Mutable vertex entry holding x and y offsets and a short of flags.
 */
package unnamed;

public class VertexRecord {

    public short flags;
    public int offsetX;
    public int offsetY;

    public VertexRecord(int offsetX, int offsetY, short flags) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.flags = flags;
    }
}
