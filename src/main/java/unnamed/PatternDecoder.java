/*
 * Formats a number as right-aligned decimal digits in a fixed number of cells, then maps each cell
 * to a 16-bit code from one of two tables, writing the codes into buf.
 */
package unnamed;

public class PatternDecoder {

    public static void decodeRow(int flags, int bits, int length, StridedByteBuffer tableA, StridedByteBuffer tableB, int[] buf)
    {
        IntTriple triple = new IntTriple();

        int len = length << 1;

        // 129 bytes hold up to 64 two-byte cells plus a terminator, so length must be 64 or less,
        // and the number must fit in length digits or the writes run past the array's start.
        byte[] chars = new byte[129];

        chars[len] = 0x00;

        len--;

        // pad every cell with a blank (0x60) or a zero digit (0x10)
        if ((flags & 0x1000) != 0)
        {
            for (int idx = 0x00; idx < len + 1; idx += 2)
            {
                chars[idx + 0x00] = 0x60;
                chars[idx + 0x01] = (byte) 0xFF;
            }
        }
        else
        {
            for (int idx = 0x00; idx < len + 1; idx += 2)
            {
                chars[idx + 0x00] = 0x10;
                chars[idx + 0x01] = (byte) 0xFF;
            }
        }

        // write decimal digits from the right end
        do {
            // At least one digit is written even for 0; 42 with length 4 and flag 0x1000 leaves
            // the cells blank, blank, 4, 2.
            BitUtil.divideInto(triple, bits, 10);

            chars[len--] = (byte)0xff;

            chars[len--] = (byte) (0x10 + triple.second);

            bits = triple.first;
        } while (bits != 0);

        int idx = 0x00;

        for (int set = 0x00; set < length; idx += 2, set++)
        {
            int step = chars[idx + 0x01] & 0xFF;

            int val = ((chars[idx + 0x00] & 0xFF) | (step << 8)) & 0xFF;

            if (val == 0x60)
            {
                buf[set] = tableA.getUnsignedShort(0x40);
            }
            else
            {
                // A digit cell reads tableB at twice the digit, so digit 7 reads offset 14; a
                // blank cell reads offset 0x40 of tableA.
                buf[set] = tableB.getUnsignedShort((val & 0x0F) * 2);
            }
        }
    }
}
