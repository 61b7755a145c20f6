package unnamed;

/**
 * What the field scene is running: the event script (its view at the current command) and the
 * event's status step (3: waiting for the player's pick of a slot).
 */
public class FieldSceneState {
    public Event event = new Event();
    public Status status = new Status();

    public static class Event {
        public ByteView script;
    }

    public static class Status {
        public int step;
    }
}
