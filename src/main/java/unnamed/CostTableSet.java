/*
 * Exposes four tables from CostTableData as interface constants, so implementers such as
 * CostEstimator read them unqualified; only the array references are final.
 */
package unnamed;

public interface CostTableSet {
  public static final int[][][] coefTableA = CostTableData.coefTableA;
  public static final int[][] coefTableB = CostTableData.coefTableB;
  public static final int[][] intraCostTable = CostTableData.intraCostTable;
  public static final int[][] interCostTable = CostTableData.interCostTable;
}
