/*
 * Holds one Vec4 rectangle, built either from four floats or as a default Vec4.
 */
package unnamed;

public class ScrollRegion {
	/**
	 * Rectangle of the scrollbar region.
	 */
	public Vec4 rect;

	public ScrollRegion() {
		rect = new Vec4();
	}

	public ScrollRegion(float frame1, float frame2, float frame3, float frame4) {
		rect = new Vec4(frame1, frame2, frame3, frame4);
	}
}
