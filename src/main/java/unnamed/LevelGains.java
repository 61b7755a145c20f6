package unnamed;

/**
 * A player's level-up gains as the result sequence lists them: values[kind] is the gain of stat
 * kind 0 to 9 (0 the level, 1 the hp, 5 to 9 the stats).
 */
public class LevelGains {
    /**
     * Each job's (the record's mode) gains per level: max hp (kind 1), then the five stats
     * (kinds 5 to 9, the record's flagL to flagP). Zero-filled: the game's rows are not in the code.
     */
    public static int[][] growth = new int[12][6];

    public int[] values = new int[10];

    /**
     * Adds the experience to the member's record; each level it then reaches raises its level,
     * max hp and stats by its job's row, and adds them to gains (kind 0 counts the levels). The
     * experience each level needs is ThresholdTable.thresholds: a record of level n (its kind, 1
     * for a new member, as the save screen shows it) with experience (its total) of at least
     * thresholds[n] reaches level n + 1, up to 99.
     */
    static void levelUp(EncoderState member, int amount, int[] gains) {
        member.total += amount;
        while (member.kind < 99 && member.total >= ThresholdTable.thresholds[member.kind]) {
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
