package unnamed;

/**
 * The game loop's event queue, which GameLoop's TaskQueue is built on.
 */
public class EventQueue {
}
