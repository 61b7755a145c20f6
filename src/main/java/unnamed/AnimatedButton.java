package unnamed;

/**
 * One of the title's two animated buttons, made by ButtonPool.createSprite(). Its animation plays
 * while idle (anim state 0) and pauses while pressed (anim state 1). The index is the item type
 * the title input handler reads through getRotation().
 */
public class AnimatedButton extends OneStateWidget
{
	private int animState;

	public int getAnimState()
	{
		return animState;
	}

	public void playAnim()
	{
		animState = 0;
		start();
	}

	public void pauseAnim()
	{
		animState = 1;
		stop();
	}

	/** Back on the first frame and stopped. */
	public void rewind()
	{
		stop();
		setPosition(0);
	}

	/** Back on the first frame; a running animation goes on from there. */
	public void resetFrame()
	{
		setPosition(0);
	}

	public float getHeight()
	{
		return getBounds().height;
	}

	public void setWidth(float width)
	{
		Rect6 bounds = getBounds();
		setBounds((int)bounds.x, (int)bounds.y, (int)width, (int)bounds.height);
	}

	public void setIndex(int index)
	{
		setRotation(index);
	}
}
