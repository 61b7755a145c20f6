/*
 * Static accessors for a table header held in a StridedByteBuffer, and for views into the table.
 * Offsets are little-endian ints. getEntryTable reads an entry's offset from the table found at
 * the header offset (byte 24), and seekEntry moves 4 bytes per sub-index from there. getSubEntry
 * steps 16 bytes per index from the footer offset (byte 28).
 */
package unnamed;

public class TableAccessor {

	public static int getCount(StridedByteBuffer pBufer) {
		return pBufer.getIntLE(4);
	}
	public static StridedByteBuffer seekEntry(StridedByteBuffer pBufer, int index, int index2) {
		StridedByteBuffer pBuf = getEntryTable(pBufer, index);
		int iSize = index2 * 4;
		pBuf.advance(iSize);
		return pBuf;
	}
	
	public static void setListOffset(StridedByteBuffer pBufer, int v2) {
		pBufer.setInt(20, v2);
	}

	public static int getBlockOffset(StridedByteBuffer pBufer) {
		return pBufer.getIntLE(12);
	}
	public static void setBlockOffset(StridedByteBuffer pBufer, int v2) {
		pBufer.setInt(24, v2);
	}

	public static int getRowOffset(StridedByteBuffer pBufer) {
		return pBufer.getIntLE(16);
	}
	public static void setRowOffset(StridedByteBuffer pBufer, int v2) {
		pBufer.setInt(28, v2);
	}

	public static int getListOffset(StridedByteBuffer pBufer) {
		return pBufer.getIntLE(20);
	}

	/**
	 * @return a view at the entry's table, or null if the entry is -1
	 */
	public static StridedByteBuffer getEntryTable(StridedByteBuffer pBufer, int index) {
		StridedByteBuffer pResult = new StridedByteBuffer(pBufer);
		pResult.setOffset(getHeaderOffset(pBufer));
		// The entry index picks the int at 4 * index, so index 3 reads byte 12 of the table; a
		// value of -1 there means there is no entry.
		int iOffset = pResult.getIntLE(4 * index);
		if (iOffset == -1) {
			return null;		
		}
		pResult.setOffset(iOffset);
		return pResult;
	}

	public static int getHeaderOffset(StridedByteBuffer pBufer) {
		return pBufer.getIntLE(24);
	}
	public static StridedByteBuffer getSubEntry(StridedByteBuffer pBufer, int index) {
		StridedByteBuffer pResult = new StridedByteBuffer(pBufer);
		pResult.setOffset(getFooterOffset(pBufer));
		int iSize = index * 16;
		pResult.advance(iSize);
		return pResult;
	}

	public static int getFooterOffset(StridedByteBuffer pBufer) {
		return pBufer.getIntLE(28);
		
	}
}
