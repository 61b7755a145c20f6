package unnamed;

/**
 * The score tables that ScoreTableSet names. None of their rows is in the tree: tableP (the items:
 * shop price in column 6, sale price in column 7) is a zero-filled placeholder with a row for each
 * item id the shops list (0-35) and the columns ShopScreen reads; tableE (the moves, by id: the
 * spells 1-64 the party's spell grids and the spell shops name, the monsters' moves from 65 on)
 * is zero-filled with the columns its readers take (0 the name the battle shows, 1 targets, 2
 * power, 3 element bit, 4 kind, 5 effect script, 6 hit value, 8 mp cost, 9 shop price); tableF
 * stands empty.
 */
public class ScoreTableData
{
    public static int[][] tableP = new int[36][8];
    public static int[][] tableE = new int[128][10];
    public static int[] tableF = new int[0];
}
