/*
 * Static helpers for fixed slots of a StridedByteBuffer: readers return little-endian ints at
 * offsets 0x4, 0x8 and 0xc, and one writer stores an int.
 */
package unnamed;

public class BitFieldCodec {
    public static int readTypeField(StridedByteBuffer data){
        return data.getIntLE(0x4);
    }

    public static void writeTypeField(StridedByteBuffer data, int value){
        data.setInt(0x8, value);
    }

    public static int readFlagsField(StridedByteBuffer data){
        return data.getIntLE(0x8);
    }

    public static int readSizeField(StridedByteBuffer data){
        return data.getIntLE(0xc);
    }
}
