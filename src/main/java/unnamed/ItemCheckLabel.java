package unnamed;

/// <summary>Global item check label sprite.</summary>
public class ItemCheckLabel extends StatefulItem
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
		// State 11 only while touch 0 has flag 1 set and flag 4 clear. Otherwise the state is 0.
		if ((pt.state & 4) == 0)
		{
			if ((pt.state & 1) != 0)
				newState = 11;
		}
		setState(newState);
	}
}
