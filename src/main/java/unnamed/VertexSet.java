package unnamed;

/**
 * Four record slots, each null until filled.
 */
public class VertexSet {
    public VertexRecord[] vertices;

    public VertexSet() {
        vertices = new VertexRecord[4];
    }
}
