/*
 * Wraps a SheetResource taken from the shared resource manager by string or char key and reads its
 * cells as UTF-8 text. The text is returned as an int, a FilePath or a char array. Each getter
 * returns a sentinel, −1 or null, when no sheet is loaded, the cell has no data, or decoding or
 * parsing fails, and it logs the exception.
 */
package unnamed;

import android.util.Log;

public class SheetData extends Node2 {
	private SheetResource sheet;

	public SheetData() {
		setTag("Sheet");

		sheet = null;
	}

	public boolean loadSheet(String key) {
		if (key == null) {
			return false;
		}

		// Returns true for any non-null key, whatever getSheet gives back; a null sheet only makes
		// the getters return their sentinels.
		sheet = AppController.resourceManager.getSheet(key);
		return true;
	}

	public boolean loadSheet(char[] key) {
		if (key == null) {
			return false;
		}

		sheet = AppController.resourceManager.getSheetFromChars(key);
		return true;
	}

	public int getRowCount() {
		if (sheet != null) {
			// The count reported here comes from the sheet's width.
			return sheet.getWidth();
		}

		return 0;
	}

	/**
	 * A cell that really holds "-1" can't be told apart from a failure. Text with spaces, such as
	 * " 7", fails parseInt and also gives −1.
	 */
	public int getInt(int row, int col) {
		if (sheet != null) {
			SheetResource.Cell cell = sheet.getCell(row, col);

			if (cell.data != null) {
				try {
					String value = new String(cell.data, "UTF-8");
					return Integer.parseInt(value);
				} catch (Exception e) {
					Log.d("TripleTriad", e.toString());
				}
			}
		}

		return -1;
	}

	public FilePath getString(int row, int col) {
		if (sheet != null) {
			SheetResource.Cell cell = sheet.getCell(row, col);

			if (cell.data != null) {
				try {
					String value = new String(cell.data, "UTF-8");
					return new FilePath(value);
				} catch (Exception e) {
					Log.d("TripleTriad", e.toString());
				}
			}
		}

		return null;
	}
	
	public final char[] getChars(int row, int col) {
		if (sheet != null) {
			SheetResource.Cell cell = sheet.getCell(row, col);

			if (cell.data != null) {
				try {
					String value = new String(cell.data, "UTF-8");
					return value.toCharArray();
				} catch (Exception e) {
					Log.d("TripleTriad", e.toString());
				}
			}
		}

		return null;
	}
}
