/*
 * Sizes and centers one cell: layout picks a fixed size by type, centers it on the cell corner,
 * and for type 3 then swaps in a size from the tables.
 */
package unnamed;

public class CellLayout extends Unit {
	public int type;
	public int index;
	public int width;
	public int height;
	public int x;
	public int y;
	public int centerX;
	public int centerY;

	static final byte[] widths = new byte[] { 8, 10, 12, 15, 7, 9, 12, 9, 8, 9, 9, 11, 10, 8, 9, 14, 10 };
	static final byte[] heights = new byte[] { 13, 10, 12, 9, 6, 10, 9, 10, 13, 10, 8, 12, 13, 11, 7, 12, 10 };

	CellLayout() {
	}

	// -----------------------------------------------------------------------
	//  layout: compute size and center position for the cell; type 3 then
	//          takes its size from the tables
	// -----------------------------------------------------------------------
	public void layout(int cellX, int cellY) {
		switch(this.type) {
		case 0:
			this.width = 64;
			this.height = 64;
			break;
		case 1:
			this.width = 96;
			this.height = 96;
			break;
		case 2:
			this.width = 224;
			this.height = 192;
			break;
		case 3:
			this.width = 224;
			this.height = 224;
			break;
		}

		// The center uses the fixed size before any table lookup, so type 3 always centers at
		// cellX + 112. A type outside 0-3 keeps its previous size.
		this.centerX = cellX + (this.width >> 1);
		this.centerY = cellY + (this.height >> 1);

		if(this.type != 3) {
			return;
		}

		// Index must be 128-144. For example, index 128 gives 8<<4 = 128 wide and 13<<4 = 208
		// high.
		this.width = CellLayout.widths[this.index - 128] << 4;
		this.height = CellLayout.heights[this.index - 128] << 4;
	}
}
