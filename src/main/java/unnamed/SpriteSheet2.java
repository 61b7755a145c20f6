package unnamed;

import java.util.ArrayList;

/**
 * A sheet of UTF-8 cells: one row a line, cells split by tabs.
 */
public class SpriteSheet2 extends ResourceObject {
	public static class Cell {
		public byte[] data;
	}

	private final ArrayList<Cell[]> rows = new ArrayList<Cell[]>();

	public SpriteSheet2() {
		this.setTag("RsSheet");
		this.type = ResourceObject.ResourceType.SHEET;
	}

	@Override
	public boolean load2(byte[] bytes, int length) {
		super.load2(bytes, length);
		rows.clear();
		String text;
		try {
			text = new String(bytes, 0, length, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return false;
		}
		for (String line : text.split("\r?\n")) {
			if (line.isEmpty()) {
				continue;
			}
			String[] values = line.split("\t", -1);
			Cell[] cells = new Cell[values.length];
			for (int i = 0; i < values.length; i++) {
				cells[i] = new Cell();
				cells[i].data = values[i].isEmpty() ? null : values[i].getBytes(java.nio.charset.StandardCharsets.UTF_8);
			}
			rows.add(cells);
		}
		return true;
	}

	/**
	 * The number of rows.
	 */
	public int getWidth() {
		return rows.size();
	}

	/**
	 * An empty cell for a place outside the sheet.
	 */
	public Cell getCell(int row, int col) {
		if (row < 0 || row >= rows.size() || col < 0 || col >= rows.get(row).length) {
			return new Cell();
		}
		return rows.get(row)[col];
	}

	@Override
	public void release() {
		rows.clear();
		clearData();
	}
}
