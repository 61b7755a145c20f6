/*
 * Mutable holder for an image buffer, flags, position, bounds and four ints.
 */
package unnamed;

public class SpriteParams2
{
	public StridedByteBuffer image;
	
	public short flags;
	
	public int xPos;
	public int yPos;
	
	public Rect2 bounds = new Rect2();
	public int[] values = new int[4];
}
