/*
 * Holds one Vec4 of bounds, zeroed by default or built from x, y, w, h.
 */
package unnamed;

public class BoundsHolder
{
    public Vec4 bounds;

    public BoundsHolder()
    {
        bounds = new Vec4();
    }

    public BoundsHolder(float x, float y, float w, float h)
    {
        bounds = new Vec4(x, y, w, h);
    }
}
