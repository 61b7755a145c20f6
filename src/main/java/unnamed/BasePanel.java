package unnamed;

/// <summary>Base.</summary>
public class BasePanel extends SceneNode
{

	/**
	 * Adds no members to SceneNode.
	 */
	public BasePanel()
	{
	}
}
