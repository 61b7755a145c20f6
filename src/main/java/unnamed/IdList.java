package unnamed;

/**
 * Layout loading reads only the first count entries of ids.
 */
public class IdList {
	/**
	 * Buffer of widget ids used to construct the layout.
	 */
	public int[] ids;

	/**
	 * Number of valid entries in {@link #ids}.
	 */
	public int count;

	public IdList(int[] ids, int count) {
		this.ids = ids;
		this.count = count;
	}
}
