package unnamed;

/**
 * Four record slots, each null until filled.
 */
public class VertexSet {
    public VertexRecord[] vertices;

    public VertexSet() {
        vertices = new VertexRecord[4];
    }

    /**
     * 256 sets whose four records are all (65535, 65535, 0), the blank rows of CodeTable and
     * TransitionTable.
     */
    public static VertexSet[] blankTable() {
        VertexSet[] table = new VertexSet[256];
        for (int i = 0; i < table.length; i++) {
            table[i] = new VertexSet();
            for (int j = 0; j < table[i].vertices.length; j++) {
                table[i].vertices[j] = new VertexRecord(0xFFFF, 0xFFFF, (short) 0);
            }
        }
        return table;
    }
}
