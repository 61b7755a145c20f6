/*
 * Holds a two-dimensional float offset whose x and y start at zero.
 */
package unnamed;

public class Offset4
{
	public float x = 0.0f;
	public float y = 0.0f;
}
