/*
 * Array of Frame2 entries, with its length captured as frameCount.
 */
package unnamed;

public class FrameSet {
    public Frame2[] frames;
    public int frameCount;

    public FrameSet(Frame2[] frames) {
        this.frameCount = frames.length;
        this.frames = frames;
    }
}
