package unnamed;

import java.util.Arrays;

/**
 * A player's level-up gains as the result sequence lists them: values[kind] is the gain of stat
 * kind 0 to 9 (0 the level, 1 the hp, 5 to 9 the stats).
 */
public class LevelGains {
    /**
     * The experience a member's record needs for each level: a record of level n (its kind) with
     * experience (its total) of at least experience[n] reaches level n + 1. The game's table is
     * not in the code: every level stays out of reach until a row is set.
     */
    public static int[] experience = new int[99];
    /**
     * Each job's (the record's mode) gains per level: max hp (kind 1), then the five stats
     * (kinds 5 to 9, the record's flagL to flagP). Zero-filled: the game's rows are not in the code.
     */
    public static int[][] growth = new int[12][6];

    static {
        Arrays.fill(experience, Integer.MAX_VALUE);
    }

    public int[] values = new int[10];

    /**
     * Adds the experience to the member's record; each level it then reaches raises its level,
     * max hp and stats by its job's row, and adds them to gains (kind 0 counts the levels).
     */
    static void levelUp(EncoderState member, int amount, int[] gains) {
        member.total += amount;
        while (member.kind < 99 && member.total >= experience[member.kind]) {
            int[] row = growth[member.mode];
            ++member.kind;
            ++gains[0];
            member.limitY += row[0];
            gains[1] += row[0];
            member.flagL += row[1];
            member.flagM += row[2];
            member.flagN += row[3];
            member.flagO += row[4];
            member.flagP += row[5];
            for (int k = 5; k < 10; ++k) {
                gains[k] += row[k - 4];
            }
        }
    }
}
