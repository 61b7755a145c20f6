package unnamed;

public class ItemState {
    public ByteStream icon;
    public int count;
    public int max;
    public Renderer3 data;
    public ByteStream preview;

    /**
     * icon and preview become new ByteStream objects and data goes through clone(); nulls stay
     * null.
     */
    public void copyFrom(ItemState src) {
        this.icon = src.icon == null ? null : new ByteStream(src.icon);
        this.count = src.count;
        this.max = src.max;
        this.data = src.data == null ? null : (Renderer3)src.data.clone();
        this.preview = src.preview == null ? null : new ByteStream(src.preview);
    }
}
