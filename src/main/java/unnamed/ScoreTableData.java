package unnamed;

/**
 * The score tables that ScoreTableSet names (action values, energy cost and gain, save
 * thresholds). None of their rows is in the tree, so each stands empty here.
 */
public class ScoreTableData
{
    public static int[][] tableP = new int[0][];
    public static int[][] tableE = new int[0][];
    public static int[] tableF = new int[0];
}
