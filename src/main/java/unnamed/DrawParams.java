package unnamed;

/**
 * What a window list hands its objects to change how they draw (RenderObject.setStyle). Flag bit 2
 * marks an EffectEvent.
 */
public class DrawParams {
    protected int flags;

    public DrawParams(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }
}
