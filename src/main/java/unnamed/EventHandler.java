package unnamed;

/**
 * The engine's event handler, set through Engine.setEventHandler.
 */
public class EventHandler {
}
