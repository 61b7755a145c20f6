/*
 * Fixed four-row table; findByCode matches column 2 and findByPair matches columns 0 and 1, each
 * returning column 3 of the first matching row, or -1 when no row matches.
 */
package unnamed;

public class LookupTable {

	private static final int[][] table;

	static {
		table = new int[][] { 
			{ 0x007f, 0x0086, 0x85f9, 0x0064 },
			{ 0x0058, 0x0035, 0x3523, 0x00b4 },
			{ 0x005b, 0x009b, 0x9ac0, 0x0000 }, 
			{ 0x00c5, 0x00ac, 0xac19, 0x01f3 } 
			};
	}

	public static int findByCode(int code) {
		for (int i = 0; i < table.length; i++) {
			if (table[i][2] == code) {
				return table[i][3];
			}
		}

		return -1;
	}

	public static int findByPair(int left, int right) {
		for (int i = 0; i < table.length; i++) {
			if (table[i][0] == left && table[i][1] == right) {
				return table[i][3];
			}
		}

		return -1;
	}

}
