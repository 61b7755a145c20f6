/*
 * Builds, once when the class is first used, nested arrays that route an index path to a
 * VertexSet[] table held by other classes. fullTables has 60 slots, of which only 0, 13 and 33 are
 * filled; each filled slot is a two-way choice over six-slot tables. For example,
 * fullTables[13][1][2] is StateTable6.rows. Every other path ends in null and must be checked by
 * the reader. The arrays share references rather than copies.
 */
package unnamed;

public class LookupTables {

    static public VertexSet[][][] cornerTables;
    static public VertexSet[][] edgeTables;
    static public VertexSet[][] pieceTables;
    static public VertexSet[][] leftTables;
    static public VertexSet[][] rightTables;
    static public VertexSet[][][] mixedTables;
    static public VertexSet[][][] diagonalTables;
    static public VertexSet[][][][] fullTables;

    static public VertexSet[][] tileSets;

    static {
        // Only slots 1 and 3 hold tables.
        tileSets = new VertexSet[6][];

        tileSets[0] = null;
        tileSets[1] = StateTable.states;
        tileSets[2] = null;
        tileSets[3] = SymbolTable.states;
        tileSets[4] = null;
        tileSets[5] = null;

        cornerTables = new VertexSet[2][][];
        // Both halves are the same tileSets object, so cornerTables[0][k] and cornerTables[1][k]
        // always match, and a write through one shows through the other.
        cornerTables[0] = tileSets;
        cornerTables[1] = tileSets;

        edgeTables = new VertexSet[6][];

        edgeTables[0] = StateTable2.rows;
        edgeTables[1] = CodeTable.tables;
        edgeTables[2] = StateTable3.states;
        edgeTables[3] = StateTable4.tables;
        edgeTables[4] = StateTable8.states;
        // The last slot of each six-slot table is null.
        edgeTables[5] = null;

        pieceTables = new VertexSet[6][];

        pieceTables[0] = TransitionTable.states;
        pieceTables[1] = StateTable5.states;
        pieceTables[2] = StateTable6.rows;
        pieceTables[3] = TransitionTable2.table;
        pieceTables[4] = TransitionTable6.rows;
        pieceTables[5] = null;

        mixedTables = new VertexSet[2][][];
        mixedTables[0] = edgeTables;
        mixedTables[1] = pieceTables;

        leftTables = new VertexSet[6][];

        leftTables[0] = ByteTable.rows;
        leftTables[1] = StateTable7.tables;
        leftTables[2] = TransitionTable3.rows;
        leftTables[3] = CodeTable2.rows;
        leftTables[4] = CodeTable5.tables;
        leftTables[5] = null;

        rightTables = new VertexSet[6][];

        rightTables[0] = CodeTable3.rows;
        rightTables[1] = TransitionTable4.stateRows;
        rightTables[2] = CodeTable4.rows;
        rightTables[3] = TransitionTable5.rows;
        rightTables[4] = TransitionTable7.rows;
        rightTables[5] = null;

        diagonalTables = new VertexSet[2][][];
        diagonalTables[0] = leftTables;
        diagonalTables[1] = rightTables;

        // A new Java array already holds nulls, so the null stores below only spell out which
        // slots stay empty.
        fullTables = new VertexSet[60][][][];

        fullTables[0] = cornerTables;
        fullTables[1] = null;
        fullTables[2] = null;
        fullTables[3] = null;
        fullTables[4] = null;
        fullTables[5] = null;
        fullTables[6] = null;
        fullTables[7] = null;
        fullTables[8] = null;
        fullTables[9] = null;
        fullTables[10] = null;
        fullTables[11] = null;
        fullTables[12] = null;
        // The next index picks edgeTables (0) or pieceTables (1).
        fullTables[13] = mixedTables;
        fullTables[14] = null;
        fullTables[15] = null;
        fullTables[16] = null;
        fullTables[17] = null;
        fullTables[18] = null;
        fullTables[19] = null;
        fullTables[20] = null;
        fullTables[21] = null;
        fullTables[22] = null;
        fullTables[23] = null;
        fullTables[24] = null;
        fullTables[25] = null;
        fullTables[26] = null;
        fullTables[27] = null;
        fullTables[28] = null;
        fullTables[29] = null;
        fullTables[30] = null;
        fullTables[31] = null;
        fullTables[32] = null;
        // The next index picks leftTables (0) or rightTables (1).
        fullTables[33] = diagonalTables;
        fullTables[34] = null;
        fullTables[35] = null;
        fullTables[36] = null;
        fullTables[37] = null;
        fullTables[38] = null;
        fullTables[39] = null;
        fullTables[40] = null;
        fullTables[41] = null;
        fullTables[42] = null;
        fullTables[43] = null;
        fullTables[44] = null;
        fullTables[45] = null;
        fullTables[46] = null;
        fullTables[47] = null;
        fullTables[48] = null;
        fullTables[49] = null;
        fullTables[50] = null;
        fullTables[51] = null;
        fullTables[52] = null;
        fullTables[53] = null;
        fullTables[54] = null;
        fullTables[55] = null;
        fullTables[56] = null;
        fullTables[57] = null;
        fullTables[58] = null;
        fullTables[59] = null;
    }

}
