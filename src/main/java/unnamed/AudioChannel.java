/*
 * Keeps one channel's 32-sample waveform and a 228-entry envelope that samples it. buildStepMap
 * maps each envelope slot to a waveform index, and buildEnvelope blends the waveform and resamples
 * it through that map. update, on a requeue, latches the queued flag and hands a newly built
 * envelope to envelopeBase before writing the registers.
 */
package unnamed;

public class AudioChannel {

    private int offset;
    private short[] waveform = new short[32];
    private int[] stepMap = new int[228];
    private short[] envelope = new short[228];
    private short[] envelopeBase = new short[228];
    /**
     * Set by buildEnvelope so the next requeued update takes the new envelope; cleared once it
     * has.
     */
    private boolean needsRebuild = false;
    private boolean queued = false;
    private boolean playing = false;

    public AudioChannel() {
        MemoryFill.fillShorts(0, waveform);
        MemoryFill.fillInts(0, stepMap, 32);
    }

    public void setWaveform(int _offset, int _waveform) {
        offset = _offset;
        ArrayFill.fillGradient(waveform, _waveform);
    }

    public void update(boolean requeued) {
        int waitingForRequestFromArm = GpuRegisterViews.getView186().getUnsignedShort(0);
        // The first pass clears bits 9, 11, 12 and 13 of DMA 0's control; the second also clears
        // bit 15.
        GpuRegisterViews.getView186().setShort(0, waitingForRequestFromArm & 0xC5FF);

        waitingForRequestFromArm = GpuRegisterViews.getView186().getUnsignedShort(0);
        GpuRegisterViews.getView186().setShort(0, waitingForRequestFromArm & 0x45FF);

        // playing changes only on a requeue, so setQueued alone has no effect until then.
        if (requeued) {
            playing = queued;
        }

        if (playing) {

            if (requeued && needsRebuild) {
                MemoryFill.copyObjects(3, envelope, envelopeBase, 228, 32);
                needsRebuild = false;
            }

            GpuRegisterViews.getViewBase0().setShort(offset * 2, envelopeBase[0]);

            IntView data = new IntView(GpuRegisterViews.getView176());
            data.setByte(0, 1);
            data.setByte(1, GpuRegisterViews.getViewBase0().getOffset() + offset);
            data.setByte(2, 0xA2400001);
        }
    }

    public boolean isActive() {
        return playing;
    }

    public void buildStepMap(int startIndex, int length) {
        for (int i = 0; i < length; i++) {
            // Spreads 32 indices across length slots: with length 228, slot 227 gets 7264 / 228 =
            // 31, so entries stay within waveform.
            stepMap[startIndex + i] = (32 * i) / length;
        }
    }

    public void setQueued(boolean active) {
        queued = active;
    }

    public void buildEnvelope(int multiplier, int volume) {
        short[] blended = new short[32];

        BitUtil.alphaBlend(blended, (short) multiplier, waveform, 32, volume);

        for (int i = 0; i < 228; i++) {
            envelope[i] = blended[stepMap[i]];
        }

        needsRebuild = true;
    }
}
