package unnamed;

public class SpriteSet {
    public int spriteResId;
    public StridedByteBuffer headerCanvas;
    public StridedByteBuffer footerCanvas;
    /**
     * Border arrays hold twelve entries each and walls four; all start null.
     */
    public Renderer3[] borderSprites = new Renderer3[12];
    public Renderer3[] bottomBorderSprites = new Renderer3[12];
    public Renderer3[] wallSprites = new Renderer3[4];
    public Renderer3[] sprites = new Renderer3[4];
    /** The border arrays themselves, under the names JobSelection and SaveSlotScreen fill them by. */
    public Renderer3[] jobSprites = borderSprites;
    public Renderer3[] jobIconSprites = bottomBorderSprites;
    public int archive;
    public StridedByteBuffer jobTable;
    public StridedByteBuffer jobOffsets;
}
