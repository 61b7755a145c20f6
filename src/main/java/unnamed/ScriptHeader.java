/*
 * Reads three consecutive script values; startSlot moves on by ENTRY_SIZE / 4, which is 12 / 4 =
 * 3.
 */
package unnamed;

public class ScriptHeader {

    public static int ENTRY_SIZE = 12;
    public long opcode;
    public long arg;
    public long extra;

    public ScriptHeader(long[] data, int offset)
    {
        opcode = data[offset + 0];
        arg = data[offset + 1];
        extra = data[offset + 2];
    }
}
