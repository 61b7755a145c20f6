package unnamed;

/**
 * The cost tables that CostTableSet names (tile classes, levelled effect values, group costs).
 * None of their rows is in the tree, so each stands empty here.
 */
public class CostTableData
{
    public static int[][][] coefTableA = new int[0][][];
    public static int[][] coefTableB = new int[0][];
    public static int[][] intraCostTable = new int[0][];
    public static int[][] interCostTable = new int[0][];
}
