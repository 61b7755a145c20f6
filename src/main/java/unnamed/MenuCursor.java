package unnamed;

// class to hold a cursor (position and state)
public class MenuCursor extends StatefulItem
{
	// constructor
	public MenuCursor()
	{
		// set initial values
		this.positionX = 0.0f;
		this.positionY = 0.0f;
	}

	// update method
	@Override
	public void update() {
		// get reference to the touch manager
		PointerInput touchManager = PointerInput.getInstance();

		// get touch event data
		TouchPoint touchPoint = touchManager.getTouch(0, 0);

		// update position
		positionX = touchPoint.posX;
		positionY = touchPoint.posY;

		// update button state: pressed while flag 1 or 2 is set and flag 4 is not
		this.setState(((touchPoint.state & 4) != 0 ||
				(touchPoint.state & 1) == 0 && (touchPoint.state & 2) == 0) ? 0 : 1);
	}

	// public properties
	public float positionX;
	public float positionY;
};
