package unnamed;

/**
 * A saved fade: the step, colour and mode of FadeTransition, to be set back later.
 */
public class FadeParams
{
	public short step;
	public short color;
	public int mode;

	public FadeParams(short step, short color, int mode)
	{
		this.step = step;
		this.color = color;
		this.mode = mode;
	}
}
