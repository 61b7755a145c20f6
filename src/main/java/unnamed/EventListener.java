package unnamed;

public abstract class EventListener {

	/**
	 * Does nothing by default; subclasses override the events they handle.
	 */
	public void onFlag(int eventType, boolean value) {
	}
}
