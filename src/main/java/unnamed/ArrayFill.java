/*
 * Builds a 32-entry gradient of 15-bit colours (5 bits per channel) around one colour by
 * interpolating each channel between a clamped lower and upper bound.
 */
package unnamed;

public class ArrayFill {
    /**
     * Fills buffer[0..31] with a 15-bit colour gradient spanning up to 8 steps
     * either side of each channel of the given colour, brightest first.
     */
    public static void fillGradient(short[] buffer, int color) {
        int[][] levels = new int[3][3];
        int[] interp = new int[3];

        levels[0][0] = color & 0x1f;
        levels[0][1] = (color >> 5) & 0x1f;
        levels[0][2] = (color >> 10) & 0x1f;

        for (int c = 0; c < 3; c++) {
            // Each bound moves 8 from the channel and is clamped to 0..31; for example, 20 gives
            // 12..28 and 3 gives 0..11.
            if (levels[0][c] >= 8 && levels[0][c] <= 23) {
                levels[1][c] = levels[0][c] - 8;
                levels[2][c] = levels[0][c] + 8;
            } else if (levels[0][c] < 8) {
                levels[1][c] = 0;
                levels[2][c] = levels[0][c] + 8;
            } else {
                levels[1][c] = levels[0][c] - 8;
                levels[2][c] = 31;
            }
        }
        for (int i = 0; i < 32; i++) {
            for (int c = 0; c < 3; c++) {
                // Integer division keeps every value below the upper bound: for 12..28, i=31 gives
                // 12+496/32=27.
                interp[c] = levels[1][c] + ((levels[2][c] - levels[1][c]) * i) / 32;
            }
            int packed = interp[0] | (interp[1] << 5) | (interp[2] << 10);
            buffer[31 - i] = (short) packed;
        }
    }
}
