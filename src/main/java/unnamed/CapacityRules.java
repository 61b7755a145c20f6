/*
 * Works out how much a field of EncoderState may grow in one step. hasFlag tests one bit of a
 * packed mask chosen by mode and index. computeCost uses that bit, plus a one-in-seven random
 * roll, to decide whether the larger gain applies. It then clamps so the checked field plus the
 * result stays at or under 999 for types 0 and 1, or 99 for types 2 to 6. Type 7 ignores the roll
 * and returns a fixed amount chosen by mode.
 */
package unnamed;

public class CapacityRules {

    /**
     * Six rows, picked by mode % 6; the column is index - 2. Each int holds one flag per type at
     * the low bit of each 4-bit group, so type t reads bit 4 * t.
     */
    private static final int[][] masks = {{257, 1052672, 16777473, 1052672, android.R.attr.cacheColorHint, 4096, 257,
            1052672, 16777473, 1052672, android.R.attr.cacheColorHint, 4096, 257, 269488128, 16777473, 1052672,
            android.R.attr.cacheColorHint, 4096, 257, 1052672, 16777472, 1052672, android.R.attr.cacheColorHint, 4096,
            257, 1052672, 16777472, 1052688, android.R.attr.cacheColorHint, 4096, 257, 1052688, 16777472, 1052672,
            android.R.attr.cacheColorHint, 4112, 257, 1052672, 16777472, 1048592, android.R.attr.cacheColorHint, 4096,
            257, 1052688, 16777472, 1048576, android.R.attr.transcriptMode, 4112, 257, 1052672, 16777472, 1048592,
            android.R.attr.transcriptMode, 4096, 257, 1052688, 16777472, 1048576, android.R.attr.transcriptMode, 4112,
            257, 1048576, 16777472, 4112, 65792, 1048576, 16777473, 4112, 256, 1048576, android.R.attr.transcriptMode,
            4112, 257, 1048576, 16777472, 4112, 65792, 1048576, 257, 4112, 256, 0, 65792, 4112, 257, 0, 256, 4112, 256,
            0, 257, 4112, 256, 0, 256, 4112, 257, 0},
            {16777473, 4096, android.R.attr.cacheColorHint, 1048576, 16777473, 4096, android.R.attr.cacheColorHint, 0,
            16777472, 1052672, android.R.attr.cacheColorHint, 0, 16777472, 268439552, 16777473, 1048576,
            android.R.attr.transcriptMode, 4096, 16777217, 0, 16777472, 1052672, android.R.attr.cacheColorHint, 0,
            16777216, 4096, 16777473, 1048592, android.R.attr.transcriptMode, 4096, 16777216, 4112, 16777473, 1048592,
            android.R.attr.transcriptMode, 4096, 16777216, 4112, 16777473, 1048592, android.R.attr.transcriptMode, 4096,
            16777216, 4112, 16777473, 1048592, android.R.attr.transcriptMode, 4096, 16777216, 4112, 16777473, 1048592,
            android.R.attr.transcriptMode, 4096, 16777216, 4112, 16777217, 1048592, android.R.attr.transcriptMode, 4096,
            16777216, 4112, 16777473, 1052688, android.R.attr.transcriptMode, 4096, 16777216, 4112, 16777472, 1052688,
            android.R.attr.cacheColorHint, 4096, 16777216, 4112, 16777472, 1052688, android.R.attr.transcriptMode, 4096,
            16777217, 4112, 16777472, 1048592, android.R.attr.theme, 4096, 16777472, 16, 16777216, 1052688,
            android.R.attr.cacheColorHint, 0, 16777216, 4112, 16777472, 1048592, android.R.attr.theme, 4096, 16777472,
            16},
            {16777217, 1052672, android.R.attr.transcriptMode, 1048576, 1, 1052672, android.R.attr.transcriptMode,
            1048576, 16777216, 1052672, 65793, 1048576, 16777216, 1052672, android.R.attr.transcriptMode, 1048576, 1,
            1052672, android.R.attr.transcriptMode, 1048576, 16777216, 1052672, 65793, 1048576, 16777216, 1052672,
            android.R.attr.transcriptMode, 1048576, 1, 1052672, android.R.attr.cacheColorHint, 1048576, 16777216,
            1052672, 65793, 1048576, 16777216, 1052672, android.R.attr.transcriptMode, 1048576, 1, 1052672,
            android.R.attr.transcriptMode, 1048576, 16777216, 1052672, 65793, 1048576, 16777216, 1052672,
            android.R.attr.transcriptMode, 1048576, 1, 1052672, android.R.attr.transcriptMode, 1048576, 16777216,
            1052672, 65793, 1048576, 16777217, 1052672, android.R.attr.transcriptMode, 1048576, 1, 1052672,
            android.R.attr.transcriptMode, 1048576, 16777216, 1052672, 65793, 1048576, 16777216, 1052672,
            android.R.attr.transcriptMode, 1048576, 1, 1052672, android.R.attr.transcriptMode, 1048576, 16777216,
            1052672, 65793, 1048576, 0, 1052672, android.R.attr.transcriptMode, 1048576, 1, 1052672, 65793, 1048576,
            16777216, 1052672, 65793, 1048576, 0, 1052672},
            {256, 4112, 286261504, 65536, 1048833, 65552, 16777472, 268439568, 0, 1114112, 16781585, 1048576, 272,
            269549568, 16777489, 1048576, 4112, 65536, 16777489, 1052672, 268435712, 1114128, 16777217, 0, 17825808,
            69632, 272, 268435456, android.R.attr.exported, 1, 17826064, 69632, 0, 17825808, 4352, 268500993, 17826048,
            65536, 16, android.R.raw.loaderror, 4353, 65536, 16777232, 4096, 0, 1114113, 16781568, 16,
            android.R.raw.loaderror, 256, 17, 69632, 1048832, 0, 16777232, 0, 1118464, 1, 16, 16777216, 65536, 1048576,
            4369, 0, 65536, 16777472, 0, 65536, 0, 272, 1048576, 16781313, 0, 65536, 0, 272, 16777216, 65536, 0, 4096,
            0, android.R.attr.childIndicatorRight, 0, 0, 16777216, 65552, 256, 0, 16777232, 0, 65536, 4096, 1048576,
            16777472, 16, 65536, 16777216, 1048576},
            {65553, 269484032, 16777472, 4096, 17, 1048832, 285278209, 0, 16, 1118208, 16777217, 268501264, 1, 1048592,
            16777216, 4113, 65536, 269484304, 16777217, 16, 65537, 16781328, 1114113, 272, 285212673, 1048592, 65537,
            4112, 0, 272, android.R.attr.label, 269484048, 65536, 4112, 1048576, 273, android.R.attr.theme, 268435472,
            65536, 4112, 1114113, 65808, 16777216, 65552, 0, 69649, 1048576, 65808, 16777216, 16, 65536, 1052688, 0,
            16777488, 65536, 4112, 0, 1048848, 16777216, 69648, 0, 1048832, 16, 16846848, 16, 65792, 1052688, 65536,
            272, android.R.attr.theme, 4112, 1114112, 272, 16777216, 65552, 1052672, 272, 65536, 16777232, 0, 69904, 0,
            16, android.R.attr.theme, 272, 1048576, 65552, 4096, 16, android.R.attr.theme, 16, 0, 1114128, 0, 16777232,
            0, 65536, 0},
            {65552, 268435456, 65553, 0, 16846864, 1048576, 268501009, 0, android.R.attr.childIndicatorRight, 0,
            1118224, 268435456, 65553, 0, 1114128, 0, 16846865, 268435712, 65552, 0, android.R.attr.exported, 0,
            1118224, 256, 268501009, 0, 65552, 0, 16846864, 256, 1114128, 268435456, android.R.attr.exported, 1,
            1118224, 256, 65552, 268435456, 65552, 1, android.R.attr.exported, 0, 1114128, 4096, 65552, 256, 65553, 0,
            android.R.attr.exported, 1048576, 65552, 0, 65809, 4096, android.R.attr.exported, 0, 1114128, 0, 65552, 0,
            65809, 0, 16846864, 0, 65552, 0, 65552, 4096, 1114128, 256, android.R.attr.exported, 0, 65553, 4096,
            17891344, 0, 65808, 0, 65552, 16777216, 1114128, 0, 65552, 0, 65552, 4352, 65552, 1,
            android.R.attr.exported, 0, 1114128, 0, 65552, 0, 16846864, 256, 65552, 1048576}};

    /**
     * Mode 7 maps to row 1 and mode 8 to row 2, so they share flags with modes 1 and 2.
     */
    private static int rowIndex(int param) {
        return param % 6;
    }

    /**
     * Returns the amount to add for the given type without pushing the checked field past its cap.
     * It draws from RandomSeed zero to two times, so each call advances the random sequence by a
     * varying amount.
     */
    public static int computeCost(EncoderState state, int index, int type) {

        byte mode = state.mode;
        // constraint1 is the table flag alone; constraint2 starts equal and may be raised by the
        // roll below, so only case 7 ignores the roll.
        boolean constraint1 = hasFlag(mode, index, type);
        boolean constraint2 = constraint1;
        // without the flag, a random roll of one in seven still grants the bonus
        if (!constraint1 && RandomSeed.getSeed() % 7 == 0) {
            constraint2 = true;
        }
        // Shared by cases 2 to 6: 1 when constraint2 holds, else 0.
        int bonus;

        switch (type) {
            case 0: {
                // Example: flagP 40 gives 40 / 4 + 1 = 11; with the bonus and a seed remainder of
                // 3 it becomes 34.
                int result = (state.flagP / 4) + 1;
                if (constraint2) {
                    result += RandomSeed.getSeed() % 6 + 20;
                }
                // Compares against limitY, not flagP, so the cap follows a different field than
                // the one that sized the gain; with limitY 980, 980 + 34 = 1014 exceeds 999 and 19
                // is returned.
                if (state.limitY + result <= 999) {
                    return result;
                }
                return (999 - state.limitY)/*max addable*/;
            }

            case 1: {
                // These four modes never gain on type 1, and the return comes before the second
                // random draw.
                if (mode == 0 || mode == 1 || mode == 2 || mode == 8) {
                    return 0;
                }

                // Adds 10 plus the seed remainder modulo 3 when boosted. Example: flagO 22 gives
                // 6, a remainder of 2 makes 18, and offsetY 990 then clamps the result to 9.
                int result = (state.flagO / 4) + 1;
                if (constraint2) {
                    result += RandomSeed.getSeed() % 3 + 10;
                }
                if (state.offsetY + result <= 999) {
                    return result;
                }
                return (999 - state.offsetY)/*max addable*/;
            }

            case 2:
                if (!constraint2) {
                    bonus = 0;
                } else {
                    bonus = 1;
                }
                // Same clamp in cases 2 to 6: flagM at 99 yields 0, while at 98 the bonus of 1
                // still fits and is returned.
                if (state.flagM + bonus > 99) {
                    return 99 - state.flagM;
                }
                return bonus;

            case 3:
                if (!constraint2) {
                    bonus = 0;
                } else {
                    bonus = 1;
                }
                if (state.flagN + bonus > 99) {
                    return 99 - state.flagN;
                }
                return bonus;

            case 4:
                if (!constraint2) {
                    bonus = 0;
                } else {
                    bonus = 1;
                }
                if (state.flagO + bonus > 99) {
                    return 99 - state.flagO;
                }
                return bonus;

            case 5:
                if (!constraint2) {
                    bonus = 0;
                } else {
                    bonus = 1;
                }
                if (state.flagP + bonus > 99) {
                    return 99 - state.flagP;
                }
                return bonus;

            case 6:
                if (!constraint2) {
                    bonus = 0;
                } else {
                    bonus = 1;
                }
                if (state.flagQ + bonus > 99) {
                    return 99 - state.flagQ;
                }
                return bonus;

            case 7:
                // Uses the table flag only, so the random roll never grants this gain.
                if (!constraint1) {
                    return 0;
                }
                // Modes 6 and 7 share rows 0 and 1 with modes 0 and 1 in hasFlag and receive the
                // same amounts here.
                if (mode == 0 || mode == 6) {
                    return 3;
                } else if (mode == 1 || mode == 7) {
                    return 4;
                }
                return 1;

        }

        // Reached only for a type outside 0 to 7; after the assertion the call yields 0.
        Assert.check(false);
        return 0;
    }

    public static boolean hasFlag(int mode, int index, int type) {

        // Columns start at index 2, so index 2 reads column 0.
        int y = index - 2;
        // Caps index below 100; an index under 2 gives a negative y and fails the array lookup.
        Assert.check(y < 98);
        int i = rowIndex(mode);
        int flags = masks[i][y];

        // Keeps the shift at most 28 so the bit stays inside an int; type 7 tests bit 28.
        Assert.check(type <= 7);
        // Example: type 1 tests 1 << 4 = 16, true whenever that bit of the mask is set.
        return (flags & (1 << (type * 4))) != 0;
    }
}
