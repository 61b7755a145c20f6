package unnamed;

/**
 * Marks a screen or handler that its owner steps once per frame through its own update method;
 * the forms differ (SaveSlotScreen's returns its progress), so the interface names no method.
 */
public interface Updatable {
}
