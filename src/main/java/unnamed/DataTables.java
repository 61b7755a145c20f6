/*
 * Loads the logicData.bin asset into one byte array, then builds five table views over that array
 * at offsets read from its header. The static table fields stay null until loadTables has run, so
 * it must be called before any of them is used.
 */
package unnamed;

public class DataTables
{
    /**
     * Subtracts 134221704 only from keys at or above it, so 134221710 becomes 6 while a key of 6
     * stays 6.
     */
    public static int toOffset(long key) { return(key >= 134221704L) ? (int)(key - 134221704L) : (int)key; }

    public static byte[] logicData;
    public static StridedByteBuffer mapTable;
    public static StridedByteBuffer scriptTable;
    public static StridedByteBuffer eventTable;
    public static StridedByteBuffer itemTable;
    public static StridedByteBuffer enemyTable;

    public static void loadTables()
    {
        AssetStream fs = new AssetStream();
        fs.open2(2, "logicData.bin", 1);
        int size = fs.getLength();
        DataTables.logicData = new byte[size];
        fs.read(DataTables.logicData, 0, size);
        fs.close();

        IntView offsets = new IntView(new StridedByteBuffer(DataTables.logicData, 0));
        // Unlike toOffset, these subtract 134221704 from header entries 0 to 4 unconditionally, so
        // each entry must be at least that value to give a non-negative offset.
        DataTables.mapTable = new StridedByteBuffer(DataTables.logicData, (int)(offsets.getByte(0) - 134221704L));
        DataTables.scriptTable = new StridedByteBuffer(DataTables.logicData, (int)(offsets.getByte(1) - 134221704L));
        DataTables.eventTable = new StridedByteBuffer(DataTables.logicData, (int)(offsets.getByte(2) - 134221704L));
        DataTables.itemTable = new StridedByteBuffer(DataTables.logicData, (int)(offsets.getByte(3) - 134221704L));
        DataTables.enemyTable = new StridedByteBuffer(DataTables.logicData, (int)(offsets.getByte(4) - 134221704L));
    }
}
