package unnamed;

public class EffArc {
	/**
	 * File header:
	 * 0x00 magic "EFA"
	 * 0x04 offset of the entry count table
	 * 0x08 offset of the header count table
	 * 0x14 version
	 * Each table starts with its count; its 24 byte records begin at offset 16.
	 */
	private StridedByteBuffer m00_pData = null;
	private int m04_count = -1;
	
	private int m08_width_height_count = -1;
	private StridedByteBuffer m0C_RHV = null;
	private StridedByteBuffer itemTable = null;
	
	/**
	 * Returns -1 until load() succeeds.
	 */
	public int getCount() {
		return m04_count;
	}
	
	/**
	 * Returns a view of the file data at the offset stored in the given entry record, or null if
	 * nothing is loaded or the index is outside 0..count-1.
	 */
	public StridedByteBuffer getEntryData(int index) {
		if (m00_pData == null)
			return null;
		
		if (index < 0 || index >= m04_count)
			return null;
		
		StridedByteBuffer itemRecord = new StridedByteBuffer(m0C_RHV);
		itemRecord.advance(24 * index);
		StridedByteBuffer data = new StridedByteBuffer(m00_pData);
		data.advance(EntryFieldReader.getImageWidth(itemRecord));
		return data;
	}
	
	public boolean load(StridedByteBuffer data) {
		// The first int must equal the "EFA" magic and the int at 0x14 must be version 0x110;
		// otherwise nothing is loaded.
		if (data.getIntLE(0) != 0x414645) {
			Assert.fail("EffArc: this file is not EFA!");
			return false;
		}
		
		if (data.getIntLE(0x14) != 0x110) {
			Assert.fail("EffArc: this version is not suportted!");
			return false;
		}
		
		// m00_pData must be set before the loop below, because getEntryHeader() returns null while
		// it is null.
		m00_pData = new StridedByteBuffer(data);
		
		StridedByteBuffer m04_countField = new StridedByteBuffer(data);
		m04_countField.advance(data.getIntLE(4));
		m04_count = m04_countField.getIntLE(0);
		m0C_RHV = new StridedByteBuffer(m04_countField);
		m0C_RHV.advance(0x10);
		
		StridedByteBuffer m08_dataHeaderTable = new StridedByteBuffer(data);
		m08_dataHeaderTable.advance(data.getIntLE(8));
		m08_width_height_count = m08_dataHeaderTable.getIntLE(0);
		this.itemTable = new StridedByteBuffer(m08_dataHeaderTable);
		this.itemTable.advance(0x10);
		
		// Update type fields
		for (int i = 0; i < m08_width_height_count; i++) {
			StridedByteBuffer typeField = getEntryHeader(i);
			int flags = BitFieldCodec.readFlagsField(typeField);
			int offset = typeField.getOffset();
			BitFieldCodec.writeTypeField(typeField, offset + flags);
		}
		
		return true;
	}
	
	/**
	 * Linear search of the header records for the first one whose key equals type. Returns null if
	 * there is no match or nothing is loaded.
	 */
	public StridedByteBuffer findEntry(int type) {
		if (m00_pData == null)
			return null;
		
		int i;
		StridedByteBuffer current = new StridedByteBuffer(itemTable);
		for (i = 0; i < m08_width_height_count; i++) {
			if (i < m08_width_height_count && EntryKeyReader.getHeight(current) == type)
				break;
			current.advance(24);
		}
		if (i == m08_width_height_count) {
			return null;
		}
		
		StridedByteBuffer data = new StridedByteBuffer(m00_pData);
		data.advance(EntryKeyReader.getWidth(current));
		return data;
	}
	/**
	 * Gets the value read from the entry record.
	 * @param index the data index
	 * @return the value, or -1
	 */
	public int getEntryOffset(int index) {
		if (m00_pData == null)
			return -1;
		
		if (index < 0 || index >= m04_count)
			return -1;
		
		StridedByteBuffer data = new StridedByteBuffer(m0C_RHV);
		data.advance(24 * index);
		
		return EntryFieldReader.getImageHeight(data);
	}
	/**
	 * Get the loaded data item header.
	 * @param index the item index.
	 * @return an entry header, or null
	 */
	public StridedByteBuffer getEntryHeader(int index) {
		if (m00_pData == null)
			return null;
		
		if (index < 0 || index >= m08_width_height_count)
			return null;
		
		StridedByteBuffer current = new StridedByteBuffer(itemTable);
		current.advance(24 * index);
		StridedByteBuffer data = new StridedByteBuffer(m00_pData);
		data.advance(EntryKeyReader.getWidth(current));
		return data;
	}
}
