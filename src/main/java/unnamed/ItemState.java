package unnamed;

public class ItemState {
    public StridedByteBuffer icon;
    public int count;
    public int max;
    public Renderer3 data;
    public StridedByteBuffer preview;

    /**
     * icon and preview become new StridedByteBuffer objects and data goes through clone(); nulls stay
     * null.
     */
    public void copyFrom(ItemState src) {
        this.icon = src.icon == null ? null : new StridedByteBuffer(src.icon);
        this.count = src.count;
        this.max = src.max;
        this.data = src.data == null ? null : (Renderer3)src.data.clone();
        this.preview = src.preview == null ? null : new StridedByteBuffer(src.preview);
    }
}
