package unnamed;

public class Frame4 {
	/**
	 * Bounding rectangle for the icon frame.
	 */
	public Vec4 rect;

	public Frame4() {
		rect = new Vec4();
	}

	/**
	 * The four values become a new Vec4.
	 */
	public Frame4(float frame1, float frame2, float frame3, float frame4) {
		rect = new Vec4(frame1, frame2, frame3, frame4);
	}
}
