/*
 * Reads width and height as little-endian ints at buffer offsets 0 and 20 (5*4).
 */
package unnamed;

public class EntryKeyReader
{

    public static int getWidth(StridedByteBuffer buffer)
    {
        return buffer.getIntLE(0);
    }

    public static int getHeight(StridedByteBuffer buffer)
    {
        return buffer.getIntLE(5*4);
    }

}
