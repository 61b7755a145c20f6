/*
 * Reads an image's width and height as little-endian ints at buffer offsets 0 and 4.
 */
package unnamed;

public class EntryFieldReader
{

    public static int getImageWidth(StridedByteBuffer buffer)
    {
        return buffer.getIntLE(0);
    }

    public static int getImageHeight(StridedByteBuffer buffer)
    {
        return buffer.getIntLE(4);
    }

}
