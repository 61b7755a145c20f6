/*
 * Reads one 36-byte entry header: a 22-byte name with padding trimmed, a 16-bit type code at byte
 * 22, then offset, length and checksum as 32-bit little-endian ints at bytes 24, 28 and 32.
 */
package unnamed;

public class EntryHeader {
   public String name;
   public int typeCode;
   public int offset;
   public int length;
   public int checksum;

   public EntryHeader(StridedByteBuffer buffer) {
      this.name = readName(buffer);
      this.typeCode = readTypeCode(buffer);
      this.offset = readOffset(buffer);
      this.length = readLength(buffer);
      this.checksum = readChecksum(buffer);
   }

   /**
    * Decodes the same layout by hand, low byte first, so bytes 24 to 27 of 0x10, 0, 0, 0 give
    * offset 16; typeCode here stays in 0..65535, while readTypeCode widens a signed short.
    */
   public EntryHeader(byte[] data) {
      // trim also strips NUL and other control-character padding, not just spaces.
      this.name = new String(data, 0, 22).trim();
      this.typeCode = (data[23] & 255) << 8;
      this.typeCode |= data[22] & 255;
      this.offset = (data[27] & 255) << 24;
      this.offset |= (data[26] & 255) << 16;
      this.offset |= (data[25] & 255) << 8;
      this.offset |= data[24] & 255;
      this.length = (data[31] & 255) << 24;
      this.length |= (data[30] & 255) << 16;
      this.length |= (data[29] & 255) << 8;
      this.length |= data[28] & 255;
      this.checksum = (data[35] & 255) << 24;
      this.checksum |= (data[34] & 255) << 16;
      this.checksum |= (data[33] & 255) << 8;
      this.checksum |= data[32] & 255;
   }

   public static String readName(StridedByteBuffer buffer) {
      return new String(buffer.getData(), buffer.getOffset(), 22).trim();
   }

   public static short readTypeCode(StridedByteBuffer buffer) {
      return buffer.getShort(22);
   }

   public static int readOffset(StridedByteBuffer buffer) {
      return buffer.getIntLE(24);
   }

   public static int readLength(StridedByteBuffer buffer) {
      return buffer.getIntLE(28);
   }

   public static int readChecksum(StridedByteBuffer buffer) {
      return buffer.getIntLE(32);
   }
}
