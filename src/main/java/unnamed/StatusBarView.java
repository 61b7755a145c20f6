package unnamed;

/**
 * Copies the state of touch 0 into this item on every update.
 */
public class StatusBarView extends StatefulItem
{
	@Override public void update()
	{
		TouchPoint touch = PointerInput.getInstance().getTouch(0, 0);
		
		// State 8 only while bit 1 or 2 is set and bit 4 is clear
		if( ((touch.state & 4) != 0) || ((touch.state & 1) == 0 && (touch.state & 2) == 0) )
		{
			setState( 0 );
		}
		else
		{
			setState( 8 );
		}
	}
}
