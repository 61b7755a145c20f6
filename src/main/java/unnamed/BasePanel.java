package unnamed;

/// <summary>Base.</summary>
public class BasePanel extends Task
{

	/**
	 * Adds no members to Task.
	 */
	public BasePanel()
	{
	}
}
