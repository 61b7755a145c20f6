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
    // active is its channel state (1 while a voice or particle uses it, counted busy until its
    // entry is no longer dirty; 0 idle); alpha is its flicker (0 shown, 128 hidden), with accum
    // its accumulator; layer and frame are set when it is taken; delay is the channel's timer;
    // volume, tag, flags2 and started mark its start.
    public short handle = 255;
    public int active;
    public int alpha;
    public int layer;
    public int frame;
    public int accum;
    public int volume;
    public int tag;
    public int flags2;
    public int delay;
    public int started;
}
