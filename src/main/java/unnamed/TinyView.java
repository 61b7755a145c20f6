/*
 * Reports a size of 8 only; it has no wrap and no accessors.
 */
package unnamed;

public class TinyView extends RecordBase {
	public static int getSize() {
		return 8;
	}
}
