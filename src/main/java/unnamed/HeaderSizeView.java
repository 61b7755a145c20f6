/*
 * Reports a size of 4 only; it has no wrap and no accessors of its own.
 */
package unnamed;

public class HeaderSizeView extends RecordBase {
	public static int getSize() {
		return 4;
	}
}
