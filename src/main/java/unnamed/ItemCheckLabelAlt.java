package unnamed;

/// <summary>Alternative item check label sprite.</summary>
public class ItemCheckLabelAlt extends StatefulItem
{

	/// <summary>
	/// Update each time scene logic updates.
	/// </summary>
	@Override
	public void update()
	{
		int newState = 0;
		var devMgr = PointerInput.getInstance();
		var pt = devMgr.getTouch(0, 0);
		// Same rule as ItemCheckLabel: state 11 while touch 0 has flag 1 without flag 4, else 0.
		if ((pt.state & 4) == 0)
		{
			if ((pt.state & 1) != 0)
				newState = 11;
		}
		setState(newState);
	}
}
