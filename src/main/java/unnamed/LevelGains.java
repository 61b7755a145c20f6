package unnamed;

/**
 * A player's level-up gains as the result sequence lists them: values[kind] is the gain of stat
 * kind 0 to 9 (0 the level, 1 the hp, 5 to 9 the stats).
 */
public class LevelGains {
    public int[] values = new int[10];
}
