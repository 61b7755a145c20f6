/*
 * Holds fixed animation and code data in static tables, and turns one chosen frame table into
 * Viewport objects. Nineteen frame tables, each a list of five-int rows, are gathered in order
 * into allFrames, and nineteen int lists into allCodes. buildArtArray picks a table from allFrames
 * by index and wraps each of its rows. The static initializer fills every table once, before any
 * caller can read them.
 */
package unnamed;

public class AnimationTables
{
    /**
     * In every frame table the last row, and only that row, has a negative fourth value (-2, -3 or
     * -4); the earlier rows have zero or positive fourth values.
     */
    public static final int[][] idleFrames;
    public static final int[][] hitFrames;
    public static final int[][] castFrames;
    public static final int[][] guardFrames;
    public static final int[][] walkLeftFrames;
    public static final int[][] walkRightFrames;
    public static final int[][] deathFrames;
    public static final int[][] summonFrames;
    public static final int[][] itemFrames;
    public static final int[][] fleeFrames;
    public static final int[][] attackFrames;
    public static final int[][] attackFlippedFrames;
    public static final int[][] jumpFrames;
    public static final int[][] runFrames;
    public static final int[][] damageFrames;
    public static final int[][] kneelFrames;
    public static final int[][] stunFrames;
    public static final int[][] dodgeFrames;
    public static final int[][] victoryFrames;
    /**
     * Indexed 0 to 18 in the order the static initializer lists the tables, so an index here
     * selects one animation for buildArtArray.
     */
    public static final int[][][] allFrames;
    public static final int[] idleCodes;
    public static final int[] guardCodes;
    public static final int[] escapeCodes;
    public static final int[] magicCodes;
    public static final int[] fightCodes;
    public static final int[] itemCodes;
    public static final int[] castCodes;
    public static final int[] skillCodes;
    public static final int[] targetSelfCodes;
    public static final int[] targetAllCodes;
    public static final int[] targetEnemyCodes;
    public static final int[] targetAllyCodes;
    public static final int[] targetPartyCodes;
    public static final int[] summonCodes;
    public static final int[] counterCodes;
    public static final int[] reflectCodes;
    public static final int[] coverCodes;
    public static final int[] deathCodes;
    public static final int[] stealCodes;
    public static final int[][] allCodes;
    /**
     * Forty-three entries; 255 fills positions 14 to 17 and 35 to 42.
     */
    public static final int[] iconIds;
    
    /**
     * Builds one Viewport per row of allFrames[n], in row order; for example n = 6 selects
     * deathFrames and gives eight Viewports. An n outside 0 to 18 throws
     * ArrayIndexOutOfBoundsException at the first line.
     */
    public static Viewport[] buildArtArray(final int n) {
        final int length = AnimationTables.allFrames[n].length;
        final Viewport[] array = new Viewport[length];
        for (int i = 0; i < length; ++i) {
            // The row passed is the static table's own array object, not a new array built here.
            array[i] = new Viewport(AnimationTables.allFrames[n][i]);
        }
        return array;
    }
    
    static {
        idleFrames = new int[][] {
            { 0, 0, 0, 0, 0 },
            { 0, 0, 0, -4, 0 }
        };
        hitFrames = new int[][] {
            { 0, 0, 8, 0, 0 },
            { 0, 0, 8, -4, 0 }
        };
        castFrames = new int[][] {
            { 0, 0, 10, 0, 0 },
            { 0, 0, 10, -4, 0 }
        };
        guardFrames = new int[][] {
            { 0, 0, 1, 0, 0 },
            { 0, 0, 1, -4, 0 }
        };
        // walkRightFrames mirrors this table: its first four rows keep the same third and fourth
        // values, negate the first value and set the fifth to 1, and its last row has -2 where
        // this one has -4.
        walkLeftFrames = new int[][] {
            { -3, 0, 2, 2, 0 },
            { -3, 0, 0, 2, 0 },
            { -3, 0, 4, 2, 0 },
            { -3, 0, 0, 2, 0 },
            { 0, 0, 0, -4, 0 }
        };
        walkRightFrames = new int[][] {
            { 3, 0, 2, 2, 1 },
            { 3, 0, 0, 2, 1 },
            { 3, 0, 4, 2, 1 },
            { 3, 0, 0, 2, 1 },
            { 0, 0, 0, -2, 0 }
        };
        // stunFrames repeats this table's first six rows with its own last row; dodgeFrames
        // differs from stunFrames only in the first value of its first row (4 instead of 8).
        deathFrames = new int[][] {
            { 8, 0, 9, 1, 0 },
            { -1, 0, 9, 4, 0 },
            { 1, 0, 9, 4, 0 },
            { -1, 0, 9, 4, 0 },
            { 1, 0, 9, 4, 0 },
            { -1, 0, 9, 4, 0 },
            { 1, 0, 9, 4, 0 },
            { 0, 0, 1, -3, 0 }
        };
        // damageFrames matches this table except for the third value of its last two rows, which
        // is 3 there and 4 here.
        summonFrames = new int[][] {
            { -2, 0, 3, 4, 0 },
            { -2, -2, 3, 3, 0 },
            { -2, 2, 3, 3, 0 },
            { -2, 0, 3, 2, 0 },
            { 0, 0, 4, 4, 0 },
            { 0, 0, 4, -4, 0 }
        };
        itemFrames = new int[][] {
            { 0, 0, 5, 10, 0 },
            { 0, 0, 6, 10, 0 },
            { 0, 0, 0, -3, 0 }
        };
        fleeFrames = new int[][] {
            { 0, 0, 7, 40, 0 },
            { 0, 0, 7, -4, 0 }
        };
        attackFrames = new int[][] {
            { 0, 0, 2, 4, 0 },
            { 0, 0, 0, 4, 0 },
            { 0, 0, 4, 4, 0 },
            { 0, 0, 0, 4, 0 },
            { 0, 0, 0, -3, 0 }
        };
        // Same rows as attackFrames, with the fifth value set to 1 in each row.
        attackFlippedFrames = new int[][] {
            { 0, 0, 2, 4, 1 },
            { 0, 0, 0, 4, 1 },
            { 0, 0, 4, 4, 1 },
            { 0, 0, 0, 4, 1 },
            { 0, 0, 0, -3, 1 }
        };
        jumpFrames = new int[][] {
            { 0, 0, 3, 10, 0 },
            { 0, 0, 4, 6, 0 },
            { 0, 0, 4, -4, 0 }
        };
        runFrames = new int[][] {
            { 0, -1, 7, 1, 0 },
            { 0, 0, 7, 9, 0 },
            { 0, 1, 0, 1, 0 },
            { 0, 0, 0, 9, 0 },
            { 0, 0, 0, -3, 0 }
        };
        damageFrames = new int[][] {
            { -2, 0, 3, 4, 0 },
            { -2, -2, 3, 3, 0 },
            { -2, 2, 3, 3, 0 },
            { -2, 0, 3, 2, 0 },
            { 0, 0, 3, 4, 0 },
            { 0, 0, 3, -4, 0 }
        };
        // Has the same fourth values as jumpFrames (10, 6, -4) but keeps 3 in the third column
        // throughout.
        kneelFrames = new int[][] {
            { 0, 0, 3, 10, 0 },
            { 0, 0, 3, 6, 0 },
            { 0, 0, 3, -4, 0 }
        };
        stunFrames = new int[][] {
            { 8, 0, 9, 1, 0 },
            { -1, 0, 9, 4, 0 },
            { 1, 0, 9, 4, 0 },
            { -1, 0, 9, 4, 0 },
            { 1, 0, 9, 4, 0 },
            { -1, 0, 9, 4, 0 },
            { 0, 0, 0, -4, 0 }
        };
        dodgeFrames = new int[][] {
            { 4, 0, 9, 1, 0 },
            { -1, 0, 9, 4, 0 },
            { 1, 0, 9, 4, 0 },
            { -1, 0, 9, 4, 0 },
            { 1, 0, 9, 4, 0 },
            { -1, 0, 9, 4, 0 },
            { 0, 0, 0, -4, 0 }
        };
        victoryFrames = new int[][] {
            { 0, 0, 9, 0, 0 },
            { 0, 0, 9, -4, 0 }
        };
        // Reading a blank static final through its class name compiles even before assignment, so
        // this line must stay after every table above; placed earlier, it would capture null
        // entries.
        allFrames = new int[][][] { AnimationTables.idleFrames, AnimationTables.hitFrames, AnimationTables.castFrames, AnimationTables.guardFrames, AnimationTables.walkLeftFrames, AnimationTables.walkRightFrames, AnimationTables.deathFrames, AnimationTables.summonFrames, AnimationTables.itemFrames, AnimationTables.fleeFrames, AnimationTables.attackFrames, AnimationTables.attackFlippedFrames, AnimationTables.jumpFrames, AnimationTables.runFrames, AnimationTables.damageFrames, AnimationTables.kneelFrames, AnimationTables.stunFrames, AnimationTables.dodgeFrames, AnimationTables.victoryFrames };
        // Each code list ends with 255, and idleCodes alone also carries 254 just before it.
        idleCodes = new int[] { 22, 254, 255 };
        guardCodes = new int[] { 20, 255 };
        escapeCodes = new int[] { 19, 255 };
        magicCodes = new int[] { 21, 26, 25, 255 };
        fightCodes = new int[] { 21, 22, 23, 255 };
        itemCodes = new int[] { 21, 29, 28, 255 };
        castCodes = new int[] { 21, 22, 23, 255 };
        skillCodes = new int[] { 21, 22, 255 };
        targetSelfCodes = new int[] { 8, 255 };
        targetAllCodes = new int[] { 9, 255 };
        targetEnemyCodes = new int[] { 10, 255 };
        targetAllyCodes = new int[] { 11, 255 };
        targetPartyCodes = new int[] { 12, 255 };
        summonCodes = new int[] { 21, 32, 31, 255 };
        counterCodes = new int[] { 21, 22, 23, 255 };
        reflectCodes = new int[] { 21, 34, 33, 255 };
        coverCodes = new int[] { 21, 22, 23, 255 };
        deathCodes = new int[] { 21, 29, 28, 255 };
        stealCodes = new int[] { 21, 35, 255 };
        // Nineteen lists, the same count as allFrames; positions 4, 6 and 14 all refer to
        // fightCodes, whose values equal those of castCodes and counterCodes.
        allCodes = new int[][] { AnimationTables.idleCodes, AnimationTables.guardCodes, AnimationTables.escapeCodes, AnimationTables.magicCodes, AnimationTables.fightCodes, AnimationTables.itemCodes, AnimationTables.fightCodes, AnimationTables.skillCodes, AnimationTables.targetSelfCodes, AnimationTables.targetAllCodes, AnimationTables.targetEnemyCodes, AnimationTables.targetAllyCodes, AnimationTables.targetPartyCodes, AnimationTables.summonCodes, AnimationTables.fightCodes, AnimationTables.reflectCodes, AnimationTables.coverCodes, AnimationTables.deathCodes, AnimationTables.stealCodes };
        iconIds = new int[] { 103, 104, 105, 106, 107, 108, 109, 110, 18, 111,   13, 21, 5, 16, 255, 255, 255, 255, 40, 48,   41, 43, 31, 11, 15, 7, 27, 46,   42, 58, 112, 113, 114, 115, 116,   255, 255, 255, 255, 255, 255, 255, 255 };
    }
}
