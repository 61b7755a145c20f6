/*
 * Plays and draws a sprite animation stored in one packed sheet buffer. load checks the sheet's
 * first value, keeps a view of the buffer and sets up one texture slot per picture. setFrame or
 * seekFrame then picks a sequence, and update moves its time forward through advance while the
 * sprite is shown and not paused. findFrameAt maps that time to a key record, which selects either
 * a single frame or a tween between two frames. draw walks the current frame's part records and
 * hands each to drawScaled, drawMirrored or drawRotated, chosen by bits in the shared flags field.
 * Each of these builds a textured quad, sets texture, blend, filter and color state on GlRenderer
 * and submits four vertices.
 */
package unnamed;

public class AnimatedSprite extends EventSource {
    /**
     * Value that the sheet's first little-endian int must equal for load to accept the buffer.
     */
    private static final int SHEET_MAGIC = 1414414656;
    /**
     * Screen origin that sprite offsets are added to. originX and originY copy it once when the
     * class loads, so later changes to baseSize's fields do not move any sprite.
     */
    private static Vec2F baseSize = new Vec2F(240.0f, 160.0f);
    private static float originX = baseSize.posX;
    private static float originY = baseSize.posY;

    /**
     * View of the loaded sheet. It is null until load succeeds and again after release, and every
     * table lookup in this class reads through it.
     */
    protected StridedByteBuffer data = null;
    /**
     * Bit set: 1 shown, 2 paused, 16 frozen (drawing skipped), 256 scaled draw path, 512 mirrored
     * draw path, 4096 textures belong to another owner. release clears every bit.
     */
    protected int flags = 0;
    /**
     * Rotation that drawRotated applies in its sprite-wide transform.
     */
    protected float angle = 0f;
    /**
     * 0 lets each part record choose its own blending; 1 to 3 force one blending for every part.
     */
    protected int blendMode = 0;
    /**
     * Index into the sheet's sequence table. At -1 no sequence is chosen, and both advance and
     * draw return at once.
     */
    protected int sequence = -1;
    /**
     * Frame whose parts draw renders. It is -1 when the current time falls in no key record, which
     * makes draw skip.
     */
    protected int frame = 0;
    /**
     * Position within the current sequence, in the same units as the sequence length and the key
     * start and end values.
     */
    protected float time = 0f;
    protected float speed = 1f;
    /**
     * With 0 the frame is drawn as it is; with 1 each part is blended toward the matching part of
     * targetFrame by interp.
     */
    protected int mode = 0;
    protected int targetFrame = -1;
    protected float interp = 0f;
    /**
     * Position of the part entry being drawn. drawRotated and drawMirrored use it to find the
     * matching part in targetFrame.
     */
    protected int lastIndex = 0;
    protected GlTexture[] pictures = null;
    protected int pictureCount = 0;
    /**
     * Texture slot bound last, so consecutive parts on the same slot skip rebinding; -1 forces the
     * next bind.
     */
    protected int boundIndex = -1;
    /**
     * Number of times the sequence wrapped, or 1 once a non-looping sequence hits an end. show,
     * seekFrame and a chain to another sequence reset it to 0.
     */
    protected int loopCount = 0;
    protected Vec2F offset = new Vec2F();
    /**
     * Multiplies every part's color; its bottom field holds the alpha that setAlpha writes and
     * draw checks.
     */
    protected Rect3 tint;
    protected Vec2F scale;
    /**
     * Added to the texture pixel coordinates before they are divided by the texture size.
     */
    protected Vec2F uvOffset;
    // Set by the models that hold the sprite: its render layer, depth and time range.
    protected int layer = 0;
    protected float depth = 0f;
    protected float rangeStart = 0f;
    protected float rangeEnd = 0f;

    /**
     * Starts neutral: no offset, white opaque tint, unit scale and no texture shift.
     */
    public AnimatedSprite() {
        offset.posX = 0f;
        offset.posY = 0f;

        this.tint = new Rect3();
        tint.left = 1f;
        tint.top = 1f;
        tint.right = 1f;
        tint.bottom = 1f;

        this.scale = new Vec2F();
        scale.posX = 1f;
        scale.posY = 1f;

        this.uvOffset = new Vec2F();
        uvOffset.posX = 0f;
        uvOffset.posY = 0f;
    }

    /**
     * Walks the current frame's entries until seekEntry returns null or an entry whose index is
     * -1. It returns the last valid position, not the count: three valid entries give 2 and none
     * give -1, so draw's loop then runs zero times.
     */
    private int countFrames() {
        int count = 0;
        while (true) {
            StridedByteBuffer entry = TableAccessor.seekEntry(data, frame, count);
            if (entry == null) {
                break;
            }
            if (CounterAccessor.getIndex(entry) == -1) {
                break;
            }
            count++;
        }
        return count - 1;
    }

    /**
     * Key records are 16 bytes each; the table offset comes from the header's first int and the
     * record count from its second. Returns the first record whose [start, end) holds value, or
     * -1. Example: with records [0,10) and [10,25), value 10 gives 1 and value 25 gives -1.
     */
    public int findFrameAt(float value, StridedByteBuffer buffer) {
        StridedByteBuffer cursor = new StridedByteBuffer(buffer);
        cursor.setOffset(PacketHeader.getFirstInt(buffer));
        int count = PacketHeader.getSecondInt(buffer);
        for (int i = 0; i < count; i++) {
            float start = ColorAccessor.getComponent2(cursor);
            float end = ColorAccessor.getComponent3(cursor);
            // The range is half-open, so a time exactly on a boundary belongs to the later record.
            if (value >= start && value < end) {
                return i;
            }

            cursor.advance(16);
        }

        return -1;
    }

    /**
     * Does nothing when no sheet is loaded. Textures are freed unless flag 4096 marks them as
     * another owner's; the slot array is dropped either way.
     */
    public void release() {
        if (data == null) {
            return;
        }

        if (pictures != null) {
            if ((flags & 4096) == 0) {
                for (int index = 0; index < pictureCount; index++) {
                    if (pictures[index] != null) {
                        pictures[index].releaseTexture();
                    }
                    pictures[index] = null;
                }
            }

            pictures = null;
            pictureCount = 0;
        }

        data = null;
        // Clearing all flags also hides and unpauses the sprite, so show is needed again after a
        // reload.
        flags = 0;
    }

    /**
     * Moves time by duration and handles reaching either end of the sequence. It then re-reads the
     * key record at the new time to set frame, mode, targetFrame and interp.
     */
    public void advance(float duration) {
        int sequenceId = this.sequence;
        if (sequenceId == -1) {
            return;
        }

        StridedByteBuffer entry = TableAccessor.getSubEntry(data, sequenceId);
        StridedByteBuffer cursor = new StridedByteBuffer(entry);
        cursor.setOffset(PacketHeader.getFirstInt(entry));
        // The duration scaled by TimeScale is multiplied by 60 to give the step in sequence time
        // units.
        float step = TimeScale.scaleValue(duration) * 60f;

        float next = this.time + step;

        // The end case fires only when this step crosses the length from below. Example: length
        // 100, time 95, step 10 gives next 105; with looping bit 1 set, time becomes 5 and
        // loopCount grows by one, and without it time holds at 99.
        if (next >= PacketHeader.getFloat(entry) && time < PacketHeader.getFloat(entry)) {
            if ((PacketHeader.getIntAt12(entry) & 1) != 0) {
                next -= PacketHeader.getFloat(entry);

                loopCount++;
            } else {
                next = PacketHeader.getFloat(entry) - 1f;
                loopCount = 1;
            }

            // Bit 2 chains to the sequence whose index is stored in the header's short at 14 and
            // starts it from time 0, whether or not bit 1 wrapped.
            if ((PacketHeader.getIntAt12(entry) & 2) != 0) {
                sequence = PacketHeader.getShortAt14(entry);
                entry = TableAccessor.getSubEntry(data, sequence);
                cursor = new StridedByteBuffer(entry);
                cursor.setOffset(PacketHeader.getFirstInt(entry));
                loopCount = 0;
                next = 0f;
            }
        } else if (next < 0.0f && time >= 0f) {
            if ((PacketHeader.getIntAt12(entry) & 1) != 0) {
                next += PacketHeader.getFloat(entry);

                loopCount++;
            } else {
                loopCount = 1;
                next = 0f;
            }
        }
        time = next;

        int frameIndex = findFrameAt(time, entry);
        if (frameIndex == -1) {
            frame = -1;
            return;
        }

        cursor.advance(frameIndex * 16);
        // Kind 0 is a static key and kind 1 is a tween between neighbouring keys; any other kind
        // leaves frame and mode as they were.
        switch (ColorAccessor.getKind(cursor)) {
            case 0: {
                this.frame = (int) ColorAccessor.getComponent1(cursor);

                this.mode = 0;
                break;
            }
            case 1: {
                // A tween reads the key before it for the source frame and the key after it for
                // the target frame, then steps back to itself to read its own start and end.
                cursor.advance(-16);
                this.frame = (int) ColorAccessor.getComponent1(cursor);
                this.mode = 1;

                cursor.advance(32);

                this.targetFrame = (int) ColorAccessor.getComponent1(cursor);
                cursor.advance(-16);

                float size = ColorAccessor.getComponent2(cursor);
                float delta = ColorAccessor.getComponent3(cursor) - ColorAccessor.getComponent2(cursor);

                // Fraction of the way through the tween: start 10, end 20 and time 15 give 0.5.
                this.interp = (this.time - size) / delta;
                break;
            }
        }
    }

    public void setOffset(float x, float y) {
        this.offset.posX = x;
        this.offset.posY = y;
    }

    public void setFrame(int value) {
        seekFrame(value, 0f);
    }

    /**
     * Selects the sequence at index and starts at time value clamped to [0, length - 1]; the call
     * is ignored without a sheet or with an index out of range. frame changes only when the key at
     * that time is kind 0, so a tween key keeps the previous frame until the next advance.
     */
    public void seekFrame(int index, float value) {
        if(data == null) return;
        if (index < 0 || index >= TableAccessor.getRowOffset(data)) return;

        StridedByteBuffer entry = TableAccessor.getSubEntry(data, index);

        // Clamp example: with length 100, value 250 becomes 99 and value -3 becomes 0.
        if (value < 0.0f) {
            value = 0.0f;
        } else if (value >= PacketHeader.getFloat(entry)) {
            value = PacketHeader.getFloat(entry) - 1.0f;
        }
        sequence = index;
        time = value;
        mode = 0;

        StridedByteBuffer sequenceBuf = TableAccessor.getSubEntry(data, this.sequence);
        int frameIndex = findFrameAt(this.time, sequenceBuf);
        StridedByteBuffer cursor = new StridedByteBuffer(sequenceBuf);
        cursor.setOffset(PacketHeader.getFirstInt(sequenceBuf));
        cursor.advance(frameIndex * 16);
        if (ColorAccessor.getKind(cursor) == 0) {
            this.frame = (int) ColorAccessor.getComponent1(cursor);
        }
        loopCount = 0;
    }

    /**
     * Copies texture into an existing slot. Slots hold textures only when load created them with
     * ownsTextures true; the call is ignored without slots or with an index out of range.
     */
    public void setPicture(int index, GlTexture texture, int width, int height) {
        if (pictures == null) {
            return;
        }

        if (index < 0 || index >= pictureCount) {
            return;
        }

        pictures[index].copyFrom(texture, width, height);
    }

    /**
     * Draws one 96-byte part record as a quad. It uses the part's own two scales, two rotations
     * and pivot, then the sprite's scale, rotation and screen position.
     */
    protected void drawRotated(StridedByteBuffer record) {
        StridedByteBuffer working = new StridedByteBuffer(record);

        // While tweening, a scratch record blends this part with the part at the same position in
        // targetFrame, found through lastIndex; everything below then reads the scratch copy.
        if (mode != 0) {
            working = new StridedByteBuffer(new byte[96], 0);

            Vec4 vertex1 = new Vec4();
            Vec4 vertex2 = new Vec4();
            Vec4 vertex3 = new Vec4();
            Vec4 vertex4 = new Vec4();
            Rect3 color = new Rect3();

            StridedByteBuffer target = new StridedByteBuffer(data);
            target.setOffset(TableAccessor.getListOffset(data));
            target.advance(CounterAccessor.getIndex(TableAccessor.seekEntry(data, targetFrame, lastIndex)) * 96);
            MathUtil2.lerp(vertex1, VertexDataAccessor.getVertex1(record), VertexDataAccessor.getVertex1(target), interp);
            MathUtil2.lerp(vertex2, VertexDataAccessor.getVertex2(record), VertexDataAccessor.getVertex2(target), interp);
            MathUtil2.lerp(vertex3, VertexDataAccessor.getVertex3(record), VertexDataAccessor.getVertex3(target), interp);
            MathUtil2.lerp(vertex4, VertexDataAccessor.getVertex4(record), VertexDataAccessor.getVertex4(target), interp);
            MathUtil2.lerpColor(color, VertexDataAccessor.getColor(record), VertexDataAccessor.getColor(target), interp);
            VertexDataAccessor.writeRecord(working, VertexDataAccessor.getType(record), VertexDataAccessor.getOriginX(record), VertexDataAccessor.getOriginY(record), VertexDataAccessor.getSize(record), vertex1, vertex2, vertex3, vertex4, color);
        }

        // Parts whose alpha (color component 3) is zero or negative draw nothing.
        if (VertexDataAccessor.getColorComponent(working, 3) <= 0.0f) {
            return;
        }

        // Part transform: scale by vertex4 X and Y and rotate by vertex2 Z. Around a pivot (width
        // and height are vertex3 Z and W minus vertex2 X and Y), apply the vertex4 Z and W scale
        // and the vertex2 W rotation. Finally move by vertex2 X and negated vertex2 Y.
        Mat4 matrix = new Mat4();
        MathUtil2.identity(matrix);
        matrix.row0.first = VertexDataAccessor.getVertex4X(working);
        matrix.row1.second = VertexDataAccessor.getVertex4Y(working);
        MathUtil2.rotateZ(matrix, matrix, VertexDataAccessor.getVertex2Z(working));
        Vec4 vec = new Vec4();

        float width = VertexDataAccessor.getVertex3Z(working) - VertexDataAccessor.getVertex2X(working);
        float height = VertexDataAccessor.getVertex3W(working) - VertexDataAccessor.getVertex2Y(working);

        vec.first = -width;
        vec.second = height;
        vec.third = 0f;
        vec.fourth = 1f;
        MathUtil2.translate(matrix, matrix, vec);
        Mat4 delta = new Mat4();
        MathUtil2.identity(delta);
        delta.row0.first = VertexDataAccessor.getVertex4Z(working);
        delta.row1.second = VertexDataAccessor.getVertex4W(working);
        MathUtil2.multiply(matrix, delta, matrix);
        MathUtil2.rotateZ(matrix, matrix, VertexDataAccessor.getVertex2W(working));

        vec.first = width;
        vec.second = -height;
        MathUtil2.translate(matrix, matrix, vec);
        vec.first = VertexDataAccessor.getVertex2X(working);
        vec.second = -VertexDataAccessor.getVertex2Y(working);
        MathUtil2.translate(matrix, matrix, vec);

        // Sprite transform: scale, rotation by angle, then a translation of origin plus offset, so
        // offset (10, -5) gives a translation of (250, 155).
        Mat4 screenDelta = new Mat4();
        MathUtil2.identity(screenDelta);
        screenDelta.row0.first = scale.posX;
        screenDelta.row1.second = scale.posY;
        MathUtil2.rotateZ(screenDelta, screenDelta, angle);

        Vec4 screenOffset = new Vec4();
        screenOffset.first = originX + offset.posX;
        screenOffset.second = originY + offset.posY;
        screenOffset.third = 0f;
        screenOffset.fourth = 1f;
        MathUtil2.translate(screenDelta, screenDelta, screenOffset);
        Vec4[] corners = new Vec4[4];

        corners[0] = new Vec4();
        corners[0].first = VertexDataAccessor.getVertex3X(working);
        corners[0].second = -VertexDataAccessor.getVertex3Y(working);
        corners[0].third = 0;
        corners[0].fourth = 1.0f;
        corners[1] = new Vec4();
        corners[1].first = -VertexDataAccessor.getVertex3X(working);
        corners[1].second = -VertexDataAccessor.getVertex3Y(working);
        corners[1].third = 0;
        corners[1].fourth = 1.0f;
        corners[2] = new Vec4();
        corners[2].first = VertexDataAccessor.getVertex3X(working);
        corners[2].second = VertexDataAccessor.getVertex3Y(working);
        corners[2].third = 0;
        corners[2].fourth = 1.0f;
        corners[3] = new Vec4();
        corners[3].first = -VertexDataAccessor.getVertex3X(working);
        corners[3].second = VertexDataAccessor.getVertex3Y(working);
        corners[3].third = 0;
        corners[3].fourth = 1.0f;

        // transform the image by our transformation matrix
        for (int i = 0; i < 4; i++) {
            MathUtil2.transform(corners[i], matrix, corners[i]);
            MathUtil2.transform(corners[i], screenDelta, corners[i]);
        }

        // Without texture slots texturing is switched off; otherwise the part's type field selects
        // its slot.
        if (pictures == null) {
            GlRenderer.disable(3553); // GL_TEXTURE_2D
        } else {
            // Binds only when the slot differs from the last one bound. draw resets boundIndex
            // after each frame, so the next frame rebinds even if other code bound a texture in
            // between.
            if (VertexDataAccessor.getType(working) != boundIndex) {
                this.pictures[VertexDataAccessor.getType(working)].bindDefault();
                boundIndex = VertexDataAccessor.getType(working);
            }

            GlRenderer.enable(3553); // GL_TEXTURE_2D
        }

        // With blendMode 0, each part's record field read by getOriginY chooses: 0 opaque, 1 and 2
        // two blend settings. A nonzero blendMode overrides this for every part. Values outside
        // these cases leave the blend state as the previous draw set it.
        switch (blendMode) {
            case 0:
                switch (VertexDataAccessor.getOriginY(working)) {
                    case 0:
                        GlRenderer.disable(3042); // GL_BLEND
                        break;
                    case 1:
                        GlRenderer.enable(3042); // GL_BLEND
                        GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                        break;
                    case 2:
                        GlRenderer.enable(3042); // GL_BLEND
                        GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
                        break;
                }
                break;
            case 1:
                GlRenderer.enable(3042); // GL_BLEND
                GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                break;
            case 2:
                GlRenderer.enable(3042); // GL_BLEND
                GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
                break;
            case 3:
                GlRenderer.enable(3042); // GL_BLEND
                GlRenderer.setBlendFunc(32779, 770, 1, 0, -1);
                break;
        }

        // The record field read by getSize picks one of two filter pairs; other values keep the
        // current filter.
        switch (VertexDataAccessor.getSize(working)) {
            case 0:
                GlRenderer.setFilter(9728, 9729);
                break;
            case 1:
                GlRenderer.setFilter(9729, 9729);
                break;
        }

        // The part color is multiplied by the sprite tint and packed into one ARGB int for the
        // renderer.
        Rect3 color = new Rect3();
        MathUtil2.multiplyColor(color, VertexDataAccessor.getColor(working), tint);
        GlRenderer.setColorInt(MathUtil2.toArgb(color));

        // 64 bytes hold four vertices of four floats each: texture u and v, then screen x and y.
        BufferCursor buffer = GlRenderer.allocateBuffer(64);
        float u = pictures[VertexDataAccessor.getType(working)].getTextureWidth();
        float v = pictures[VertexDataAccessor.getType(working)].getTextureHeight();

        // vertex1 X and Z are the pixel u of the two sides, and Y and W the pixel v. They are
        // shifted by uvOffset and divided by the texture size, so u 64 on a 256-wide texture gives
        // 0.25.
        buffer.putFloat(0, (VertexDataAccessor.getVertex1Z(working) + uvOffset.posX) / u);
        buffer.putFloat(4, (VertexDataAccessor.getVertex1Y(working) + uvOffset.posY) / v);
        buffer.putFloat(8, corners[0].first);
        buffer.putFloat(12, corners[0].second);
        buffer.putFloat(16, (VertexDataAccessor.getVertex1X(working) + uvOffset.posX) / u);
        buffer.putFloat(20, (VertexDataAccessor.getVertex1Y(working) + uvOffset.posY) / v);
        buffer.putFloat(24, corners[1].first);
        buffer.putFloat(28, corners[1].second);
        buffer.putFloat(32, (VertexDataAccessor.getVertex1Z(working) + uvOffset.posX) / u);
        buffer.putFloat(36, (VertexDataAccessor.getVertex1W(working) + uvOffset.posY) / v);
        buffer.putFloat(40, corners[2].first);
        buffer.putFloat(44, corners[2].second);
        buffer.putFloat(48, (VertexDataAccessor.getVertex1X(working) + uvOffset.posX) / u);

        buffer.putFloat(52, (VertexDataAccessor.getVertex1W(working) + uvOffset.posY) / v);

        buffer.putFloat(56, corners[3].first);
        buffer.putFloat(60, corners[3].second);
        GlRenderer.drawArrays(5, 10486147, 4, buffer);
    }

    /**
     * Loads with textures owned by this sprite.
     */
    public boolean load(StridedByteBuffer buffer, int width, int height) {
        return load(buffer, width, height, true);
    }

    /**
     * Accepts only a buffer whose first int is SHEET_MAGIC; a mismatch returns false and keeps the
     * current sheet. load does not choose a sequence; setFrame or seekFrame does that afterwards.
     */
    public boolean load(StridedByteBuffer buffer, int width, int height, boolean ownsTextures) {
        if (buffer.getIntLE(0) != SHEET_MAGIC) {
            return false;
        }

        // release runs before data is replaced, because it only acts while data is non-null and
        // frees the old pictureCount slots.
        release();

        data = new StridedByteBuffer(buffer);
        pictureCount = TableAccessor.getCount(data);
        pictures = new GlTexture[pictureCount];

        if (pictures == null) {
            Assert.check(false, "Anita: cannot allocate pointers!!");
        }

        // When owning, it creates empty textures that setPicture fills later. Otherwise the slots
        // stay null and flag 4096 tells release to leave them alone.
        if (ownsTextures) {
            for (int i = 0; i < pictureCount; i++) {
                pictures[i] = new GlTexture();

                if (pictures[i] == null) {
                    Assert.check(false, "Anita: cannot create new GimPicture!");
                }
            }
        } else {
            for (int i = 0; i < pictureCount; i++) {
                pictures[i] = null;
            }

            flags |= 4096;
        }

        return true;
    }

    @Override
    public void update() {
        if ((flags & 1) == 0) {
            return;
        }
        if ((flags & 2) != 0) {
            return;
        }

        // At speed 1 and 60 frames per second this passes 1/60 as the duration.
        advance(speed / FrameTimer.getCurrentFps());
    }

    /**
     * Makes the sprite drawable and rewinds the time of the current sequence; frame is recomputed
     * on the next advance.
     */
    public void show() {
        flags |= 1;
        time = 0f;
        loopCount = 0;
    }

    /**
     * The key under which models count holders of this sprite's textures: the first picture's
     * identity, or -1 without pictures.
     */
    public int getTextureId() {
        return pictures == null || pictures[0] == null ? -1 : System.identityHashCode(pictures[0]);
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int value) {
        layer = value;
    }

    public void setDepth(float value) {
        depth = value;
    }

    public void setRange(float start, float end) {
        rangeStart = start;
        rangeEnd = end;
    }

    /**
     * Applies the time range: a time outside a set range (end above start) goes to its start.
     */
    public void commit() {
        // Example: with range 10 to 50, time 60 becomes 10; with range 0 to 0 the time stays.
        if (rangeEnd > rangeStart && (time < rangeStart || time > rangeEnd))
            time = rangeStart;
    }

    public void setSpeed(float value) {
        speed = value;
    }

    public void setScale(float x, float y) {
        scale.posX = x;
        scale.posY = y;
    }

    /**
     * Unpacks the ARGB value into tint, alpha included.
     */
    public void setColor(int argb) {
        MathUtil2.fromArgb(tint, argb);
    }

    /**
     * Axis-aligned path: it ignores mode, angle and the part's scales and rotations. It computes
     * two opposite corners directly from the half extents plus the vertex2 offset, times the
     * sprite scale, plus origin and offset.
     */
    protected void drawScaled(StridedByteBuffer record) {
        StridedByteBuffer working = new StridedByteBuffer(record);

        if (VertexDataAccessor.getColorComponent(working, 3) <= 0.0f) {
            return;
        }

        Vec4[] corners = new Vec4[2];

        corners[0] = new Vec4();
        // Example: half width 8, vertex2 X 2, scale 1 and offset 0 give a left x of (-8 + 2) + 240
        // = 234 and a right x of 250.
        corners[0].first = (-VertexDataAccessor.getVertex3X(working) + VertexDataAccessor.getVertex2X(working)) * scale.posX + originX + offset.posX;
        corners[0].second = (-VertexDataAccessor.getVertex3Y(working) + -VertexDataAccessor.getVertex2Y(working)) * scale.posY + originY + offset.posY;
        corners[0].third = 0.0f;
        corners[0].fourth = 1.0f;
        corners[1] = new Vec4();
        corners[1].first = (VertexDataAccessor.getVertex3X(working) + VertexDataAccessor.getVertex2X(working)) * scale.posX + originX + offset.posX;
        corners[1].second = (VertexDataAccessor.getVertex3Y(working) + -VertexDataAccessor.getVertex2Y(working)) * scale.posY + originY + offset.posY;
        corners[1].third = 0.0f;
        corners[1].fourth = 1.0f;

        if (pictures == null) {
            GlRenderer.disable(3553); // GL_TEXTURE_2D
        } else {
            if (VertexDataAccessor.getType(working) != boundIndex) {
                pictures[VertexDataAccessor.getType(working)].bindDefault();
                boundIndex = VertexDataAccessor.getType(working);
            }

            GlRenderer.enable(3553); // GL_TEXTURE_2D
        }

        switch (blendMode) {
            case 0:
                switch (VertexDataAccessor.getOriginY(working)) {
                    case 0:
                        GlRenderer.disable(3042); // GL_BLEND
                        break;
                    case 1:
                        GlRenderer.enable(3042); // GL_BLEND
                        GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                        break;
                    case 2:
                        GlRenderer.enable(3042); // GL_BLEND
                        GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
                        break;
                }
                break;
            case 1:
                GlRenderer.enable(3042); // GL_BLEND
                GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                break;
            case 2:
                GlRenderer.enable(3042); // GL_BLEND
                GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
                break;
            case 3:
                GlRenderer.enable(3042); // GL_BLEND
                GlRenderer.setBlendFunc(32779, 770, 1, 0, -1);
                break;
        }
        switch (VertexDataAccessor.getSize(working)) {
            case 0:
                GlRenderer.setFilter(9728, 9729);
                break;
            case 1:
                GlRenderer.setFilter(9729, 9729);
                break;
        }

        Rect3 color = new Rect3();
        MathUtil2.multiplyColor(color, VertexDataAccessor.getColor(working), tint);
        GlRenderer.setColorInt(MathUtil2.toArgb(color));

        BufferCursor buffer = GlRenderer.allocateBuffer(64);
        float u = pictures[VertexDataAccessor.getType(working)].getTextureWidth();
        float v = pictures[VertexDataAccessor.getType(working)].getTextureHeight();

        // The strip pairs the corner x values with the other corner's y: u from vertex1 X goes
        // with corners[0].first and Z with corners[1].first, v from Y goes with corners[0].second
        // and W with corners[1].second.
        buffer.putFloat(0, (VertexDataAccessor.getVertex1X(working) + uvOffset.posX) / u);
        buffer.putFloat(4, (VertexDataAccessor.getVertex1Y(working) + uvOffset.posY) / v);
        buffer.putFloat(8, corners[0].first);
        buffer.putFloat(12, corners[0].second);
        buffer.putFloat(16, (VertexDataAccessor.getVertex1X(working) + uvOffset.posX) / u);
        buffer.putFloat(20, (VertexDataAccessor.getVertex1W(working) + uvOffset.posY) / v);
        buffer.putFloat(24, corners[0].first);
        buffer.putFloat(28, corners[1].second);
        buffer.putFloat(32, (VertexDataAccessor.getVertex1Z(working) + uvOffset.posX) / u);
        buffer.putFloat(36, (VertexDataAccessor.getVertex1Y(working) + uvOffset.posY) / v);
        buffer.putFloat(40, corners[1].first);
        buffer.putFloat(44, corners[0].second);
        buffer.putFloat(48, (VertexDataAccessor.getVertex1Z(working) + uvOffset.posX) / u);

        buffer.putFloat(52, (VertexDataAccessor.getVertex1W(working) + uvOffset.posY) / v);

        buffer.putFloat(56, corners[1].first);
        buffer.putFloat(60, corners[1].second);
        GlRenderer.drawArrays(5, 10486147, 4, buffer);
    }

    /**
     * Returns the length of the sequence at this index, or 0 when the index is out of range; the
     * argument indexes sequences, the same table seekFrame checks.
     */
    public float getFrameDuration(int frame) {
        if (frame < 0 || frame >= TableAccessor.getRowOffset(data)) {
            return 0f;
        }

        return PacketHeader.getFloat(TableAccessor.getSubEntry(data, frame));
    }

    /**
     * Clears only the shown bit; time and frame are kept.
     */
    public void hide() {
        flags &= -2;
    }

    /**
     * Clamps value to [0, length - 1] within the current sequence as seekFrame does; a sequence
     * must already be chosen. mode and loopCount are left untouched.
     */
    public void setTime(float value) {
        StridedByteBuffer entry = TableAccessor.getSubEntry(data, sequence);
        if (value < 0.0f) {
            value = 0.0f;
        } else if (value >= PacketHeader.getFloat(entry)) {
            value = PacketHeader.getFloat(entry) - 1.0f;
        }
        this.time = value;

        StridedByteBuffer sequenceBuffer = TableAccessor.getSubEntry(data, sequence);
        int frameIndex = findFrameAt(time, sequenceBuffer);
        StridedByteBuffer cursor = new StridedByteBuffer(sequenceBuffer);
        cursor.setOffset(PacketHeader.getFirstInt(sequenceBuffer));
        cursor.advance(frameIndex * 16);
        if (ColorAccessor.getKind(cursor) == 0) {
            this.frame = (int) ColorAccessor.getComponent1(cursor);
        }
    }

    /**
     * Like drawRotated but without rotations: it applies the part's vertex4 scales about the same
     * pivot and writes the sprite scale and translation straight into screenDelta. Two corners
     * give an axis-aligned quad submitted as in drawScaled.
     */
    protected void drawMirrored(StridedByteBuffer record) {
        StridedByteBuffer working = new StridedByteBuffer(record);

        if (mode != 0) {
            working = new StridedByteBuffer(new byte[96], 0);

            Vec4 vertex1 = new Vec4();
            Vec4 vertex2 = new Vec4();
            Vec4 vertex3 = new Vec4();
            Vec4 vertex4 = new Vec4();
            Rect3 rect = new Rect3();

            StridedByteBuffer buffer = new StridedByteBuffer(data);
            buffer.setOffset(TableAccessor.getListOffset(data));
            buffer.advance(CounterAccessor.getIndex(TableAccessor.seekEntry(data, targetFrame, lastIndex)) * 96);
            MathUtil2.lerp(vertex1, VertexDataAccessor.getVertex1(record), VertexDataAccessor.getVertex1(buffer), interp);
            MathUtil2.lerp(vertex2, VertexDataAccessor.getVertex2(record), VertexDataAccessor.getVertex2(buffer), interp);
            MathUtil2.lerp(vertex3, VertexDataAccessor.getVertex3(record), VertexDataAccessor.getVertex3(buffer), interp);
            MathUtil2.lerp(vertex4, VertexDataAccessor.getVertex4(record), VertexDataAccessor.getVertex4(buffer), interp);
            MathUtil2.lerpColor(rect, VertexDataAccessor.getColor(record), VertexDataAccessor.getColor(buffer), interp);
            VertexDataAccessor.writeRecord(working, VertexDataAccessor.getType(record), VertexDataAccessor.getOriginX(record), VertexDataAccessor.getOriginY(record), VertexDataAccessor.getSize(record), vertex1, vertex2, vertex3, vertex4, rect);
        }

        if (VertexDataAccessor.getColorComponent(working, 3) <= 0.0f) {
            return;
        }

        Mat4 matrix = new Mat4();
        MathUtil2.identity(matrix);
        matrix.row0.first = VertexDataAccessor.getVertex4X(working);
        matrix.row1.second = VertexDataAccessor.getVertex4Y(working);
        Vec4 vec = new Vec4();

        float width = VertexDataAccessor.getVertex3Z(working) - VertexDataAccessor.getVertex2X(working);
        float height = VertexDataAccessor.getVertex3W(working) - VertexDataAccessor.getVertex2Y(working);

        vec.first = -width;
        vec.second = height;
        vec.third = 0f;
        vec.fourth = 1f;
        MathUtil2.translate(matrix, matrix, vec);
        Mat4 mirror = new Mat4();
        MathUtil2.identity(mirror);
        mirror.row0.first = VertexDataAccessor.getVertex4Z(working);
        mirror.row1.second = VertexDataAccessor.getVertex4W(working);
        MathUtil2.multiply(matrix, mirror, matrix);

        vec.first = width;
        vec.second = -height;
        MathUtil2.translate(matrix, matrix, vec);
        vec.first = VertexDataAccessor.getVertex2X(working);
        vec.second = -VertexDataAccessor.getVertex2Y(working);
        MathUtil2.translate(matrix, matrix, vec);

        Mat4 screenDelta = new Mat4();
        MathUtil2.identity(screenDelta);
        screenDelta.row0.first = scale.posX;
        screenDelta.row1.second = scale.posY;
        // The translation is written into row3 instead of through translate.
        screenDelta.row3.first = originX + offset.posX;
        screenDelta.row3.second = originY + offset.posY;
        Vec4[] corners = new Vec4[2];

        corners[0] = new Vec4();
        corners[0].first = -VertexDataAccessor.getVertex3X(working);
        corners[0].second = -VertexDataAccessor.getVertex3Y(working);
        corners[0].third = 0;
        corners[0].fourth = 1.0f;
        corners[1] = new Vec4();
        corners[1].first = VertexDataAccessor.getVertex3X(working);
        corners[1].second = VertexDataAccessor.getVertex3Y(working);
        corners[1].third = 0;
        corners[1].fourth = 1.0f;

        // transform the image by our transformation matrix
        for (int i = 0; i < 2; i++) {
            MathUtil2.transform(corners[i], matrix, corners[i]);
            MathUtil2.transform(corners[i], screenDelta, corners[i]);
        }

        if (pictures == null) {
            GlRenderer.disable(3553); // GL_TEXTURE_2D
        } else {
            if (VertexDataAccessor.getType(working) != boundIndex) {
                pictures[VertexDataAccessor.getType(working)].bindDefault();
                boundIndex = VertexDataAccessor.getType(working);
            }

            GlRenderer.enable(3553); // GL_TEXTURE_2D
        }

        switch (blendMode) {
            case 0:
                switch (VertexDataAccessor.getOriginY(working)) {
                    case 0:
                        GlRenderer.disable(3042); // GL_BLEND
                        break;
                    case 1:
                        GlRenderer.enable(3042); // GL_BLEND
                        GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                        break;
                    case 2:
                        GlRenderer.enable(3042); // GL_BLEND
                        GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
                        break;
                }
                break;
            case 1:
                GlRenderer.enable(3042); // GL_BLEND
                GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                break;
            case 2:
                GlRenderer.enable(3042); // GL_BLEND
                GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
                break;
            case 3:
                GlRenderer.enable(3042); // GL_BLEND
                GlRenderer.setBlendFunc(32779, 770, 1, 0, -1);
                break;
        }

        switch (VertexDataAccessor.getSize(working)) {
            case 0:
                GlRenderer.setFilter(9728, 9729);
                break;
            case 1:
                GlRenderer.setFilter(9729, 9729);
                break;
        }

        Rect3 rect = new Rect3();
        MathUtil2.multiplyColor(rect, VertexDataAccessor.getColor(working), tint);
        GlRenderer.setColorInt(MathUtil2.toArgb(rect));

        BufferCursor buffer = GlRenderer.allocateBuffer(64);
        float u = pictures[VertexDataAccessor.getType(working)].getTextureWidth();
        float v = pictures[VertexDataAccessor.getType(working)].getTextureHeight();

        buffer.putFloat(0, (VertexDataAccessor.getVertex1X(working) + uvOffset.posX) / u);
        buffer.putFloat(4, (VertexDataAccessor.getVertex1Y(working) + uvOffset.posY) / v);
        buffer.putFloat(8, corners[0].first);
        buffer.putFloat(12, corners[0].second);
        buffer.putFloat(16, (VertexDataAccessor.getVertex1X(working) + uvOffset.posX) / u);
        buffer.putFloat(20, (VertexDataAccessor.getVertex1W(working) + uvOffset.posY) / v);
        buffer.putFloat(24, corners[0].first);
        buffer.putFloat(28, corners[1].second);
        buffer.putFloat(32, (VertexDataAccessor.getVertex1Z(working) + uvOffset.posX) / u);
        buffer.putFloat(36, (VertexDataAccessor.getVertex1Y(working) + uvOffset.posY) / v);
        buffer.putFloat(40, corners[1].first);
        buffer.putFloat(44, corners[0].second);
        buffer.putFloat(48, (VertexDataAccessor.getVertex1Z(working) + uvOffset.posX) / u);
        buffer.putFloat(52, (VertexDataAccessor.getVertex1W(working) + uvOffset.posY) / v);
        buffer.putFloat(56, corners[1].first);
        buffer.putFloat(60, corners[1].second);
        GlRenderer.drawArrays(5, 10486147, 4, buffer);
    }

    /**
     * Stops update from advancing; drawing continues.
     */
    public void pause() {
        flags |= 2;
    }

    /**
     * Clamps to [0, 1], so 1.5 becomes 1 and -0.2 becomes 0; alpha 0 makes draw skip the sprite.
     */
    public void setAlpha(float value) {
        if (value < 0.0f) {
            value = 0.0f;
        } else if (value > 1.0f) {
            value = 1.0f;
        }

        tint.bottom = value;
    }

    public void resume() {
        flags &= -3;
    }

    public void setUniformScale(float value) {
        scale.posX = value;
        scale.posY = value;
    }

    /**
     * Stops drawing while update keeps advancing time.
     */
    public void freeze() {
        flags |= 16;
    }

    public void setRotation(float value) {
        angle = value;
    }

    public void unfreeze() {
        flags &= -17;
    }

    public float getTime() {
        return time;
    }

    @Override
    public void draw() {
        if ((flags & 1) == 0) {
            return;
        }
        if ((flags & 16) != 0) {
            return;
        }
        if (sequence == -1) {
            return;
        }
        if (frame == -1) {
            return;
        }
        if (tint.bottom <= 0.0f) {
            return;
        }

        // Fixed renderer state is set once per draw, before any part.
        GlRenderer.disable(2912); // GL_FOG
        GlRenderer.disable(2884); // GL_CULL_FACE
        GlRenderer.setTexEnv(8448, 6408);

        StridedByteBuffer index = new StridedByteBuffer(data);
        index.setOffset(TableAccessor.getHeaderOffset(data));
        index.setOffset(index.getIntLE(frame * 4));

        // Start of the 96-byte part records; each frame entry holds an index into this list.
        StridedByteBuffer listBuf = new StridedByteBuffer(data);
        listBuf.setOffset(TableAccessor.getListOffset(data));

        // Highest entry position of the current frame, or -1 when it has no parts.
        lastIndex = countFrames();

        // Flag 256 wins over 512, and the rotated path is the default. Entries are drawn from last
        // to first, so entry 0 is drawn last. lastIndex is decremented in step with i so the tween
        // lookup uses the same position.
        if ((flags & 256) != 0) {
            for (int i = lastIndex; i >= 0; i--) {
                StridedByteBuffer indexEntry = new StridedByteBuffer(listBuf);
                indexEntry.advance(CounterAccessor.getIndex(TableAccessor.seekEntry(data, frame, i)) * 96);
                drawScaled(indexEntry);
                lastIndex--;
            }
        } else if ((flags & 512) != 0) {
            for (int i = lastIndex; i >= 0; i--) {
                StridedByteBuffer indexEntry = new StridedByteBuffer(listBuf);
                indexEntry.advance(CounterAccessor.getIndex(TableAccessor.seekEntry(data, frame, i)) * 96);
                drawMirrored(indexEntry);
                lastIndex--;
            }
        } else {
            for (int i = lastIndex; i >= 0; i--) {
                StridedByteBuffer indexEntry = new StridedByteBuffer(listBuf);
                indexEntry.advance(CounterAccessor.getIndex(TableAccessor.seekEntry(data, frame, i)) * 96);
                drawRotated(indexEntry);
                lastIndex--;
            }
        }

        // Resetting boundIndex forces the first part of the next draw to bind its texture.
        lastIndex = 0;
        boundIndex = -1;
    }
}
