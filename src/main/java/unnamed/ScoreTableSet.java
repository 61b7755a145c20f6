/*
 * Exposes three tables from ScoreTableData as interface constants; only the array references are
 * final.
 */
package unnamed;

public interface ScoreTableSet {
  public static final int[][] tableP = ScoreTableData.tableP;
  public static final int[][] tableE = ScoreTableData.tableE;
  public static final int[] tableF = ScoreTableData.tableF;
}
