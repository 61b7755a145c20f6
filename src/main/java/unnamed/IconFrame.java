package unnamed;

public class IconFrame {
	/**
	 * Bounding rectangle for the icon frame.
	 */
	public Vec4 rect;

	public IconFrame() {
		rect = new Vec4();
	}

	/**
	 * The four values become a new Vec4.
	 */
	public IconFrame(float frame1, float frame2, float frame3, float frame4) {
		rect = new Vec4(frame1, frame2, frame3, frame4);
	}
}
