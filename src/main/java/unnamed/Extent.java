/*
 * Holds an integer width and height set at construction; subclasses such as FrameHolder change
 * them through the protected fields.
 */
package unnamed;

public class Extent {
	protected int width;
	protected int height;

	public Extent(int widthSize, int heightSize) {
		this.width = widthSize;
		this.height = heightSize;		
	}
	
	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}
}
