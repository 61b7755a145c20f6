/*
 * Index, column, row and flags plus buffers and render data; no behaviour.
 */
package unnamed;

public class Tile {
    public int index;
    public StridedByteBuffer icon;
    public Renderer3 data;
    public StridedByteBuffer label;
    public StridedByteBuffer hover;
    public int column;
    public int row;
    public int flags;
}
