package unnamed;

public class StateSlot {
    public int slotIndex;
    public StridedByteBuffer thumbnail;
    public boolean enabled;

    /** Returns whether this slot is enabled. */
    public boolean isEnabled() { return enabled; }

    /** Clears the thumbnail and marks the slot as disabled. */
    public void reset() {
        // slotIndex is left unchanged.
        thumbnail = null;
        enabled = false;
    }
}
