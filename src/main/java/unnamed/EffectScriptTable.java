/*
 * Holds each effect script as a flat long array, plus a 22-row table that MenuEffectPlayer reads
 * with effectId - 1. Every script here has one layout: opcode 1 and a frame count, then that many
 * 10-value draw records each led by opcode 2, then a slot record {3, arg, extra}, opcode 4 and a
 * closing 0. start() takes the frame count from index 1. That count equals both the number of draw
 * records and the length of that effect's envType row.
 */
package unnamed;

public interface EffectScriptTable {

    /**
     * Traced: opcode 1 at index 0 moves the position to 2, one record fills indices 2 to 11, and
     * opcode 3 at index 12 schedules param 131 with timer 0 + 1. update then stops at the 4 at
     * index 15 until advanceFrame steps to the 0 at 16.
     */
    static long[] kearuScriptA  = { 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 1, 3, 131, 0, 4, 0 };
    static long[] kearuScriptB  = { 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 1, 3, 130, 0, 4, 0 };
    static long[] kearuScriptC  = { 1, 1, 2, 0, 0, 0, 0, 0, 1, 0, 0, 1, 3, 128, 0, 4, 0 };
    static long[] kearuScriptD  = { 1, 1, 2, 0, 0, 0, 0, 0, 1, 0, 0, 1, 3, 129, 0, 4, 0 };

    /**
     * Within a record, offset 2 is the countdown, offsets 4 and 5 feed setPosition and offset 8 is
     * flags. Here the first four records wait 0, 5, 10 and 15 frames at offsetX 16, 72, 128 and
     * 184, and the last four wait 49 to 64.
     */
    static long[] healScriptA   = { 1, 8, 2, 0, 0, 1, 0, 16, 0, 0, 0, 1, 2, 0, 5, 1, 0, 72, 0, 0, 0, 1, 2, 0, 10, 1, 0, 128, 0, 0, 0, 1, 2, 0, 15, 1, 0, 184, 0, 0, 0, 1, 2, 1, 49, 1, 0, 16, 1, 0, 0, 1, 2, 1, 54, 1, 0, 72, 1, 0, 0, 1, 2, 1, 59, 1, 0, 128, 1, 0, 0, 1, 2, 1, 64, 1, 0, 184, 1, 0, 0, 1, 3, 127, 0, 4, 0 };
    static long[] healScriptB   = { 1, 8, 2, 0, 0, 1, 0, 16, 0, 0, 0, 1, 2, 0, 5, 1, 0, 72, 0, 0, 0, 1, 2, 0, 10, 1, 0, 128, 0, 0, 0, 1, 2, 0, 15, 1, 0, 184, 0, 0, 0, 1, 2, 1, 60, 1, 0, 16, 1, 0, 0, 1, 2, 1, 65, 1, 0, 72, 1, 0, 0, 1, 2, 1, 70, 1, 0, 128, 1, 0, 0, 1, 2, 1, 75, 1, 0, 184, 1, 0, 0, 1, 3, 126, 0, 4, 0 };
    /**
     * Every position appears twice, first with flags 0 and then with flags 1, so drawFrame calls
     * setVelocity(-1, 1) on every second track.
     */
    static long[] alayzScriptA  = { 1, 12, 2, 0, 0, 1, 0, 16, 0, 0, 0, 1, 2, 0, 0, 1, 0, 16, 0, 0, 1, 1, 2, 0, 5, 1, 0, 72, 0, 0, 0, 1, 2, 0, 5, 1, 0, 72, 0, 0, 1, 1, 2, 0, 10, 1, 0, 128, 0, 0, 0, 1, 2, 0, 10, 1, 0, 128, 0, 0, 1, 1, 2, 0, 15, 1, 0, 184, 0, 0, 0, 1, 2, 0, 15, 1, 0, 184, 0, 0, 1, 1, 2, 1, 49, 1, 0, 16, 1, 0, 0, 1, 2, 1, 54, 1, 0, 72, 1, 0, 0, 1, 2, 1, 59, 1, 0, 128, 1, 0, 0, 1, 2, 1, 64, 1, 0, 184, 1, 0, 0, 1, 3, 125, 0, 4, 0 };
    static long[] poisonScriptA = { 1, 4, 2, 0, 14, 0, -16, -4, 0, 1, 0, 0, 2, 1, 27, 0, 2, 4, 0, 1, 0, 1, 2, 2, 0, 0, -16, -4, 2, 0, 0, 1, 2, 2, 70, 0, -16, -4, 2, 0, 0, 1, 3, 122, 0, 4, 0 };
    /**
     * Thirteen records make this the longest script, still within the 16 tracks that
     * MenuEffectPlayer allocates.
     */
    static long[] stonaScriptA  = { 1, 13, 2, 0, 14, 0, -16, -4, 0, 2, 0, 0, 2, 0, 14, 0, 20, -4, 0, 2, 1, 0, 2, 1, 27, 0, 2, 4, 0, 1, 0, 1, 2, 2, 0, 0, -16, -4, 2, 1, 0, 1, 2, 3, 0, 0, 20, -4, 2, 1, 0, 1, 2, 2, 75, 0, -16, -4, 2, 1, 0, 1, 2, 3, 75, 0, 20, -4, 2, 1, 0, 1, 2, 4, 52, 0, 12, 8, 0, 0, 0, 1, 2, 4, 52, 0, -4, 8, 0, 0, 0, 1, 2, 4, 57, 0, 4, 0, 0, 0, 0, 1, 2, 4, 57, 0, -12, 0, 0, 0, 0, 1, 2, 4, 62, 0, 12, -8, 0, 0, 0, 1, 2, 4, 62, 0, -4, -8, 0, 0, 0, 1, 3, 121, 0, 4, 0 };

    static long[] etherScriptA   = { 1, 4, 2, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 1, 39, 0, -4, 0, 1, 0, 0, 1, 2, 1, 34, 0, 4, 0, 1, 0, 0, 1, 3, 124, 0, 4, 0 };
    static long[] etherScriptB   = { 1, 4, 2, 1, 29, 0, -4, -8, 0, 0, 0, 1, 2, 1, 34, 0, 4, -7, 0, 0, 0, 1, 2, 1, 39, 0, 0, -3, 0, 0, 0, 1, 2, 0, 0, 0, 0, 0, 0, 1, 0, 1, 3, 123, 0, 4, 0 };
    static long[] etherScriptC   = { 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 1, 3, 131, 0, 4, 0 };
    static long[] etherScriptD   = { 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 1, 3, 130, 0, 4, 0 };

    static long[] erikusaScriptA = { 1, 1, 2, 0, 0, 0, 0, 0, 1, 0, 0, 1, 3, 128, 0, 4, 0 };
    static long[] erikusaScriptB = { 1, 1, 2, 0, 0, 0, 0, 0, 1, 0, 0, 1, 3, 129, 0, 4, 0 };

    static long[] bannouScriptA  = { 1, 12, 2, 0, 0, 1, 0, 16, 0, 0, 0, 1, 2, 1, 0, 1, 0, 16, 0, 0, 1, 1, 2, 0, 5, 1, 0, 72, 0, 0, 0, 1, 2, 1, 5, 1, 0, 72, 0, 0, 1, 1, 2, 0, 10, 1, 0, 128, 0, 0, 0, 1, 2, 1, 10, 1, 0, 128, 0, 0, 1, 1, 2, 0, 15, 1, 0, 184, 0, 0, 0, 1, 2, 1, 15, 1, 0, 184, 0, 0, 1, 1, 2, 2, 49, 1, 0, 16, 1, 0, 0, 1, 2, 2, 54, 1, 0, 72, 1, 0, 0, 1, 2, 2, 59, 1, 0, 128, 1, 0, 0, 1, 2, 2, 64, 1, 0, 184, 1, 0, 0, 1, 3, 125, 0, 4, 0 };

    static long[] stupScriptA    = { 1, 4, 2, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 1, 39, 0, -4, 0, 1, 0, 0, 1, 2, 1, 34, 0, 4, 0, 1, 0, 0, 1, 3, 124, 0, 4, 0 };
    static long[] stupScriptB    = { 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 1, 3, 131, 0, 4, 0 };
    static long[] stupScriptC    = { 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 1, 3, 131, 0, 4, 0 };
    static long[] stupScriptD    = { 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 1, 3, 131, 0, 4, 0 };

    /**
     * Built once when the interface is initialized; its rows hold the arrays above, not copies.
     */
    public static long[][] scriptTable = createScriptTable();

    static long[][] createScriptTable()
    {
        long[][] table = new long[22][];
        table[0] = kearuScriptA;
        table[1] = kearuScriptB;
        table[2] = kearuScriptC;
        table[3] = kearuScriptD;
        table[4] = healScriptA;
        table[5] = healScriptB;
        table[6] = alayzScriptA;
        table[7] = poisonScriptA;
        table[8] = stonaScriptA;
        table[9] = etherScriptA;
        table[10] = etherScriptB;
        table[11] = kearuScriptA;  // kearu alias 1
        table[12] = kearuScriptA;  // kearu alias 2
        table[13] = etherScriptC;
        table[14] = etherScriptD;
        table[15] = erikusaScriptA;
        table[16] = erikusaScriptB;
        table[17] = bannouScriptA;
        table[18] = stupScriptA;
        table[19] = stupScriptB;
        table[20] = stupScriptC;
        table[21] = stupScriptD;
        return table;
    }
}
