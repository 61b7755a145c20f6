package unnamed;

public class SpriteFrame {
    public short frameIndex;
    public short paletteIndex;
    public short flipFlags;
    public int posX;
    public int posY;
    public int width;
    public int height;
    public short rotation;
    // One of EffectPlayer's 128 sprite slots: handle is its DrawList entry (255 while free),
    // active is 1 while a voice uses it; alpha (128 opaque), layer and frame are set when it is
    // taken; state, timer, accum, volume, tag and flags2 drive its per-frame fade, delay and
    // started its delayed start.
    public short handle = 255;
    public int active;
    public int alpha;
    public int layer;
    public int frame;
    public int state;
    public int timer;
    public int accum;
    public int volume;
    public int tag;
    public int flags2;
    public int delay;
    public int started;
}
