/*
 * Reads an in-memory archive whose first 12 bytes hold a magic int and the offsets of two tables:
 * a table of 16-byte records and an index of 24-byte records. Each table starts with a 16-byte
 * header whose first int is its record count. load checks every offset and count against the
 * buffer size before storing anything, then adds each indexed entry's getOffset to offsets stored
 * inside it; release subtracts it again and clears the state. Hash lookups scan the index
 * linearly, follow a record's readTag offset to a data entry (an int count, that many ints,
 * padding to 16 bytes) and read either the ints or what follows the padding.
 */
package unnamed;

public class ArchiveReader {
   private StridedByteBuffer data = null;
   /**
    * Stays -1 until load succeeds, so the range checks in getEntry, getResource and getEntryOffset
    * reject every index; release sets both counts to 0.
    */
   private int entryCount = -1;
   private int blockCount = -1;
   private StridedByteBuffer offsetTable = null;
   private StridedByteBuffer indexTable = null;

   /**
    * Rounds up to a multiple of alignment, e.g. value 24 and alignment 16 give sum 39, and 39 - 7
    * = 32; value 16 stays 16.
    */
   private static int alignUp(int value, int alignment) {
      int sum = value + alignment - 1;
      return sum - (sum % alignment);
   }

   /**
    * Requires room for the 16-byte table header, e.g. size 100 accepts offsets 0 through 84.
    */
   private static boolean isTableHeaderInBounds(int tableOffset, int size) {
      return tableOffset >= 0 && tableOffset <= size - 16;
   }

   /**
    * Dividing the remaining space by stride keeps the test free of int overflow for large counts;
    * e.g. size 1024, offset 64 and stride 24 allow at most (1024-64-16)/24 = 39 records.
    */
   private static boolean isTableInBounds(int tableOffset, int count, int stride, int size) {
      return count >= 0 && count <= (size - tableOffset - 16) / stride;
   }

   /**
    * Finds the first index record whose readPayloadSize equals hash, then returns int number index
    * of that record's data entry. The leading int is the count, so value k sits at byte (k+1)*4.
    * Returns -1 on a miss or for index outside 0..count-1, so a stored -1 looks like a miss.
    */
   public int findEntryValue(int hash, int index) {
      int i;
      StridedByteBuffer entry = new StridedByteBuffer(this.indexTable);
      for (i = 0; i < this.entryCount; i++) {
         if (FrameTagReader.readPayloadSize(entry) == hash) break;
         entry.advance(24);
      }
      if (i == this.entryCount) return -1;
      StridedByteBuffer dataEntry = new StridedByteBuffer(this.data);
      dataEntry.advance(FrameTagReader.readTag(entry));
      if (index >= 0 && index < dataEntry.getIntLE(0)) {
         return dataEntry.getIntLE((index + 1) * 4);
      }
      return -1;
   }

   /**
    * Returns the data view advanced by readKind of the index-th 16-byte record in the offset
    * table, or null for an index outside 0..blockCount-1.
    */
   public StridedByteBuffer getResource(int index) {
      if (index < 0 || index >= this.blockCount) return null;
      StridedByteBuffer config = new StridedByteBuffer(this.offsetTable);
      config.advance(index * 16);
      StridedByteBuffer resource = new StridedByteBuffer(this.data);
      resource.advance(FrameKindReader.readKind(config));
      return resource;
   }

   /**
    * Subtracts each entry's getOffset from the same fields load added it to, then resets counts
    * and drops buffer references. It returns at once when no data is held, so a second call does
    * not subtract twice.
    */
   public void release() {
      int i;
      if (this.data == null) return;
      // turn the absolute offsets set up by load back into entry-relative ones
      for (i = 0; i < this.entryCount; i++) {
         int j;
         StridedByteBuffer entry = getEntry(i);
         int offset = TableAccessor.getListOffset(entry) - entry.getOffset();
         TableAccessor.setListOffset(entry, offset);
         int blockCount = TableAccessor.getBlockOffset(entry);
         StridedByteBuffer ptrs = new StridedByteBuffer(entry);
         ptrs.setOffset(TableAccessor.getHeaderOffset(entry));
         for (j = 0; j < blockCount; j++) {
            int idx = CounterAccessor.getIndex(ptrs) - entry.getOffset();
            CounterAccessor.setIndex(ptrs, idx);
            ptrs.advance(4);
         }
         int headerOffset = TableAccessor.getHeaderOffset(entry) - entry.getOffset();
         TableAccessor.setBlockOffset(entry, headerOffset);
         int refCount = TableAccessor.getRowOffset(entry);
         StridedByteBuffer refs = new StridedByteBuffer(entry);
         refs.setOffset(TableAccessor.getFooterOffset(entry));
         for (j = 0; j < refCount; j++) {
            int ptr = PacketHeader.getFirstInt(refs) - entry.getOffset();
            PacketHeader.setFirstInt(refs, ptr);
            refs.advance(16);
         }
         int footerOffset = TableAccessor.getFooterOffset(entry) - entry.getOffset();
         TableAccessor.setRowOffset(entry, footerOffset);
      }
      this.entryCount = 0;
      this.indexTable = null;
      this.blockCount = 0;
      this.offsetTable = null;
      this.data = null;
   }

   /**
    * Returns false after Assert.fail on size under 12, a wrong magic int, or any table or entry
    * reaching past size. Every check finishes before a field is assigned, so a failed load leaves
    * the previous state as it was.
    */
   public boolean load(StridedByteBuffer buf, int size) {
      if (size < 12 || buf.getIntLE(0) != 0x414E4140) {
         Assert.fail("AntArc: this file is not ANA!");
         return false;
      }
      int fileTableOffset = buf.getIntLE(4);
      int indexTableOffset = buf.getIntLE(8);
      if (!isTableHeaderInBounds(fileTableOffset, size) || !isTableHeaderInBounds(indexTableOffset, size)) {
         Assert.fail("AntArc: table offset out of range");
         return false;
      }
      StridedByteBuffer fileTable = new StridedByteBuffer(buf);
      fileTable.advance(fileTableOffset);
      int newBlockCount = fileTable.getIntLE(0);
      StridedByteBuffer indexTableHeader = new StridedByteBuffer(buf);
      indexTableHeader.advance(indexTableOffset);
      int newEntryCount = indexTableHeader.getIntLE(0);
      if (!isTableInBounds(fileTableOffset, newBlockCount, 16, size)
            || !isTableInBounds(indexTableOffset, newEntryCount, 24, size)) {
         Assert.fail("AntArc: table size out of range");
         return false;
      }
      StridedByteBuffer newIndexTable = new StridedByteBuffer(indexTableHeader);
      newIndexTable.advance(16);
      StridedByteBuffer check = new StridedByteBuffer(newIndexTable);
      // Each entry needs its count int at or before size-4 and its ints plus padding inside size.
      // For example, size 256 and dataOffset 200 allow count up to 13, but 13*4+4 = 56 pads to 64
      // > 56, so the entry is rejected.
      for (int i = 0; i < newEntryCount; i++) {
         int dataOffset = FrameTagReader.readTag(check);
         if (dataOffset < 0 || dataOffset > size - 4) {
            Assert.fail("AntArc: entry offset out of range");
            return false;
         }
         StridedByteBuffer dataEntry = new StridedByteBuffer(buf);
         dataEntry.advance(dataOffset);
         int count = dataEntry.getIntLE(0);
         // The first test bounds count so count*4+4 cannot overflow inside alignUp; the
         // short-circuit order matters.
         if (count < 0 || count > (size - dataOffset - 4) / 4
               || alignUp(count * 4 + 4, 16) > size - dataOffset) {
            Assert.fail("AntArc: entry size out of range");
            return false;
         }
         check.advance(24);
      }

      // Fields are set before the rebasing loop because getEntry reads data, indexTable and
      // entryCount.
      this.data = new StridedByteBuffer(buf);
      this.blockCount = newBlockCount;
      this.offsetTable = new StridedByteBuffer(fileTable);
      this.offsetTable.advance(16);

      this.entryCount = newEntryCount;
      this.indexTable = newIndexTable;

      // turn the entry-relative offsets of each entry into absolute ones
      for (int i = 0; i < this.entryCount; i++) {
         StridedByteBuffer entry = getEntry(i);
         int listOffset = TableAccessor.getListOffset(entry) + entry.getOffset();
         TableAccessor.setListOffset(entry, listOffset);
         int headerOffset = TableAccessor.getHeaderOffset(entry) + entry.getOffset();
         TableAccessor.setBlockOffset(entry, headerOffset);
         int blockCount = TableAccessor.getBlockOffset(entry);
         StridedByteBuffer ptrs = new StridedByteBuffer(entry);
         ptrs.setOffset(TableAccessor.getHeaderOffset(entry));
         // Each 4-byte slot here and each 16-byte record below gets the entry's getOffset added;
         // release subtracts it in the same places.
         for (int j = 0; j < blockCount; j++) {
            int idx = CounterAccessor.getIndex(ptrs) + entry.getOffset();
            CounterAccessor.setIndex(ptrs, idx);
            ptrs.advance(4);
         }
         int footerOffset = TableAccessor.getFooterOffset(entry) + entry.getOffset();
         TableAccessor.setRowOffset(entry, footerOffset);
         int refCount = TableAccessor.getRowOffset(entry);
         StridedByteBuffer refs = new StridedByteBuffer(entry);
         refs.setOffset(TableAccessor.getFooterOffset(entry));
         for (int j = 0; j < refCount; j++) {
            int ptr = PacketHeader.getFirstInt(refs) + entry.getOffset();
            PacketHeader.setFirstInt(refs, ptr);
            refs.advance(16);
         }
      }
      return true;
   }

   public int getBlockCount() {
      return this.blockCount;
   }

   /**
    * Uses the same hash search as findEntryValue but returns a view just past the padded int list.
    * With count 5, 5*4+4 = 24 aligns up to 32, so the view starts 32 bytes after the data entry.
    * Returns null on a miss.
    */
   public StridedByteBuffer getEntryData(int hash) {
      int i;
      StridedByteBuffer entry = new StridedByteBuffer(this.indexTable);
      for (i = 0; i < this.entryCount; i++) {
         if (FrameTagReader.readPayloadSize(entry) == hash) break;
         entry.advance(24);
      }
      if (i == this.entryCount) return null;
      StridedByteBuffer dataEntry = new StridedByteBuffer(this.data);
      dataEntry.advance(FrameTagReader.readTag(entry));
      int offset = alignUp(dataEntry.getIntLE(0) * 4 + 4, 16);
      StridedByteBuffer result = new StridedByteBuffer(dataEntry);
      result.advance(offset);
      return result;
   }

   /**
    * Reads readSize from the index-th 16-byte offset-table record; -1 for an out-of-range index,
    * including every index before load.
    */
   public int getEntryOffset(int index) {
      if(index < 0 || index >= this.blockCount) return -1;
      StridedByteBuffer config = new StridedByteBuffer(this.offsetTable);
      config.advance(index * 16);
      return FrameKindReader.readSize(config);
   }

   /**
    * Returns the data entry's leading count, which is the number of ints findEntryValue accepts
    * and not a byte size; -1 on a miss.
    */
   public int getEntrySize(int hash) {
      int i;
      StridedByteBuffer entry = new StridedByteBuffer(this.indexTable);
      for (i = 0; i < this.entryCount; i++) {
         if (FrameTagReader.readPayloadSize(entry) == hash) break;
         entry.advance(24);
      }
      if (i == this.entryCount) return -1;
      StridedByteBuffer dataEntry = new StridedByteBuffer(this.data);
      dataEntry.advance(FrameTagReader.readTag(entry));
      return dataEntry.getIntLE(0);
   }

   /**
    * Picks the index record by position instead of by hash and returns the view past the padding,
    * computed as in getEntryData; null for index outside 0..entryCount-1. load and release reach
    * each entry through it.
    */
   public StridedByteBuffer getEntry(int index) {
      if (index < 0 || index >= this.entryCount) return null;
      StridedByteBuffer entry = new StridedByteBuffer(this.indexTable);
      entry.advance(index * 24);
      StridedByteBuffer dataEntry = new StridedByteBuffer(this.data);
      dataEntry.advance(FrameTagReader.readTag(entry));
      int offset = alignUp(dataEntry.getIntLE(0) * 4 + 4, 16);
      StridedByteBuffer result = new StridedByteBuffer(dataEntry);
      result.advance(offset);
      return result;
   }
}
