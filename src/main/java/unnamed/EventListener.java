/*
 * Base for event listeners; its init takes an event type and a flag and does nothing.
 */
package unnamed;

public abstract class EventListener {

	public void init(int eventType, boolean value) {
	}
}
