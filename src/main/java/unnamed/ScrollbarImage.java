package unnamed;

public class ScrollbarImage {
	/**
	 * Base texture used for the scrollbar artwork.
	 */
	public String fileName;

	/**
	 * Only holds the texture name.
	 */
	public ScrollbarImage(String fileName) {
		this.fileName = fileName;
	}
}
