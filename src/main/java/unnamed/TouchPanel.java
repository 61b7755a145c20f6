package unnamed;

/**
 * A scene task driven by the primary touch: getTouchState gives the touch's phase this update,
 * and getLayout the size of the 2D view the panel lays itself out in.
 */
public class TouchPanel extends Task {
	public enum TouchState {
		NONE,
		DOWN,
		HOLD,
		UP,
		CANCEL,
	}

	public TouchState getTouchState() {
		switch (AppController.imageCache.touchInput.getPhase(0)) {
			case BEGAN:
				return TouchState.DOWN;
			case MOVED:
			case STATIONARY:
				return TouchState.HOLD;
			case ENDED:
				return TouchState.UP;
			case CANCELLED:
				return TouchState.CANCEL;
			default:
				return TouchState.NONE;
		}
	}

	public Vec2 getLayout() {
		return AppController.viewManager.getSlot(GraphicRenderer.SlotType.SYSTEM_2D).computeViewSize();
	}
}
