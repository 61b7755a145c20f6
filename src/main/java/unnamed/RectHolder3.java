/*
 * Holds one Vec4, either default-built or made from x, y, w and h.
 */
package unnamed;

public class RectHolder3
{
	public Vec4 rect;
	
	public RectHolder3()
	{
		rect = new Vec4();
	}
	
	public RectHolder3(float x, float y, float w, float h)
	{
		rect = new Vec4(x, y, w, h);
	}
}
