package unnamed;

/**
 * The cost tables that CostTableSet names (tile classes, levelled effect values, group costs).
 * None of their rows is in the tree: coefTableB (the abilities: class in column 1, where usable in
 * column 3, effect code in column 5) is a zero-filled placeholder with a row for each spell (1-64)
 * and item (65-108) the camp menu reads; coefTableA (two values for each kind
 * 0-3 and id up to the largest GameState4's bounds let through, 76) and the group and subgroup
 * tables are zero-filled placeholders as wide as their callers index (ShopScreen's sale prices in
 * columns 17 and 15), with a row for each weapon (a record's group: 0 the bare hand to 67, one for
 * each of the effect tables' weapon scripts) and for each armour id (1-75, the ranges of the four
 * armour slots ShopScreen compares).
 */
public class CostTableData
{
    public static int[][][] coefTableA = new int[4][77][2];
    public static int[][] coefTableB = new int[109][6];
    public static int[][] intraCostTable = new int[68][18];
    public static int[][] interCostTable = new int[76][16];
}
