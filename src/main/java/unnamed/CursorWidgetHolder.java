/*
 * Wraps one CursorWidget inside a BlankScene. The setters for position, bounds, pinning, activity,
 * target and size update the scene and then the widget. advance, draw, isRunning and isPinned go
 * to the widget alone, so callers read back the widget's state.
 */
package unnamed;

public class CursorWidgetHolder extends BlankScene
{
	// Member variables
	private CursorWidget cursorWidget;
	
	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		cursorWidget.setPosition(x, y);
	}
	@Override
	public void setBounds(int a, int b, int c, int d)
	{
		super.setBounds(a, b, c, d);
		cursorWidget.setBounds(a, b, c, d);
	}
	@Override
	public void setPinned(boolean state)
	{
		super.setPinned(state);
		cursorWidget.setPinned(state);
	}
	@Override
	public void advance(int flags)
	{
		cursorWidget.advance(flags);
	}
	
	public CursorWidgetHolder()
	{
		// カーソル構造体を作成
		cursorWidget = new CursorWidget();
	}

	/** カーソルの矩形をセットする。 */
	public void setBounds3( int x, int y, int w, int h)
	{
		// Unlike setBounds, only the widget's rectangle changes here; the scene's own bounds stay
		// as they were.
		cursorWidget.setBounds( x, y, w, h );
	}
	
	@Override
	public void draw()
	{
		cursorWidget.draw();
	}

	@Override
	public void setActive(boolean state)
	{
		super.setActive(state);
		cursorWidget.setActive(state);
	}
	@Override
	public void start()
	{
		super.start();
		cursorWidget.start();
	}
	@Override
	public void setTarget(int state)
	{
		super.setTarget(state);
		cursorWidget.setTarget(state);
	}
	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);
		cursorWidget.setSize(width, height);
	}
	@Override
	public boolean isRunning()
	{
		return cursorWidget.isRunning();
	}
	@Override
	public void stop()
	{
		super.stop();
		cursorWidget.stop();
	}
	@Override
	public boolean isPinned()
	{
		return cursorWidget.isPinned();
	}
	
	/**
	 * Returns the widget's bounds rectangle as it is, with no scene offset added.
	 */
	public Rect6 getCursorPosition()
	{
		return cursorWidget.getBounds();
	}
}
