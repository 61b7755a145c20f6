/*
 * One script entry: a two-byte opcode, its points and a point group.
 */
package unnamed;

public class ScriptEntry {
    public PointGroup scriptGroup;
    public byte[] opcode;
    public short pointCount;
    public Point4[] scriptPoints;

    public ScriptEntry(int opcodeByte1, int opcodeByte2, Point4[] scriptPoints, PointGroup scriptGroup) {
        // Each opcode argument is narrowed to a byte, so 200 is stored as -56.
        this.opcode = new byte[]{(byte) opcodeByte1, (byte) opcodeByte2};
        // The point count is read from the array once and narrowed to short.
        this.pointCount = (short) scriptPoints.length;
        this.scriptPoints = scriptPoints;
        this.scriptGroup = scriptGroup;
    }
}
