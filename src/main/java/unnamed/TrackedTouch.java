package unnamed;

public class TrackedTouch extends TouchPoint {
    // -1 while the slot is unused
    public int pointerId;
    /**
     * Events overwrite an existing slot only while this is true.
     */
    public boolean ready;
    // frames left until the next repeat
    public int timeout;
    // point that receives this slot's state on update
    public TouchPoint point;
}
