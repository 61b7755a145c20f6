package unnamed;

/**
 * The score tables that ScoreTableSet names (action values, energy cost and gain, save
 * thresholds). None of their rows is in the tree: tableP (the items: shop price in column 6, sale
 * price in column 7) is a zero-filled placeholder with a row for each item id the shops list
 * (0-35) and the columns ShopScreen reads; tableE (the abilities: name and description message
 * in columns 0 and 1, MP cost in column 2 and power in column 3 as the camp menu reads them, spell
 * price in column 9) one with a row for each of the 64 spells and the items after
 * them (65-108); tableF stands empty.
 */
public class ScoreTableData
{
    public static int[][] tableP = new int[36][8];
    public static int[][] tableE = new int[109][10];
    public static int[] tableF = new int[0];
}
