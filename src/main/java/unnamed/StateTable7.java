package unnamed;

/**
 * A vertex-set table of LookupTables. Its rows are not in the code base, so all 256 byte values
 * map to a blank set.
 */
public class StateTable7 {
    public static VertexSet[] tables = VertexSet.blankTable();
}
