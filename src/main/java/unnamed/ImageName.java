package unnamed;

public class ImageName {
	/**
	 * File path for the sprite definition.
	 */
	public String fileName;

	/**
	 * Only holds the file name.
	 */
	public ImageName(String fileName) {
		this.fileName = fileName;
	}
}
