/*
 * Keeps a pending and a current Envelope and pushes the current one into GPU register views on
 * update. An active update always takes the pending enabled flag, but length, repeat and ranges
 * move across only while dirty is set, which then clears it. When the current envelope is enabled,
 * update writes its repeat, picks one of three range paths and sets a bit in view A0; when
 * disabled, nothing is written.
 */
package unnamed;

public class Sound implements Tables {
    public BufferSlot[] voices;
    public PaletteCopyTask mixer;
    public Envelope current;
    public Envelope pending;
    public boolean dirty;

    public Sound() {
        this.voices = new BufferSlot[6];

        for (int i = 0; i < 6; i++) {
            this.voices[i] = new BufferSlot();
        }

        this.mixer = new PaletteCopyTask();
        Envelope envelope = new Envelope();
        this.current = envelope;
        envelope = new Envelope();
        this.pending = envelope;
        this.dirty = false;
        Envelope pendingEnvelope = this.pending;
        pendingEnvelope.enabled = false;
        pendingEnvelope.length = 0;
        pendingEnvelope.repeat = 0;
        Envelope currentEnvelope = this.current;
        currentEnvelope.enabled = false;
        currentEnvelope.length = 0;
        currentEnvelope.repeat = 0;
    }

    private static void applyRanges(Range[] ranges, int count) {
    }

    /**
     * Traced: length 0 calls applyRanges(null, 0); length 1 with ranges[0].min 0 writes
     * ranges[0].max to view A64 then calls applyRanges(null, 0); length 3 with min 0 writes max
     * only; a nonzero min passes all ranges.
     */
    public void update(boolean active) {
        if (active) {
            this.current.enabled = this.pending.enabled;
        }

        if (this.current.enabled) {
            if (active && this.dirty) {
                this.current.length = this.pending.length;
                this.current.repeat = this.pending.repeat;
                MemoryFill.copyObjects(3, this.pending.ranges, this.current.ranges, this.pending.ranges.length, 32);
                this.dirty = false;
            }

            GpuRegisterViews.getViewA68().setShort(0, this.current.repeat);
            if (this.current.length > 0) {
                if (this.current.ranges[0].min != 0) {
                    applyRanges(this.current.ranges, this.current.length);
                } else {
                    GpuRegisterViews.getViewA64().setShort(0, this.current.ranges[0].max);
                    if (this.current.length < 2) {
                        applyRanges(null, 0);
                    }
                }
            } else {
                applyRanges(null, 0);
            }

            // Set bit 1 of the first flag value.
            StridedByteBuffer buf = GpuRegisterViews.getViewA0();
            buf.setShort(0, buf.getUnsignedShort(0) | 2);
        }

    }
}
