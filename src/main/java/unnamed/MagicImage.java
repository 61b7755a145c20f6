package unnamed;

public class MagicImage {
	/**
	 * Name of the texture used for the icon.
	 */
	public String fileName;

	/**
	 * Only holds the texture name.
	 */
	public MagicImage(String fileName) {
		this.fileName = fileName;
	}
}
