package unnamed;

/**
 * The game loop's task queue over its event queue.
 */
public class TaskQueue {
    private final EventQueue events;

    public TaskQueue(EventQueue events) {
        this.events = events;
    }
}
