package unnamed;

/**
 * How many cells a field piece's step runs through, by the cell it shows. The game's own table is
 * not in the code base; this placeholder has the two walking cells (standing 0, stepping 1), which
 * alternate, so each belongs to a step of 2 cells; any other cell stands still (1).
 */
public class BlockTable {
    private static final byte[] kinds = { 2, 2 };

    public static int kindOf(int cell) {
        return cell >= 0 && cell < kinds.length ? kinds[cell] : 1;
    }
}
