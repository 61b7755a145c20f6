package unnamed;

/**
 * Only holds the name; nothing is loaded here.
 */
public class ImageRef {
	/**
	 * Relative path to the texture.
	 */
	public String fileName;

	public ImageRef(String fileName) {
		this.fileName = fileName;
	}
}
