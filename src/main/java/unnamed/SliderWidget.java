package unnamed;

/**
 * Slider-style widget rendered as four textured quads.
 * <p>
 * Three segments are stacked to form the track and the fourth one (the tail)
 * can be offset freely to simulate movement.
 */
public class SliderWidget extends SceneNode {
    /**
     * Holds the slider texture; its power-of-two size is the divisor for every texture coordinate
     * written in drawSlot.
     */
    private GlTexture grid = new GlTexture();

    /**
     * Slots 0 to 2 are the track, stacked top to bottom, and slot 3 is the tail; setPosition and
     * drawSlot rely on this order.
     */
    private Slot[] slots = new Slot[4];

    /**
     * Source rectangles of the four segments.
     */
    private Rect6[] baseSlots = new Rect6[4];

    /**
     * Mode 1 draws the layout as is, mode 0 draws it transposed, and any other value makes
     * drawSlot write no vertices.
     */
    private int mode = 1;
    private CacheEntry animation = null;

    private Counters selection = new Counters();

    public SliderWidget() {
        for (int i = 0; i < slots.length; ++i) {
            slots[i] = new Slot();
        }
        for (int i = 0; i < 4; ++i) {
            // The natural segment sizes used by setup, setSpacing and getTotalLength come from
            // these four regions.
            baseSlots[i] = new Rect6(UiAssets.scrollRegions[i].rect);
        }
    }

    /**
     * Pushes one slider segment into the quad vertex buffer.
     *
     * @param buffer destination vertex buffer.
     * @param index 0..3 segment index.
     */
    private void drawSlot(RecordTable12 buffer, int index) {
        Slot slot = slots[index];
        Offset4 off = getPosition();
        float x = slot.scrollX + off.x;
        float y = slot.scrollY + off.y;
        // Texture coordinates are pixel positions over the power-of-two size, e.g. left 16 on a
        // 64-wide texture gives 0.25.
        float grid_w = grid.getPowerOfTwoWidth();
        float grid_h = grid.getPowerOfTwoHeight();
        
        // Mode 0 puts layout y in the first short and layout x in the second, and samples texture
        // columns right to left along layout x, so the vertical layout is drawn on its side.
        switch (mode) {
        case 0:
            buffer.setFloat0(0, (slot.left + slot.width) / grid_w);
            buffer.setFloat4(0, (slot.top) / grid_h);
            buffer.setShort8(0, (short)(y));
            buffer.setShort10(0, (short)(x));
            buffer.setFloat0(1, (slot.left + slot.width) / grid_w);
            buffer.setFloat4(1, (slot.top + slot.height) / grid_h);
            buffer.setShort8(1, (short)(y + slot.paddingY));
            buffer.setShort10(1, (short)(x));
            buffer.setFloat0(2, (slot.left) / grid_w);
            buffer.setFloat4(2, (slot.top) / grid_h);
            buffer.setShort8(2, (short)(y));
            buffer.setShort10(2, (short)(x + slot.paddingX));
            buffer.setFloat0(3, (slot.left) / grid_w);
            buffer.setFloat4(3, (slot.top + slot.height) / grid_h);
            buffer.setShort8(3, (short)(y + slot.paddingY));
            buffer.setShort10(3, (short)(x + slot.paddingX));
            break;
        // Corners go top-left, top-right, bottom-left, bottom-right, with the first short holding
        // x.
        case 1:
            buffer.setFloat0(0, (slot.left) / grid_w);
            buffer.setFloat4(0, (slot.top) / grid_h);
            buffer.setShort8(0, (short)(x));
            buffer.setShort10(0, (short)(y));
            buffer.setFloat0(1, (slot.left + slot.width) / grid_w);
            buffer.setFloat4(1, (slot.top) / grid_h);
            buffer.setShort8(1, (short)(x + slot.paddingX));
            buffer.setShort10(1, (short)(y));
            buffer.setFloat0(2, (slot.left) / grid_w);
            buffer.setFloat4(2, (slot.top + slot.height) / grid_h);
            buffer.setShort8(2, (short)(x));
            buffer.setShort10(2, (short)(y + slot.paddingY));
            buffer.setFloat0(3, (slot.left + slot.width) / grid_w);
            buffer.setFloat4(3, (slot.top + slot.height) / grid_h);
            buffer.setShort8(3, (short)(x + slot.paddingX));
            buffer.setShort10(3, (short)(y + slot.paddingY));
            break;
        }
    }

    /**
     * Stretches the middle segment so the three track segments span the
     * requested length, never less than their natural size.
     *
     * @param spacing target track length.
     */
    public void setSpacing(float spacing) {
        float content_height = baseSlots[0].height + baseSlots[1].height + baseSlots[2].height;
        Offset4 position = getPosition();

        if (spacing < content_height) {
            spacing = content_height;
        }
        // Example: base heights 10, 20 and 10 with spacing 100 stretch the middle to 80; spacing
        // 30 is raised to 40, leaving the middle at 20.
        slots[1].paddingY = spacing - (baseSlots[0].height + baseSlots[2].height);
        // Re-applying the current position restacks segment 2 below the resized middle; without it
        // segment 2 keeps its old offset.
        setPosition(position.x, position.y);
    }

    /**
     * Moves widget and stacks the track segments below each other.
     *
     * @param x widget x.
     * @param y widget y.
     */
    @Override
    public void setPosition(float x, float y) {
        float offsets[] = new float[4];

        offsets[0] = 0.0f;
        offsets[1] = baseSlots[0].height;
        // Segment 2 starts where the stretched middle ends, e.g. 10 + 80 = 90.
        offsets[2] = baseSlots[0].height + slots[1].paddingY;
        // The tail keeps its y offset, but the loop below sets every scrollX to 0, so any tail x
        // is lost here.
        offsets[3] = slots[3].scrollY;
        for (int i = 0; i < 4; ++i) {
            Slot slot = slots[i];
            slot.scrollX = 0.0f;
            slot.scrollY = offsets[i];
        }
        super.setPosition(x, y);
    }

    /**
     * Sets selected logical item index.
     *
     * @param index logical index.
     */
    public void setSelected(int index) {
        // This only stores the index and does not move the tail; scrollToIndex in TouchSlider does
        // both.
        this.selection.third = index;
    }

    /**
     * Writes min/max selectable logical index values.
     *
     * @param min output minimum.
     * @param max output maximum.
     */
    public void getRange(int[] min, int[] max) {
        // Both outputs are one-element arrays and only index 0 is written.
        min[0] = this.selection.first;
        max[0] = this.selection.second;
    }

    /**
     * Sets tail relative offset.
     *
     * @param x relative tail x.
     * @param y relative tail y.
     */
    public void setTailPosition(float x, float y) {
        Slot slot = slots[3];

        slot.scrollX = x;
        slot.scrollY = y;
    }

    /**
     * Sets logical selection bounds.
     *
     * @param min minimum index.
     * @param max maximum index.
     */
    public void setSelectionOrigin(int min, int max) {
        this.selection.first = min;
        this.selection.second = max;
    }

    /**
     * Returns tail relative offset copied into output object.
     *
     * @param output destination vector.
     */
    public void getTailPosition(Offset4 output) {
        Slot slot = slots[3];

        output.x = slot.scrollX;
        output.y = slot.scrollY;
    }

    /**
     * Returns current selected logical index.
     *
     * @return selected index.
     */
    public int getSelected() {
        return this.selection.third;
    }

    /**
     * Acquires slider texture and initializes all segment geometry.
     *
     * @param w texture decode width hint.
     * @param h texture decode height hint.
     */
    public void setup(int w, int h) {
        // The cache entry is held until dispose hands it back to the cache manager.
        this.animation = PageCacheManager.getInstance().acquire(UiAssets.scrollbarImages[0].fileName, w, h, new CachedPage());
        GlTexture texture = (GlTexture)animation.getResource();

        grid.copyFrom(texture, w, h);
        for (int i = 0; i < 4; ++i) {
            Slot slot = slots[i];
            Rect6 base = baseSlots[i];

            slot.left = base.x;
            slot.top = base.y;
            slot.width = base.width;
            slot.height = base.height;
            slot.scrollX = 0.0f;
            slot.scrollY = 0.0f;
            // The drawn size starts at the natural size, and setSpacing later changes only slot
            // 1's drawn height.
            slot.paddingX = base.width;
            slot.paddingY = base.height;
            // In mode 1 the sampled rows are inset 2 pixels at each end while the drawn height
            // stays full, e.g. a 20-tall region at y 0 samples rows 2 to 18.
            if (1 == this.mode) {
                slot.top += 2.0f;
                slot.height -= 4.0f;
            }
        }
        // setPosition must run first so the stack uses the base heights; setSpacing(0) then
        // settles the track at its natural length and restacks.
        setPosition(0.0f, 0.0F);
        setSpacing(0.0f);
    }

    /**
     * Returns current rendering mode (axis orientation mode).
     *
     * @return mode value.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Releases scene resources and cached texture handle.
     */
    public void dispose() {
        // animation is set to null after its release, so a second dispose does not release the
        // cache entry again.
        super.release();
        grid.releaseTexture();
        if (animation != null) {
            PageCacheManager.getInstance().release(animation);
            animation = null;
        }
    }

    /**
     * Returns the length of the three track segments.
     *
     * @return total length.
     */
    public float getTotalLength() {
        // This counts the middle segment's stretched height, not its base height.
        return baseSlots[0].height + slots[1].paddingY + baseSlots[2].height;
    }

    /**
     * Returns current tail draw length.
     *
     * @return tail length.
     */
    public float getTailSize() {
        return slots[3].paddingY;
    }

    /**
     * Draws all slider segments.
     */
    @Override
    public void render() {
        if (isActive()) {
            GlRenderer.enable(3042);
            GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
            GlRenderer.setFilter(9728, 9729);
            GlRenderer.disable(2929);
            GlRenderer.enable(3553);

            grid.bindDefault();
            GlRenderer.setColorInt(-1);
            for (int i = 0; i < 4; ++i) {
                // Each segment gets its own 48-byte buffer, which holds four 12-byte vertices:
                // floats at offsets 0 and 4, shorts at offsets 8 and 10.
                RecordTable12 buffer = new RecordTable12(GlRenderer.allocateBuffer(48));

                drawSlot(buffer, i);
                GlRenderer.drawArrays(5, 10486019, 4, buffer);
            }
        }
    }

    /**
     * The texture rectangle is in grid pixels and may differ from the drawn size; drawSlot
     * stretches one onto the other.
     */
    class Slot {
        /** Texture source rectangle. */
        public float left;
        public float top;
        public float width;
        public float height;
        /** Relative offset x. */
        public float scrollX;
        /** Relative offset y. */
        public float scrollY;
        /** Drawn width in pixels. */
        public float paddingX;
        /** Drawn height in pixels. */
        public float paddingY;
    }
}
