/*
 * Frame position plus four vertex indices.
 */
package unnamed;

public class Frame2 {
    public short[] corners;
    public int frameX;
    public int frameY;

    public Frame2(int frameX, int frameY, int vertexIndex0, int vertexIndex1, int vertexIndex2, int vertexIndex3) {
        this.frameX = frameX;
        this.frameY = frameY;
        // Indices are stored as short, so an index of 70000 would become 4464.
        this.corners = new short[]{(short) vertexIndex0, (short) vertexIndex1, (short) vertexIndex2, (short) vertexIndex3};
    }
}
