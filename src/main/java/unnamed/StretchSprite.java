package unnamed;

/// <summary>
/// Abstract stretchable sprite, scene object.
/// </summary>
public abstract class StretchSprite extends SceneNode
{

	/**
	 * The base draws nothing; each subclass handles its own texture and drawing.
	 */
	protected StretchSprite()
	{
	}

	/// <summary>
	/// Sets the total width.
	/// </summary>
	public abstract void setTotalWidth(float width);

	/// <summary>
	/// Move this instance.
	/// </summary>
	@Override
	public void setPosition(float x, float y)
	{
		// Subclasses override this to recompute piece offsets before calling up.
		super.setPosition(x, y);
	}

	/// <summary>
	/// Returns the height of this instance.
	/// </summary>
	public abstract float getHeight();

	/// <summary>Switches to the beginning set.</summary>
	public abstract void resetFrames();

	/// <summary>Switches to the end set.</summary>
	public abstract void useEndFrames();

	/// <summary>
	/// Gets the active set (0 = beginning set, 1 = end set).
	/// </summary>
	public abstract int getActiveSet();

	/// <summary>
	/// Releases this instance.
	/// </summary>
	public abstract void releaseFrames();

	/// <summary>
	/// Draw this instance.
	/// </summary>
	@Override
	public void draw()
	{
	}
}
