package unnamed;

/**
 * Source rectangle, destination point and texture for one sprite; copyFrom copies all seven
 * fields, and texture is shared by reference rather than duplicated.
 */
public class SpriteState {

    public int srcX, srcY, srcW, srcH, dstX, dstY;
    public ShortView texture;

    public SpriteState() {
    }

    public SpriteState(int srcX, int srcY, int srcW, int srcH, int dstX, int dstY, ShortView texture) {
        this.srcX = srcX;
        this.srcY = srcY;
        this.srcW = srcW;
        this.srcH = srcH;
        this.dstX = dstX;
        this.dstY = dstY;
        this.texture = texture;
    }

    public void copyFrom(SpriteState other) {
        this.srcX = other.srcX;
        this.srcY = other.srcY;
        this.srcW = other.srcW;
        this.srcH = other.srcH;
        this.dstX = other.dstX;
        this.dstY = other.dstY;
        this.texture = other.texture;
    }

}
