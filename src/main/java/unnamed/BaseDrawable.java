package unnamed;

/**
 * SceneNode with an empty draw and an abstract release3 for subclasses.
 */
public abstract class BaseDrawable extends SceneNode
{
	protected BaseDrawable()
	{
	}
	
	@Override
	public void draw() {}
	public abstract void release3();
}
