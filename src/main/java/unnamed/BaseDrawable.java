package unnamed;

/**
 * SceneNode with an empty draw and an abstract releaseResources for subclasses.
 */
public abstract class BaseDrawable extends SceneNode
{
	protected BaseDrawable()
	{
	}
	
	@Override
	public void draw() {}
	public abstract void releaseResources();
}
