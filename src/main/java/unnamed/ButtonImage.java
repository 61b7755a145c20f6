package unnamed;

public class ButtonImage {
	/**
	 * Path of the source texture for this button.
	 */
	public String fileName;

	/**
	 * Only holds the texture name.
	 */
	public ButtonImage(String fileName) {
		this.fileName = fileName;
	}
}
