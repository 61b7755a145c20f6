/*
 * Runs one inner CursorState widget from a Timeline. Position, bounds and size changes are copied
 * onto the inner widget, and setTarget turns the target number into a flag value on it. advance
 * steps the widget each tick and decides when the timeline stops. draw places the widget at the
 * timeline position offset by its bounds, but only while active.
 */
package unnamed;

public class CursorWidget extends Timeline
{
	class CursorState extends Widget
	{
		public CursorState()
		{
			type = 1;
		}
		
		public void setPosition(float x, float y)
		{
			Rect2 bounds = getBounds();
			setBounds((int)x, (int)y, bounds.width, bounds.height);
		}
		
		/**
		 * Writes the four values into the Rect2 that getBounds returns; setPosition and resizeTo
		 * keep the other two values.
		 */
		public void setBounds(int a, int b, int c, int d)
		{
			Rect2 bounds = getBounds();
			bounds.x = a;
			bounds.y = b;
			bounds.width = c;
			bounds.height = d;
		}
		
		public void resizeTo(int width, int height)
		{
			Rect2 bounds = getBounds();
			setBounds(bounds.x, bounds.y, width, height);
		}
		
		public void resetFrame()
		{
			stepCount = 0;
		}
	}
	
	private CursorState cursor;			// Cursor
	
	public CursorWidget()
	{
		super(1);
		cursor = new CursorState();
	}
	
	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		cursor.setPosition(x, y);
	}
	
	@Override
	public void setBounds(int a, int b, int c, int d)
	{
		super.setBounds(a, b, c, d);
		cursor.setBounds(a, b, c, d);
	}
	
	@Override
	public void advance(int flags)
	{
		int target = getTarget();
		// Unless target 1 changes it below, an unpinned timeline stops after this step and a
		// pinned one keeps going.
		boolean end = !isPinned();

		if (target == -1) return;
		if (!isRunning()) return;
		
		switch (target)
		{
		case 1:
			// While flag 0x40, set by setTarget(1), is still present, the run goes on. Once it is
			// cleared, a pinned widget restarts through setTarget(1) and an unpinned one ends.
			if((cursor.getFlags() & 0x40) == 0)
			{
				cursor.setFlags(0);
				
				if (!isPinned())
				{
					end = true;
					break;
				}
				// もう一度最初から再生
				setTarget(target);
			}
			end = false;
			break;
		}
		
		// The inner widget is still updated on the step that stops the timeline.
		cursor.update();
		
		if(end) stop();
	}
	
	@Override
	public void setTarget(int target)
	{
		if (target < 0) return;
		
		super.setTarget(target);
		
		switch (target)
		{
		case 0:
			cursor.setFlags(0x20);
			break;
		case 1:
			// リセット
			cursor.resetFrame();
			cursor.setFlags(0x40);
			break;
		case 2:
			cursor.setFlags(0);
			break;
		}
	}
	
	@Override
	public void setSize(int newWidth, int newHeight)
	{
		super.setSize(newWidth, newHeight);
		cursor.resizeTo(newWidth, newHeight);
	}
	
	@Override
	public void draw()
	{
		if (isActive())
		{
			Offset4 position = getPosition();
			Rect6 bounds = getBounds();
			cursor.setPosition(position.x + bounds.x, position.y + bounds.y);
			cursor.draw();
		}
	}
}
