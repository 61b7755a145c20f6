/*
 * Stores a file name with up, down, over and icon rectangles. The full constructor fills them from
 * consecutive groups of four floats (x, y, width, height), in that order. The empty constructor
 * creates default rectangles and leaves fileName null.
 */
package unnamed;

/**
 * Image file with four sprite rectangles.
 */
public class ImageRegions {

	public Vec4 upRect;
	public Vec4 downRect;
	public Vec4 overRect;
	public Vec4 iconRect;
	public String fileName;

	public ImageRegions() {
		upRect = new Vec4();
		downRect = new Vec4();
		overRect = new Vec4();
		iconRect = new Vec4();
	}

	public ImageRegions(String fileName, float upX, float upY, float upWidth, float upHeight, float downX, float downY,
			float downWidth, float downHeight, float overX, float overY, float overWidth, float overHeight,
			float iconX, float iconY, float iconWidth, float iconHeight) {
		this.fileName = fileName;
		this.upRect = new Vec4(upX, upY, upWidth, upHeight);
		this.downRect = new Vec4(downX, downY, downWidth, downHeight);
		this.overRect = new Vec4(overX, overY, overWidth, overHeight);
		this.iconRect = new Vec4(iconX, iconY, iconWidth, iconHeight);
	}
}
