package unnamed;

public class MultiFrameImage {
	/**
	 * Individual frames for the multi-frame image.
	 */
	public Vec4[] frames;

	/**
	 * File name or resource identifier for the image.
	 */
	public String fileName;

	/**
	 * Icon or additional sprite bounds.
	 */
	public Vec4 iconRect;

	/**
	 * Leaves both frame slots null and fileName null.
	 */
	public MultiFrameImage() {
		init();
	}

	public MultiFrameImage(String fileName, 
                           float frame1X, float frame1Y, float frame1Z, float frame1W,
			               float frame2X, float frame2Y, float frame2Z, float frame2W,
			               float iconX, float iconY, float iconZ, float iconW) {
		// init has to run first, because frames is null until it allocates the two slots.
		init();
		this.fileName = fileName;
		frames[0] = new Vec4(frame1X, frame1Y, frame1Z, frame1W);
		frames[1] = new Vec4(frame2X, frame2Y, frame2Z, frame2W);
		iconRect = new Vec4(iconX, iconY, iconZ, iconW);
	}

	/**
	 * Calling init again discards any frames and icon bounds already set.
	 */
	public void init() {
		frames = new Vec4[2];
		iconRect = new Vec4();
	}
}
