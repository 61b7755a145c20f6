package unnamed;

/**
 * Forwards position, enabled state and precision to an attached BlockDecoder. With none attached
 * it behaves as the base.
 */
public class ListenerWidget extends OneStateWidget
{
	private BlockDecoder listener3;
	
	public ListenerWidget()
	{
		listener3 = null;
	}
	
	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		// The listener receives the position truncated to int.
		if (listener3 != null)
			listener3.setOrigin((int)x, (int)y);
	}
	
	public void setListener(BlockDecoder recordListener)
	{
		listener3 = recordListener;
	}
	
	@Override
	public void setActive(boolean active)
	{
		super.setActive(active);
		if (listener3 != null)
			listener3.setEnabled(active);
	}
	
	@Override
	public void setColor(int prec)
	{
		super.setColor(prec);
		if (listener3 != null)
			listener3.setPrecision(prec);
	}
}
