/*
 * Plays keyframed sprite animations held in one binary blob and draws them as textured quads. load
 * checks a magic number, keeps the blob and sizes a texture slot array from it. playSequence or
 * setFrameTime then pick a sequence and time, and play sets the flag that lets update and draw
 * run. Each update turns elapsed time into frame units, then wraps, clamps or chains the sequence
 * and resolves the time to one frame, or to two frames plus a blend factor. draw walks that
 * frame's sprite records from last to first and passes each to one of three quad builders, chosen
 * by flag bits.
 */
package unnamed;

/**
 * Overrides EventSource's update and draw, and both return early unless flag bit 1 is set.
 */
public class SpriteAnimation extends EventSource {
    /**
     * Scratch colour shared by every instance; each draw path overwrites it with the sprite colour
     * times the instance tint before converting it to ARGB.
     */
    private static Rect3 tempColor = new Rect3();
    /**
     * Scratch translation vector shared by every instance, rewritten before each translate call in
     * drawInterpolated and drawMirrored.
     */
    private static Vec4 tempVertex = new Vec4();
    /**
     * Four corner vectors shared by every instance and allocated by the first constructor call;
     * drawSimple and drawMirrored fill only the first two, drawInterpolated fills all four.
     */
    private static Vec4[] quadVertices;

    /**
     * Screen offset that every draw path adds to the 240/160 centre.
     */
    private Vec2F offset;
    /**
     * Instance tint multiplied into each sprite colour; its bottom field is the alpha that
     * setAlpha clamps and draw tests.
     */
    private Rect3 color;
    private Vec2F scale;
    private Vec2F texOffset;
    /**
     * Loaded blob, null until load succeeds and again after release; every TableAccessor read goes
     * through it.
     */
    private StridedByteBuffer data;
    /**
     * Flag bits: 1 playing, 2 stops update but not draw, 0x10 hidden, 0x100 selects drawSimple,
     * 0x200 selects drawMirrored, 0x1000 as described in release.
     */
    private int flags;
    private float rotation;
    /**
     * 0 lets each sprite record choose its own blend; 1 to 3 force one blend setup for every
     * sprite.
     */
    private int blendMode;
    /**
     * Current sequence index, -1 when none is selected.
     */
    private int sequence;
    /**
     * Frame resolved from frameTime; -1 makes draw skip.
     */
    private int frame;
    /**
     * Position inside the current sequence, in the same units as the sequence duration.
     */
    private float frameTime;
    private float speed;
    /**
     * Non-zero when the current key blends frame toward targetFrame by blendFactor.
     */
    private int interpolating;
    private int targetFrame;
    private float blendFactor;
    /**
     * Position in the current frame's entry list while draw runs, 0 at other times.
     */
    private int spriteIndex;
    private GlTexture[] pictures;
    private int pictureCount;
    /**
     * Slot of the texture bound most recently in this draw pass; -1 forces the next bind.
     */
    private int boundPicture;
    /**
     * Counts wraps of a looping sequence; a non-looping sequence sets it to 1 at either end, and a
     * chain resets it to 0.
     */
    private int loopCount;
    /**
     * Bit n shifts corners of the sprite drawn at slot n in drawInterpolated.
     */
    private int maskBits;
    private float maskOffsetX;
    private float maskOffsetY;

    /**
     * Starts with no data, no sequence, speed 1, an opaque white tint and unit scale.
     */
    public SpriteAnimation() {
        data = null;
        flags = 0;
        rotation = 0.0F;
        blendMode = 0;
        sequence = -1;
        frame = 0;
        frameTime = 0.0F;
        speed = 1.0F;
        interpolating = 0;
        targetFrame = -1;
        blendFactor = 0.0F;
        spriteIndex = 0;
        pictures = null;
        pictureCount = 0;
        boundPicture = -1;
        loopCount = 0;
        offset = new Vec2F();
        offset.posX = 0.0F;
        offset.posY = 0.0F;
        color = new Rect3();
        color.left = 1.0F;
        color.top = 1.0F;
        color.right = 1.0F;
        color.bottom = 1.0F;
        maskBits = 0;
        maskOffsetX = 0.0F;
        maskOffsetY = 0.0F;
        scale = new Vec2F();
        scale.posX = 1.0F;
        scale.posY = 1.0F;
        texOffset = new Vec2F();
        texOffset.posX = 0.0F;
        texOffset.posY = 0.0F;

        // The corner array is static, so only the first instance allocates it.
        if (quadVertices == null) {
            quadVertices = new Vec4[4];

            for (int i = 0; i < 4; ++i) {
                quadVertices[i] = new Vec4();
            }
        }
    }

    /**
     * Sets the renderer filter to the same value for both arguments and returns 0, so the inset
     * terms in the draw paths add nothing to the texture coordinates.
     */
    private float getEdgeInset(StridedByteBuffer record) {
        GlRenderer.setFilter(9729, 9729);
        return 0.0F;
    }

    /**
     * Counts entries of the current frame until seekEntry returns null or an entry with index -1,
     * then returns one less, which is the last valid index. Entries with indices 7, 3 and then -1
     * give i = 2 and a result of 1. An empty frame gives -1, so draw's loops run zero times. It
     * reads the frame field, which draw has already checked against -1.
     */
    private int countFrames() {
        int i = 0;

        while (true) {
            StridedByteBuffer entry = TableAccessor.seekEntry(data, frame, i);
            if (entry == null || CounterAccessor.getIndex(entry) == -1) {
                break;
            }
            ++i;
        }
        --i;
        return i;
    }

    /**
     * Keys are 16 bytes each, starting at the offset in the entry's first int; the second int is
     * the key count. A key matches when time lies in the half-open range from component2 up to but
     * not including component3, so with keys [0,10) and [10,20) a time of 10 picks key 1. With no
     * match it raises the assertion and returns -1.
     */
    public int findFrameIndex(float time, StridedByteBuffer sequenceEntry) {
        StridedByteBuffer keys = new StridedByteBuffer(sequenceEntry);
        keys.setOffset(PacketHeader.getFirstInt(sequenceEntry));
        int keyCount = PacketHeader.getSecondInt(sequenceEntry);
        for (int j = 0; j < keyCount; ++j) {
            if (time >= ColorAccessor.getComponent2(keys) && time < ColorAccessor.getComponent3(keys)) {
                return j;
            }
            keys.advance(16);
        }
        Assert.check(false, "Anita: cannot find sequence...");
        return -1;
    }

    /**
     * Returns null when nothing is loaded or the index is outside 0 to pictureCount-1. A slot can
     * also hold null when load was told not to create textures and setPicture has not yet filled
     * it.
     */
    public GlTexture getPicture(int index) {
        if (pictures == null) {
            return null;
        }

        if (index >= 0 && index < pictureCount) {
            return pictures[index];
        }
        return null;
    }

    /**
     * Does nothing unless a blob is loaded. Clearing flags drops the playing, hidden, draw-path
     * and ownership bits together, and sequence -1 stops update and draw. frame, frameTime and the
     * display settings keep their values.
     */
    public void release() {
        if (data != null) {
            if (pictures != null) {
                // 0x1000: the pictures are owned by the caller and are not released here
                if ((flags & 0x1000) == 0) {
                    for (int i = 0; i < pictureCount; ++i) {
                        if (pictures[i] != null) {
                            pictures[i].release();
                        }
                        pictures[i] = null;
                    }
                }
                pictures = null;
                pictureCount = 0;
            }
            data = null;
            flags = 0;
            sequence = -1;
        }
    }

    /**
     * Moves frameTime by the scaled delta times 60, so a scaled delta of 1/60 advances it by 1.0.
     * A crossing of the duration going forward, or of zero going backward, is handled only on the
     * step where it happens, because each test also checks the old frameTime.
     */
    public void advance(float delta) {
        int current = sequence;
        if (current == -1) {
            return;
        }

        StridedByteBuffer sequenceEntry = TableAccessor.getSubEntry(data, current);

        StridedByteBuffer keys = new StridedByteBuffer(sequenceEntry);
        keys.setOffset(PacketHeader.getFirstInt(sequenceEntry));
        float time = frameTime + TimeScale.scaleValue(delta) * 60.0F;
        // Bit 1 of the header int makes the sequence loop. With a duration of 30, a frameTime of
        // 29.5 and a new time of 30.5, time wraps to 0.5 and loopCount rises. Without that bit,
        // time clamps to 29.
        if (time >= PacketHeader.getFloat(sequenceEntry) && frameTime < PacketHeader.getFloat(sequenceEntry)) {
            if ((PacketHeader.getIntAt12(sequenceEntry) & 1) != 0) {
                time -= PacketHeader.getFloat(sequenceEntry);
                ++loopCount;
            } else {
                time = PacketHeader.getFloat(sequenceEntry) - 1.0F;
                loopCount = 1;
            }

            // chain to the next sequence
            if ((PacketHeader.getIntAt12(sequenceEntry) & 2) != 0) {
                // Chaining runs whether or not the sequence loops. The next index is the short in
                // the header, and that sequence starts at time 0 with loopCount 0.
                sequence = PacketHeader.getShortAt14(sequenceEntry);
                sequenceEntry = TableAccessor.getSubEntry(data, sequence);

                keys.setOffset(PacketHeader.getFirstInt(sequenceEntry));
                loopCount = 0;
                time = 0.0F;
            }
        } else if (time < 0.0F && frameTime >= 0.0F) {
            if ((PacketHeader.getIntAt12(sequenceEntry) & 1) != 0) {
                time += PacketHeader.getFloat(sequenceEntry);
                ++loopCount;
            } else {
                loopCount = 1;
                time = 0.0F;
            }
        }

        frameTime = time;
        // With no matching key, frame becomes -1, and draw then returns before touching any
        // record.
        int keyIndex = findFrameIndex(frameTime, sequenceEntry);
        if (keyIndex == -1) {
            frame = -1;
            return;
        }
        keys.advance(keyIndex * 16);
        // Kind 0 holds the key's frame number. Kind 1 blends from the previous key's frame to the
        // next key's frame; the cursor steps back 16, forward 32 and back 16, ending on the
        // current key. Other kinds leave frame and interpolating as they were.
        switch (ColorAccessor.getKind(keys)) {
            case 0:
                frame = (int) ColorAccessor.getComponent1(keys);
                interpolating = 0;
                break;
            case 1: {
                keys.advance(-16);
                frame = (int) ColorAccessor.getComponent1(keys);
                interpolating = 1;

                keys.advance(32);

                targetFrame = (int) ColorAccessor.getComponent1(keys);
                keys.advance(-16);
                float start = ColorAccessor.getComponent2(keys);
                float length = ColorAccessor.getComponent3(keys) - ColorAccessor.getComponent2(keys);
                // Fraction of the current key's span already passed: start 10, end 20 and
                // frameTime 15 give 0.5.
                blendFactor = (frameTime - start) / length;
                break;
            }
            default:
                break;
        }
    }

    public void setOffset(float x, float y) {
        offset.posX = x;
        offset.posY = y;
    }

    /**
     * Ignored when nothing is loaded or the index is at or beyond the count from getRowOffset. The
     * start time is clamped to 0 to duration-1, so 45 in a 30-long sequence becomes 29. Blending
     * is switched off, and frame changes only when the key found is kind 0. It does not set the
     * playing bit, and calling play afterwards resets frameTime to 0.
     */
    public void playSequence(int index, float time) {
        if (data == null) {
            return;
        }
        if (index >= 0 && index < TableAccessor.getRowOffset(data)) {
            StridedByteBuffer sequenceEntry = TableAccessor.getSubEntry(data, index);

            if (time < 0.0F) {
                time = 0.0F;
            } else if (time >= PacketHeader.getFloat(sequenceEntry)) {
                time = PacketHeader.getFloat(sequenceEntry) - 1.0F;
            }

            sequence = index;
            frameTime = time;
            interpolating = 0;
            StridedByteBuffer current = TableAccessor.getSubEntry(data, sequence);
            int keyIndex = findFrameIndex(frameTime, current);
            StridedByteBuffer keys = new StridedByteBuffer(current);
            keys.setOffset(PacketHeader.getFirstInt(current));
            keys.advance(keyIndex * 16);
            if (ColorAccessor.getKind(keys) == 0) {
                frame = (int) ColorAccessor.getComponent1(keys);
            }
            loopCount = 0;
        }
    }

    /** Length of sequence index in frames (the unit of frameTime), 0 when nothing is loaded. */
    public float lookupDuration(int index) {
        if (data == null || index < 0 || index >= TableAccessor.getRowOffset(data)) {
            return 0.0F;
        }
        return PacketHeader.getFloat(TableAccessor.getSubEntry(data, index));
    }

    /**
     * Corners of slot n in drawInterpolated shift only when bit n is set. Java masks the shift
     * count to five bits, so slot 33 tests bit 1.
     */
    public void setMask(int bits, float offsetX, float offsetY) {
        maskBits = bits;
        maskOffsetX = offsetX;
        maskOffsetY = offsetY;
    }

    /**
     * Stores the texture in an existing slot and ignores out-of-range indexes. Under flag 0x1000
     * the caller keeps ownership; otherwise release frees whatever is stored here.
     */
    public void setPicture(int index, GlTexture picture) {
        if (pictures == null) {
            return;
        }
        if (index >= 0 && index < pictureCount) {
            pictures[index] = picture;
        }
    }

    /**
     * Copies into the texture already in the slot, so the slot must hold one, as every slot does
     * after load with createPictures true.
     */
    public void setPicture(int index, GlTexture source, int x, int y) {
        if (pictures == null) {
            return;
        }
        if (index >= 0 && index < pictureCount) {
            pictures[index].copyFrom(source, x, y);
        }
    }

    /**
     * Draws one sprite record as an axis-aligned rectangle, with no blend toward targetFrame, no
     * per-sprite rotation and no use of the rotation field. Sprites whose alpha component is 0 or
     * below are skipped.
     */
    protected void drawSimple(StridedByteBuffer record) {
        StridedByteBuffer sprite = new StridedByteBuffer(record);

        if (VertexDataAccessor.getColorComponent(sprite, 3) <= 0.0F) {
            return;
        }
        // 240/160 is the screen center
        quadVertices[0].first = (-VertexDataAccessor.getVertex3X(sprite) + VertexDataAccessor.getVertex2X(sprite)) * scale.posX + 240.0F + offset.posX;
        quadVertices[0].second = (-VertexDataAccessor.getVertex3Y(sprite) + -VertexDataAccessor.getVertex2Y(sprite)) * scale.posY + 160.0F + offset.posY;
        quadVertices[0].third = 0.0F;
        quadVertices[0].fourth = 1.0F;
        quadVertices[1].first = (VertexDataAccessor.getVertex3X(sprite) + VertexDataAccessor.getVertex2X(sprite)) * scale.posX + 240.0F + offset.posX;
        quadVertices[1].second = (VertexDataAccessor.getVertex3Y(sprite) + -VertexDataAccessor.getVertex2Y(sprite)) * scale.posY + 160.0F + offset.posY;
        quadVertices[1].third = 0.0F;
        quadVertices[1].fourth = 1.0F;

        // The bind is skipped when the same slot was bound for the previous sprite in this pass;
        // draw resets boundPicture afterwards so the next pass binds again.
        if (pictures == null) {
            GlRenderer.disable(3553);
        } else {
            if (VertexDataAccessor.getType(sprite) != boundPicture) {
                pictures[VertexDataAccessor.getType(sprite)].bindDefault();
                boundPicture = VertexDataAccessor.getType(sprite);
            }
            GlRenderer.enable(3553);
        }

        // blend mode 0 takes the sprite's own mode
        if (blendMode == 0) {
            // The record's own mode takes the values 0, 1 and 2; any other value leaves the
            // current blend state unchanged.
            switch (VertexDataAccessor.getOriginY(sprite)) {
                case 0:
                    GlRenderer.disable(3042);
                    break;
                case 1:
                    GlRenderer.enable(3042);
                    GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                    break;
                case 2:
                    GlRenderer.enable(3042);
                    GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
                    break;
                default:
                    break;
            }
        } else {
            // Modes 1 and 2 match the record's modes 1 and 2; mode 3 differs from mode 2 only in
            // the first argument.
            switch (blendMode) {
                case 1:
                    GlRenderer.enable(3042);
                    GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                    break;
                case 2:
                    GlRenderer.enable(3042);
                    GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
                    break;
                case 3:
                    GlRenderer.enable(3042);
                    GlRenderer.setBlendFunc(32779, 770, 1, 0, -1);
                    break;
                default:
                    break;
            }
        }
        float inset = getEdgeInset(sprite);
        // The sprite colour times the instance tint, so setAlpha scales the alpha of every sprite.
        MathUtil2.multiplyColor(tempColor, VertexDataAccessor.getColor(sprite), color);
        GlRenderer.setColorInt(MathUtil2.toArgb(tempColor));
        // 64 bytes hold four vertices of 16 bytes each: texture u and v, then screen x and y.
        // Texture coordinates are the vertex1 texel rectangle divided by the texture size, with X
        // and Y at one edge and Z and W at the other.
        BufferCursor buffer = GlRenderer.allocateBuffer(64);
        float texWidth = pictures[VertexDataAccessor.getType(sprite)].getWidth();
        float texHeight = pictures[VertexDataAccessor.getType(sprite)].getHeight();
        buffer.putFloat(0, (VertexDataAccessor.getVertex1X(sprite) + texOffset.posX + inset) / texWidth);
        buffer.putFloat(4, (VertexDataAccessor.getVertex1Y(sprite) + texOffset.posY + inset) / texHeight);
        // The vertices pair corner 0 x with corner 0 y, then corner 0 x with corner 1 y, corner 1
        // x with corner 0 y, and corner 1 x with corner 1 y.
        buffer.putFloat(8, quadVertices[0].first);
        buffer.putFloat(12, quadVertices[0].second);
        buffer.putFloat(16, (VertexDataAccessor.getVertex1X(sprite) + texOffset.posX + inset) / texWidth);
        buffer.putFloat(20, (VertexDataAccessor.getVertex1W(sprite) + texOffset.posY - inset) / texHeight);
        buffer.putFloat(24, quadVertices[0].first);
        buffer.putFloat(28, quadVertices[1].second);
        buffer.putFloat(32, (VertexDataAccessor.getVertex1Z(sprite) + texOffset.posX - inset) / texWidth);
        buffer.putFloat(36, (VertexDataAccessor.getVertex1Y(sprite) + texOffset.posY + inset) / texHeight);
        buffer.putFloat(40, quadVertices[1].first);
        buffer.putFloat(44, quadVertices[0].second);
        buffer.putFloat(48, (VertexDataAccessor.getVertex1Z(sprite) + texOffset.posX - inset) / texWidth);
        buffer.putFloat(52, (VertexDataAccessor.getVertex1W(sprite) + texOffset.posY - inset) / texHeight);
        buffer.putFloat(56, quadVertices[1].first);
        buffer.putFloat(60, quadVertices[1].second);
        GlRenderer.drawArrays(5, 10486147, 4, buffer);
    }

    /**
     * Draws one sprite record with its full transform and the rotation field, and applies the slot
     * mask. When a blend is active, it first builds a 96-byte record whose four vectors and colour
     * are lerped toward the entry at the same spriteIndex in targetFrame. Type, origins and size
     * come from the current record.
     */
    protected void drawInterpolated(StridedByteBuffer record, int slot) {
        StridedByteBuffer sprite = new StridedByteBuffer(record);
        if (interpolating != 0) {
            StridedByteBuffer target = new StridedByteBuffer(data);
            sprite = new StridedByteBuffer(new byte[96], 0);
            Vec4 vertex1 = new Vec4();
            Vec4 vertex2 = new Vec4();
            Vec4 vertex3 = new Vec4();
            Vec4 vertex4 = new Vec4();
            Rect3 blendedColor = new Rect3();

            target.setOffset(TableAccessor.getListOffset(data));
            // The target record is found the way draw finds the current one: the entry's index
            // times the 96-byte record size, from the start of the list.
            target.advance(CounterAccessor.getIndex(TableAccessor.seekEntry(data, targetFrame, spriteIndex)) * 96);

            MathUtil2.lerp(vertex1, VertexDataAccessor.getVertex1(record), VertexDataAccessor.getVertex1(target), blendFactor);
            MathUtil2.lerp(vertex2, VertexDataAccessor.getVertex2(record), VertexDataAccessor.getVertex2(target), blendFactor);
            MathUtil2.lerp(vertex3, VertexDataAccessor.getVertex3(record), VertexDataAccessor.getVertex3(target), blendFactor);
            MathUtil2.lerp(vertex4, VertexDataAccessor.getVertex4(record), VertexDataAccessor.getVertex4(target), blendFactor);
            MathUtil2.lerpColor(blendedColor, VertexDataAccessor.getColor(record), VertexDataAccessor.getColor(target), blendFactor);
            VertexDataAccessor.writeRecord(
                    sprite, VertexDataAccessor.getType(record),
                    VertexDataAccessor.getOriginX(record),
                    VertexDataAccessor.getOriginY(record),
                    VertexDataAccessor.getSize(record),
                    vertex1, vertex2, vertex3, vertex4, blendedColor);
        }
        float alpha = VertexDataAccessor.getColorComponent(sprite, 3);
        float maskX = 0.0F;
        if (alpha <= 0.0F) {
            return;
        }
        // local is built in these steps. Scale by vertex4 X/Y, rotate by vertex2 Z, move by minus
        // the pivot, apply the second scale from vertex4 Z/W, rotate by vertex2 W, move back by
        // the pivot, then move to the vertex2 position with y negated. The pivot is vertex3 Z/W
        // minus vertex2 X/Y.
        Mat4 local = new Mat4();
        MathUtil2.identity(local);
        local.row0.first = VertexDataAccessor.getVertex4X(sprite);
        local.row1.second = VertexDataAccessor.getVertex4Y(sprite);
        MathUtil2.rotateZ(local, local, VertexDataAccessor.getVertex2Z(sprite));
        float pivotX = VertexDataAccessor.getVertex3Z(sprite) - VertexDataAccessor.getVertex2X(sprite);
        float pivotY = VertexDataAccessor.getVertex3W(sprite) - VertexDataAccessor.getVertex2Y(sprite);
        tempVertex.first = -pivotX;
        tempVertex.second = pivotY;
        tempVertex.third = 0.0F;
        tempVertex.fourth = 1.0F;
        MathUtil2.translate(local, local, tempVertex);
        Mat4 secondary = new Mat4();
        MathUtil2.identity(secondary);
        secondary.row0.first = VertexDataAccessor.getVertex4Z(sprite);
        secondary.row1.second = VertexDataAccessor.getVertex4W(sprite);
        MathUtil2.multiply(local, secondary, local);
        MathUtil2.rotateZ(local, local, VertexDataAccessor.getVertex2W(sprite));
        tempVertex.first = pivotX;
        tempVertex.second = -pivotY;
        MathUtil2.translate(local, local, tempVertex);
        tempVertex.first = VertexDataAccessor.getVertex2X(sprite);
        tempVertex.second = -VertexDataAccessor.getVertex2Y(sprite);
        MathUtil2.translate(local, local, tempVertex);
        // screen applies the instance scale and rotation, then moves to the centre plus offset.
        Mat4 screen = new Mat4();
        MathUtil2.identity(screen);
        screen.row0.first = scale.posX;
        screen.row1.second = scale.posY;
        MathUtil2.rotateZ(screen, screen, rotation);
        // 240/160 is the screen center
        Vec4 center = new Vec4();
        center.first = offset.posX + 240.0F;
        center.second = offset.posY + 160.0F;
        center.third = 0.0F;
        center.fourth = 1.0F;
        MathUtil2.translate(screen, screen, center);
        // Four corners at plus and minus the vertex3 half-size, each passed through local and then
        // screen.
        quadVertices[0].first = VertexDataAccessor.getVertex3X(sprite);
        quadVertices[0].second = -VertexDataAccessor.getVertex3Y(sprite);
        quadVertices[0].third = 0.0F;
        quadVertices[0].fourth = 1.0F;
        quadVertices[1].first = -VertexDataAccessor.getVertex3X(sprite);
        quadVertices[1].second = -VertexDataAccessor.getVertex3Y(sprite);
        quadVertices[1].third = 0.0F;
        quadVertices[1].fourth = 1.0F;
        quadVertices[2].first = VertexDataAccessor.getVertex3X(sprite);
        quadVertices[2].second = VertexDataAccessor.getVertex3Y(sprite);
        quadVertices[2].third = 0.0F;
        quadVertices[2].fourth = 1.0F;
        quadVertices[3].first = -VertexDataAccessor.getVertex3X(sprite);
        quadVertices[3].second = VertexDataAccessor.getVertex3Y(sprite);
        quadVertices[3].third = 0.0F;
        quadVertices[3].fourth = 1.0F;
        for (int i = 0; i < 4; ++i) {
            MathUtil2.transform(quadVertices[i], local, quadVertices[i]);
            MathUtil2.transform(quadVertices[i], screen, quadVertices[i]);
        }
        if (pictures == null) {
            GlRenderer.disable(3553);
        } else {
            if (VertexDataAccessor.getType(sprite) != boundPicture) {
                pictures[VertexDataAccessor.getType(sprite)].bindDefault();
                boundPicture = VertexDataAccessor.getType(sprite);
            }
            GlRenderer.enable(3553);
        }

        // blend mode 0 takes the sprite's own mode
        if (blendMode == 0) {
            switch (VertexDataAccessor.getOriginY(sprite)) {
                case 0:
                    GlRenderer.disable(3042);
                    break;
                case 1:
                    GlRenderer.enable(3042);
                    GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                    break;
                case 2:
                    GlRenderer.enable(3042);
                    GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
                    break;
                default:
                    break;
            }
        } else {
            switch (blendMode) {
                case 1:
                    GlRenderer.enable(3042);
                    GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                    break;
                case 2:
                    GlRenderer.enable(3042);
                    GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
                    break;
                case 3:
                    GlRenderer.enable(3042);
                    GlRenderer.setBlendFunc(32779, 770, 1, 0, -1);
                    break;
                default:
                    break;
            }
        }
        float inset = getEdgeInset(sprite);
        MathUtil2.multiplyColor(tempColor, VertexDataAccessor.getColor(sprite), color);
        GlRenderer.setColorInt(MathUtil2.toArgb(tempColor));
        BufferCursor buffer = GlRenderer.allocateBuffer(64);
        float texWidth = pictures[VertexDataAccessor.getType(sprite)].getWidth();
        float texHeight = pictures[VertexDataAccessor.getType(sprite)].getHeight();
        float maskY;
        // masked slots get their corners shifted
        if (((1 << slot) & maskBits) != 0) {
            // maskX shifts corners 1 and 3 and maskY shifts corners 2 and 3, in screen units after
            // both transforms.
            maskX = maskOffsetX;
            maskY = maskOffsetY;
        } else {
            maskY = 0.0F;
        }
        // Corners 0 and 2 take texture column Z and corners 1 and 3 take column X; corners 0 and 1
        // take row Y and corners 2 and 3 take row W.
        buffer.putFloat(0, (VertexDataAccessor.getVertex1Z(sprite) + texOffset.posX - inset) / texWidth);
        buffer.putFloat(4, (VertexDataAccessor.getVertex1Y(sprite) + texOffset.posY + inset) / texHeight);
        buffer.putFloat(8, quadVertices[0].first);
        buffer.putFloat(12, quadVertices[0].second);
        buffer.putFloat(16, (VertexDataAccessor.getVertex1X(sprite) + texOffset.posX + inset) / texWidth);
        buffer.putFloat(20, (VertexDataAccessor.getVertex1Y(sprite) + texOffset.posY + inset) / texHeight);
        buffer.putFloat(24, quadVertices[1].first + maskX);
        buffer.putFloat(28, quadVertices[1].second);
        buffer.putFloat(32, (VertexDataAccessor.getVertex1Z(sprite) + texOffset.posX - inset) / texWidth);
        buffer.putFloat(36, (VertexDataAccessor.getVertex1W(sprite) + texOffset.posY - inset) / texHeight);
        buffer.putFloat(40, quadVertices[2].first);
        buffer.putFloat(44, quadVertices[2].second + maskY);
        buffer.putFloat(48, (VertexDataAccessor.getVertex1X(sprite) + texOffset.posX + inset) / texWidth);
        buffer.putFloat(52, (VertexDataAccessor.getVertex1W(sprite) + texOffset.posY - inset) / texHeight);
        buffer.putFloat(56, quadVertices[3].first + maskX);
        buffer.putFloat(60, quadVertices[3].second + maskY);
        GlRenderer.drawArrays(5, 10486147, 4, buffer);
    }

    /**
     * Returns false and changes nothing when the first little-endian int is not the expected
     * magic. Otherwise it releases any earlier blob, keeps the new one and sizes the texture slots
     * from the count in its table. With createPictures true each slot gets a new texture owned
     * here. With false the slots stay empty for setPicture, and flag 0x1000 marks them as owned by
     * the caller. sequence is left at -1 until playSequence selects one.
     */
    public boolean load(StridedByteBuffer source, int reserved1, int reserved2, boolean createPictures) {
        // file magic
        if (source.getIntLE(0) != 0x544E4140) {
            return false;
        }

        release();
        data = new StridedByteBuffer(source);
        pictureCount = TableAccessor.getCount(data);
        pictures = new GlTexture[pictureCount];

        if (pictures == null) {
            Assert.check(false, "Anita: cannot allocate pointers!!");
        }

        if (createPictures) {
            for (int i = 0; i < pictureCount; ++i) {
                pictures[i] = new GlTexture();

                if (pictures[i] == null) {
                    Assert.check(false, "Anita: cannot create new GimPicture!");
                }
            }
        } else {
            for (int i = 0; i < pictureCount; ++i) {
                pictures[i] = null;
            }

            flags |= 0x1000;
        }
        return true;
    }

    /**
     * Runs only while bit 1 is set and bit 2 is clear. The delta is speed over the current frame
     * rate, so at 60 fps and speed 1 it is 1/60, which advance scales and multiplies by 60.
     */
    @Override
    public void update() {
        if ((flags & 1) == 0) {
            return;
        }
        if ((flags & 2) != 0) {
            return;
        }
        advance(speed / FrameTimer.getCurrentFps());
    }

    /**
     * Sets the playing bit and rewinds time and the loop count, but leaves sequence and frame
     * alone; frame is recomputed on the next update.
     */
    public void play() {
        flags |= 1;
        frameTime = 0.0F;
        loopCount = 0;
    }

    /**
     * Logs and returns when no sequence is selected. Otherwise it clamps like playSequence, so -3
     * becomes 0, and it updates frame only when the key found is kind 0. interpolating keeps its
     * old value.
     */
    public void setFrameTime(float time) {
        int current = sequence;
        if (current < 0) {
            DiagnosticLog.log("AnitaEx.SetFrame(" + time + ") is m_current_anime = [" + sequence + "]!!");
            return;
        }

        StridedByteBuffer sequenceEntry = TableAccessor.getSubEntry(data, current);

        if (time < 0.0F) {
            time = 0.0F;
        } else if (time >= PacketHeader.getFloat(sequenceEntry)) {
            time = PacketHeader.getFloat(sequenceEntry) - 1.0F;
        }

        frameTime = time;
        StridedByteBuffer currentEntry = TableAccessor.getSubEntry(data, sequence);
        int keyIndex = findFrameIndex(frameTime, currentEntry);
        StridedByteBuffer keys = new StridedByteBuffer(currentEntry);
        keys.setOffset(PacketHeader.getFirstInt(currentEntry));

        keys.advance(keyIndex * 16);

        if (ColorAccessor.getKind(keys) == 0) {
            frame = (int) ColorAccessor.getComponent1(keys);
        }
    }

    public void setScale(float x, float y) {
        scale.posX = x;
        scale.posY = y;
    }

    /**
     * Values outside 0 to 3 fall back to 0, so setBlendMode(7) lets each sprite pick its own
     * blend.
     */
    public void setBlendMode(int mode) {
        if (mode >= 0 && mode <= 3) {
            blendMode = mode;
        } else {
            blendMode = 0;
        }
    }

    /**
     * Draws one sprite record as an axis-aligned rectangle, with the same optional blend toward
     * targetFrame as drawInterpolated. Its local matrix keeps the scales, pivot moves and position
     * but has no rotations. The screen matrix writes scale and the centre-plus-offset translation
     * directly and ignores the rotation field. Only two opposite corners are transformed, and the
     * quad is laid out from them as in drawSimple.
     */
    protected void drawMirrored(StridedByteBuffer record) {
        StridedByteBuffer sprite = new StridedByteBuffer(record);
        if (interpolating != 0) {
            sprite = new StridedByteBuffer(new byte[96], 0);
            Vec4 vertex1 = new Vec4();
            Vec4 vertex2 = new Vec4();
            Vec4 vertex3 = new Vec4();
            Vec4 vertex4 = new Vec4();
            Rect3 blendedColor = new Rect3();
            StridedByteBuffer target = new StridedByteBuffer(data);
            target.setOffset(TableAccessor.getListOffset(data));
            target.advance(CounterAccessor.getIndex(TableAccessor.seekEntry(data, targetFrame, spriteIndex)) * 96);

            MathUtil2.lerp(vertex1, VertexDataAccessor.getVertex1(record), VertexDataAccessor.getVertex1(target), blendFactor);
            MathUtil2.lerp(vertex2, VertexDataAccessor.getVertex2(record), VertexDataAccessor.getVertex2(target), blendFactor);
            MathUtil2.lerp(vertex3, VertexDataAccessor.getVertex3(record), VertexDataAccessor.getVertex3(target), blendFactor);
            MathUtil2.lerp(vertex4, VertexDataAccessor.getVertex4(record), VertexDataAccessor.getVertex4(target), blendFactor);
            MathUtil2.lerpColor(blendedColor, VertexDataAccessor.getColor(record), VertexDataAccessor.getColor(target), blendFactor);
            VertexDataAccessor.writeRecord(
                    sprite, VertexDataAccessor.getType(record),
                    VertexDataAccessor.getOriginX(record),
                    VertexDataAccessor.getOriginY(record),
                    VertexDataAccessor.getSize(record),
                    vertex1, vertex2, vertex3, vertex4, blendedColor);
        }
        if (VertexDataAccessor.getColorComponent(sprite, 3) <= 0.0F) {
            return;
        }
        Mat4 local = new Mat4();
        MathUtil2.identity(local);
        local.row0.first = VertexDataAccessor.getVertex4X(sprite);
        local.row1.second = VertexDataAccessor.getVertex4Y(sprite);

        float pivotX = VertexDataAccessor.getVertex3Z(sprite) - VertexDataAccessor.getVertex2X(sprite);
        float pivotY = VertexDataAccessor.getVertex3W(sprite) - VertexDataAccessor.getVertex2Y(sprite);
        tempVertex.first = -pivotX;
        tempVertex.second = pivotY;
        tempVertex.third = 0.0F;
        tempVertex.fourth = 1.0F;
        MathUtil2.translate(local, local, tempVertex);

        Mat4 secondary = new Mat4();
        MathUtil2.identity(secondary);
        secondary.row0.first = VertexDataAccessor.getVertex4Z(sprite);
        secondary.row1.second = VertexDataAccessor.getVertex4W(sprite);
        MathUtil2.multiply(local, secondary, local);

        tempVertex.first = pivotX;
        tempVertex.second = -pivotY;
        MathUtil2.translate(local, local, tempVertex);

        tempVertex.first = VertexDataAccessor.getVertex2X(sprite);
        tempVertex.second = -VertexDataAccessor.getVertex2Y(sprite);
        MathUtil2.translate(local, local, tempVertex);

        // 240/160 is the screen center
        Mat4 screen = new Mat4();
        MathUtil2.identity(screen);
        screen.row0.first = scale.posX;
        screen.row1.second = scale.posY;
        screen.row3.first = offset.posX + 240.0F;
        screen.row3.second = offset.posY + 160.0F;

        quadVertices[0].first = -VertexDataAccessor.getVertex3X(sprite);
        quadVertices[0].second = -VertexDataAccessor.getVertex3Y(sprite);
        quadVertices[0].third = 0.0F;
        quadVertices[0].fourth = 1.0F;

        quadVertices[1].first = VertexDataAccessor.getVertex3X(sprite);
        quadVertices[1].second = VertexDataAccessor.getVertex3Y(sprite);
        quadVertices[1].third = 0.0F;
        quadVertices[1].fourth = 1.0F;

        for (int i = 0; i < 2; ++i) {
            MathUtil2.transform(quadVertices[i], local, quadVertices[i]);
            MathUtil2.transform(quadVertices[i], screen, quadVertices[i]);
        }
        if (pictures == null) {
            GlRenderer.disable(3553);
        } else {
            if (VertexDataAccessor.getType(sprite) != boundPicture) {
                pictures[VertexDataAccessor.getType(sprite)].bindDefault();
                boundPicture = VertexDataAccessor.getType(sprite);
            }
            GlRenderer.enable(3553);
        }

        // blend mode 0 takes the sprite's own mode
        if (blendMode == 0) {
            switch (VertexDataAccessor.getOriginY(sprite)) {
                case 0:
                    GlRenderer.disable(3042);
                    break;
                case 1:
                    GlRenderer.enable(3042);
                    GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                    break;
                case 2:
                    GlRenderer.enable(3042);
                    GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
                    break;
                default:
                    break;
            }
        } else {
            switch (blendMode) {
                case 1:
                    GlRenderer.enable(3042);
                    GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                    break;
                case 2:
                    GlRenderer.enable(3042);
                    GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
                    break;
                case 3:
                    GlRenderer.enable(3042);
                    GlRenderer.setBlendFunc(32779, 770, 1, 0, -1);
                    break;
                default:
                    break;
            }
        }
        float inset = getEdgeInset(sprite);
        MathUtil2.multiplyColor(tempColor, VertexDataAccessor.getColor(sprite), color);
        GlRenderer.setColorInt(MathUtil2.toArgb(tempColor));
        BufferCursor buffer = GlRenderer.allocateBuffer(64);
        float texWidth = pictures[VertexDataAccessor.getType(sprite)].getWidth();
        float texHeight = pictures[VertexDataAccessor.getType(sprite)].getHeight();
        buffer.putFloat(0, (VertexDataAccessor.getVertex1X(sprite) + texOffset.posX + inset) / texWidth);
        buffer.putFloat(4, (VertexDataAccessor.getVertex1Y(sprite) + texOffset.posY + inset) / texHeight);
        buffer.putFloat(8, quadVertices[0].first);
        buffer.putFloat(12, quadVertices[0].second);
        buffer.putFloat(16, (VertexDataAccessor.getVertex1X(sprite) + texOffset.posX + inset) / texWidth);
        buffer.putFloat(20, (VertexDataAccessor.getVertex1W(sprite) + texOffset.posY - inset) / texHeight);
        buffer.putFloat(24, quadVertices[0].first);
        buffer.putFloat(28, quadVertices[1].second);
        buffer.putFloat(32, (VertexDataAccessor.getVertex1Z(sprite) + texOffset.posX - inset) / texWidth);
        buffer.putFloat(36, (VertexDataAccessor.getVertex1Y(sprite) + texOffset.posY + inset) / texHeight);
        buffer.putFloat(40, quadVertices[1].first);
        buffer.putFloat(44, quadVertices[0].second);
        buffer.putFloat(48, (VertexDataAccessor.getVertex1Z(sprite) + texOffset.posX - inset) / texWidth);
        buffer.putFloat(52, (VertexDataAccessor.getVertex1W(sprite) + texOffset.posY - inset) / texHeight);
        buffer.putFloat(56, quadVertices[1].first);
        buffer.putFloat(60, quadVertices[1].second);
        GlRenderer.drawArrays(5, 10486147, 4, buffer);
    }

    /**
     * Returns the same header float as lookupDuration for a valid index, but it reads data
     * directly, so a blob must already be loaded.
     */
    public float getFrameWidth(int index) {
        if (index < 0 || index >= TableAccessor.getRowOffset(data)) {
            return 0.0F;
        }

        return PacketHeader.getFloat(TableAccessor.getSubEntry(data, index));
    }

    /**
     * Clears only bit 1, so flags 0x1011 become 0x1010. update and draw both stop, but the time
     * position is kept.
     */
    public void stop() {
        flags &= 0xFFFFFFFE;
    }

    /**
     * Clamps to 0 to 1, so 1.5 becomes 1.0; at 0, draw skips every sprite.
     */
    public void setAlpha(float alpha) {
        if (alpha < 0.0F) {
            alpha = 0.0F;
        } else if (alpha > 1.0F) {
            alpha = 1.0F;
        }
        color.bottom = alpha;
    }

    /**
     * draw returns at once while bit 0x10 is set; within this class, only release clears it.
     */
    public void hide() {
        flags |= 0x10;
    }

    public void setUniformScale(float value) {
        scale.posX = value;
        scale.posY = value;
    }

    /**
     * Overwrites the counter that advance maintains.
     */
    public void setLoopCount(int count) {
        loopCount = count;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * A negative speed runs the sequence backward through the below-zero branch in advance.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Read only by drawInterpolated; drawSimple and drawMirrored ignore it.
     */
    public void setRotation(float angle) {
        rotation = angle;
    }

    /**
     * Overwritten by the next advance, or by playSequence or setFrameTime when they land on a kind
     * 0 key; -1 makes draw skip.
     */
    public void setCurrentFrame(int index) {
        frame = index;
    }

    public float getFrameTime() {
        return frameTime;
    }

    /**
     * Returns a new Vec2F object built from the field.
     */
    public Vec2F getOffset() {
        return new Vec2F(offset);
    }

    public Vec2F getScale() {
        return new Vec2F(scale);
    }

    /**
     * Draws nothing unless the animation is playing and not hidden, a sequence and frame are set,
     * and the tint alpha is above 0. Renderer state is set once per pass, before any sprite. Bit
     * 0x100 takes priority over 0x200; with neither bit set, drawInterpolated runs and receives
     * the loop index as its mask slot.
     */
    @Override
    public void draw() {
        if ((flags & 1) == 0) {
            return;
        }
        if ((flags & 0x10) != 0) {
            return;
        }
        if (sequence == -1) {
            return;
        }
        if (frame == -1) {
            return;
        }
        if (color.bottom <= 0.0F) {
            return;
        }
        GlRenderer.disable(2912);
        GlRenderer.disable(2884);
        GlRenderer.setTexEnv(8448, 6408);
        StridedByteBuffer sprites = new StridedByteBuffer(data);
        sprites.setOffset(TableAccessor.getListOffset(data));
        // spriteIndex starts at the last valid entry and drops with each sprite, so
        // drawInterpolated and drawMirrored read the matching entry of targetFrame.
        spriteIndex = countFrames();
        // sprites are drawn back to front; spriteIndex tracks the one being drawn
        if ((flags & 0x100) != 0) {
            for (int i = spriteIndex; i >= 0; --i) {
                StridedByteBuffer record = new StridedByteBuffer(sprites);
                // Each record sits at its entry's index times 96 bytes from the start of the list.
                record.advance(CounterAccessor.getIndex(TableAccessor.seekEntry(data, frame, i)) * 96);
                drawSimple(record);
                --spriteIndex;
            }
        } else if ((flags & 0x200) != 0) {
            for (int i = spriteIndex; i >= 0; --i) {
                StridedByteBuffer record = new StridedByteBuffer(sprites);
                record.advance(CounterAccessor.getIndex(TableAccessor.seekEntry(data, frame, i)) * 96);
                drawMirrored(record);
                --spriteIndex;
            }
        } else {
            for (int i = spriteIndex; i >= 0; --i) {
                StridedByteBuffer record = new StridedByteBuffer(sprites);
                record.advance(CounterAccessor.getIndex(TableAccessor.seekEntry(data, frame, i)) * 96);
                drawInterpolated(record, i);
                --spriteIndex;
            }
        }
        // Reset so that the next pass starts from slot 0 and binds its first texture again.
        spriteIndex = 0;
        boundPicture = -1;
    }

    /**
     * Sets 0x100, which sends draw through drawSimple even when 0x200 is also set.
     */
    public void setReversed() {
        flags |= 0x100;
    }

    /**
     * The mask 0xFFFFFDFF clears bit 0x200 and no other bit.
     */
    public void unsetMirrored() {
        flags &= 0xFFFFFDFF;
    }

    /**
     * Takes effect in draw only while 0x100 is clear.
     */
    public void setMirrored() {
        flags |= 0x200;
    }

    /**
     * Wraps counted by advance; the value is 1 after a non-looping sequence reaches either end.
     */
    public int getLoopCount() {
        return loopCount;
    }

    /**
     * Raw flag bits, with the meanings listed on the field.
     */
    public int getFlags() {
        return flags;
    }
}
