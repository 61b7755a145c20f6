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
}
