/*
 * A one-state widget that passes its position, active flag and colour value to an optional
 * BlockDecoder as origin, enabled flag and precision. With no decoder set, these calls affect only
 * the widget.
 */
package unnamed;

public class ListenerWidget extends OneStateWidget
{
	private BlockDecoder blockDecoder;
	
	public ListenerWidget()
	{
		blockDecoder = null;
	}
	
	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		// The decoder gets the position truncated to int (10.9 becomes 10).
		if (blockDecoder != null)
			blockDecoder.setOrigin((int)x, (int)y);
	}
	
	public void setListener(BlockDecoder recordListener)
	{
		blockDecoder = recordListener;
	}
	
	@Override
	public void setActive(boolean active)
	{
		super.setActive(active);
		if (blockDecoder != null)
			blockDecoder.setEnabled(active);
	}
	
	@Override
	public void setColor(int prec)
	{
		super.setColor(prec);
		if (blockDecoder != null)
			blockDecoder.setPrecision(prec);
	}
}
