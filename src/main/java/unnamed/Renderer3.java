/*
 * Draws a textured picture as screen quads and edits its pixel levels for colour effects.
 * Construction loads the levels through MeshBuffer and keeps an untouched RgbaColor copy of each
 * level in frames. The effect methods recompute the level buffers from frames, or from
 * backupPixels, which saveState fills and restoreState writes back, and then register the picture
 * with TextureCache again. The drawing methods build vertex data in BufferCursor buffers and call
 * GlRenderer; drawQuad is the common path, and it adds wave strips or extra colour passes for the
 * fade, tint and add colour held in fields. Pending level changes are handed over through upload,
 * which runs when needsFlush is set before a draw or when flush is called.
 */
package unnamed;

public class Renderer3 extends MeshBuffer implements Cloneable, MeshOwner {
    /**
     * uCoords, vCoords, xCoords and yCoords are static scratch pairs that hold the low and high
     * edge of a quad. All instances share them and each draw call overwrites them, so two draws
     * must not run at the same time.
     */
    private static float[] uCoords = new float[2];
    private static float[] vCoords = new float[2];
    private static float[] xCoords = new float[2];
    private static float[] yCoords = new float[2];
    /**
     * Maps a corner number to a pair of indexes into the scratch pairs: corner 0 is (x0,y0), 1 is
     * (x0,y1), 2 is (x1,y0) and 3 is (x1,y1). The quads here write their vertices in this order.
     */
    private static final int[][] cornerIndex = { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 } };
    /**
     * The row chosen by flipX + 2 * flipY tells each vertex slot which corner's texture coordinate
     * it takes. Row 1 swaps left and right (slot 0 takes corner 2), row 2 swaps top and bottom
     * (slot 0 takes corner 1), and row 3 does both.
     */
    private static final int[][] vertexOrder = { { 0, 1, 2, 3 }, { 2, 3, 0, 1 }, { 1, 0, 3, 2 }, { 3, 2, 1, 0 } };
    /**
     * Per-corner texel nudges that drawQuad adds to flipped texture coordinates: positive on the
     * low edge and negative on the high edge of each axis.
     */
    private static final float[][] cornerOffsets = { { 0.3f, 0.3f }, { 0.3f, -0.3f }, { -0.3f, 0.3f }, { -0.3f, -0.3f } };
    /**
     * A plain drawQuad reads the current colour into this array at its start, so it can put the
     * colour back at its end after the brightness and effect passes change it.
     */
    private static float[] colorValues = new float[4];
    /**
     * Scratch matrices and translation vector for drawTransformed, shared by all instances.
     */
    private static Mat4 modelMatrix = new Mat4();
    private static Mat4 viewMatrix = new Mat4();
    private static Vec4 orthoRect = new Vec4();
    /**
     * Packed colour with alpha in bits 24 to 31 and red, green and blue in bits 16, 8 and 0. A
     * nonzero alpha byte turns on the tint pass in drawQuad.
     */
    private int tintColor;
    /**
     * Fade amount from 0 to 1 for the next draw. savedFadeAlpha keeps the value saveState
     * captured; setFade scales it down and restoreState puts it back.
     */
    private float fadeAlpha;
    private float savedFadeAlpha;
    /**
     * Add colours, each kept within -255..255 by the setters. In drawQuad, positive values draw an
     * additive pass and negative values draw a second pass with a different blend.
     */
    private int addRed;
    private int addGreen;
    private int addBlue;
    private int savedAddRed;
    private int savedAddGreen;
    private int savedAddBlue;
    /**
     * Alpha scale from 0 to 255 that drawQuad uses when no fade is set; 255 leaves the colour as
     * it was.
     */
    private int brightness;
    /**
     * Set when a level buffer no longer matches frames. reloadFrame and setFade rewrite pixels
     * only while it is set.
     */
    private boolean dirty;
    /**
     * Wave mode: drawQuad, and drawTiles through it, draw sine-shifted strips instead of a single
     * quad.
     */
    private boolean tiled;
    private int waveAmplitude;
    private int waveStep;
    private float waveSpeed;
    private float wavePhase;
    private float waveOffset;
    private float wavePhaseBase;
    /**
     * One RgbaColor array per level as first loaded, with room for 48 levels. Effects read from
     * here, not from the level buffers.
     */
    private RgbaColor frames[][];
    /**
     * Pixel copy of the current level taken by saveState. It has only 256 entries, so saveState
     * and the methods that read it can handle at most 256 pixels.
     */
    private RgbaColor backupPixels[];
    /**
     * Type and amount of the last setEffect call, used to skip the recompute when the same effect
     * is asked for again.
     */
    private int lastEffect;
    private int lastAmount;
    /**
     * Level last selected in mode 0 by drawQuad or fillTileVertices. invalidate sets it to -1,
     * which forces the next such draw to select the level again.
     */
    private int mipLevel;
    /**
     * Set when level pixels must be uploaded before the next draw. Each draw and fill method
     * checks it and calls upload first.
     */
    private boolean needsFlush;
    /**
     * Drawing mode. Mode 0 selects the level passed to drawQuad and does no clipping; any other
     * value clips the source rectangle to the picture size instead.
     */
    private int mode;
    private int levelCount;
    /**
     * Texture size in texels as floats. Every texel coordinate is divided by these to get a 0..1
     * texture coordinate.
     */
    private float textureWidth;
    private float textureHeight;

    public Renderer3(StridedByteBuffer buf, int texIndex, int w, int h, int mode) {
        // Delegates with a default format value, which is passed on to MeshBuffer.load.
        this(buf, texIndex, w, h, mode, 5121);
    }

    /**
     * Each level stores 4 bytes per pixel. frames[i] keeps a RgbaColor per pixel as loaded, and
     * the effects below compute from it, so they do not stack on the already modified level
     * buffer.
     */
    public Renderer3(StridedByteBuffer buf, int texIndex, int w, int h, int mode, int format) {
        // resetState must run first, because it allocates frames and backupPixels, which the loops
        // below fill.
        this.resetState();
        this.mode = mode;
        super.load(buf, texIndex, 0, w, h, format);
        this.levelCount = super.getLevelCount();
        int pixelCount = super.getPixelCount();
        // Each level buffer holds 4 bytes per pixel, so the cursor advances by 4 after each
        // RgbaColor is read.
        for (int i = 0; i < this.levelCount; ++i) {
            this.frames[i] = new RgbaColor[pixelCount];
            StridedByteBuffer sbb = new StridedByteBuffer(super.getLevelBuffer(i));
            for (int j = 0; j < pixelCount; ++j) {
                this.frames[i][j] = new RgbaColor(sbb, true);
                sbb.advance(4);
            }
        }
        // Set after loading, because resetState zeroed both and every texture coordinate is
        // divided by them.
        this.textureWidth = (float)super.getTextureWidth();
        this.textureHeight = (float)super.getTextureHeight();
        // Only the 256 backup slots are allocated here; they stay empty until saveState copies a
        // level into them.
        for (int j = 0; j < 256; ++j) {
            this.backupPixels[j] = new RgbaColor();
        }
    }

    /**
     * Builds a picture from another one through MeshBuffer.load with a texture index and offset,
     * then snapshots its levels the same way the buffer constructor does.
     */
    public Renderer3(Renderer3 copy, int texIndex, int offset, int mode, int h) {
        this.resetState();
        this.mode = mode;
        super.load(copy, texIndex, offset);
        this.levelCount = super.getLevelCount();
        int pixelCount = super.getPixelCount();
        for (int i = 0; i < this.levelCount; ++i) {
            this.frames[i] = new RgbaColor[pixelCount];
            StridedByteBuffer sbb = new StridedByteBuffer(super.getLevelBuffer(i));
            for (int j = 0; j < pixelCount; ++j) {
                this.frames[i][j] = new RgbaColor(sbb, true);
                sbb.advance(4);
            }
        }
        this.textureWidth = (float)super.getTextureWidth();
        this.textureHeight = (float)super.getTextureHeight();
        for (int j = 0; j < 256; ++j) {
            this.backupPixels[j] = new RgbaColor();
        }
    }

    /**
     * Sets every field to its neutral value: no wave, no fade, no tint, no add colour, full
     * brightness and not dirty. invalidate makes the first draw select its level and upload.
     */
    private void resetState() {
        this.frames = new RgbaColor[48][];
        this.backupPixels = new RgbaColor[256];
        this.invalidate();
        // The new array already holds nulls; setFrame relies on a null slot to know it must
        // allocate that level's array.
        for (int i = 0; i < MathUtils.lengthOf(this.frames); ++i) {
            this.frames[i] = null;
        }
        this.lastEffect = 0;
        this.lastAmount = 0;
        this.textureWidth = 0.0f;
        this.textureHeight = 0.0f;
        this.tiled = false;
        this.waveAmplitude = 0;
        this.waveStep = 0;
        this.waveSpeed = 0.0f;
        this.wavePhase = 0.0f;
        this.waveOffset = 0.0f;
        this.wavePhaseBase = 0.0f;
        this.tintColor = 0;
        this.fadeAlpha = 0.0f;
        this.savedFadeAlpha = 0.0f;
        this.addRed = 0;
        this.addGreen = 0;
        this.addBlue = 0;
        this.savedAddRed = 0;
        this.savedAddGreen = 0;
        this.savedAddBlue = 0;
        this.brightness = 255;
        this.dirty = false;
    }

    /**
     * Writes the loaded pixels in frames back into every level buffer and clears the per-draw fade
     * and add colours; the saved values are kept.
     */
    private void rebuildFrames() {
        int pixelCount = super.getPixelCount();
        for (int j = 0; j < this.levelCount; ++j) {
            StridedByteBuffer sbb = new StridedByteBuffer(super.getLevelBuffer(j));
            for (int i = 0; i < pixelCount; ++i) {
                // Each pixel is stored as red, green, blue and alpha at offsets 0 to 3, the same
                // layout the constructors read.
                sbb.setByte(i * 4 + 0, this.frames[j][i].red);
                sbb.setByte(i * 4 + 1, this.frames[j][i].green);
                sbb.setByte(i * 4 + 2, this.frames[j][i].blue);
                sbb.setByte(i * 4 + 3, this.frames[j][i].alpha);
            }
        }
        // After the rewrite, the handle that TextureCache returns replaces textureHandle.
        this.textureHandle = TextureCache.getInstance().register(this);
        this.fadeAlpha = 0.0f;
        this.addRed = 0;
        this.addGreen = 0;
        this.addBlue = 0;
        this.dirty = false;
    }

    /**
     * Shared drawing path for drawRect, drawRectMapped, drawAt, drawCell, drawWrapped,
     * drawCellIndex, and drawTiles in wave mode. Each vertex takes 12 bytes: texture u and v as
     * floats at offsets 0 and 4, then screen x and y as shorts at 8 and 10. Each quad has four
     * vertices in cornerIndex order.
     */
    private void drawQuad(float x, float y, float srcX, float srcY, float w, float h, int level, boolean flipX, boolean flipY) {
        // In mode 0 the level is changed only when it differs from mipLevel, and a change requires
        // a new upload.
        if (this.mode == 0) {
            if (this.mipLevel != level) {
                super.setLevel(level);
                this.mipLevel = level;
                this.needsFlush = true;
            }
        } else {
            // In other modes, a source origin past the picture draws nothing, and a rectangle that
            // runs over the right or bottom edge is shortened. Example: width 64, srcX 48 and w 32
            // give w 16.
            if (srcX >= super.getWidth() || srcY >= super.getHeight()) {
                return;
            }
            if (srcX + w > this.getWidth()) {
                w = this.getWidth() - srcX;
            }
            if (srcY + h > this.getHeight()) {
                h = this.getHeight() - srcY;
            }
        }
        if (this.needsFlush) {
            super.upload();
            this.needsFlush = false;
        }
        if (this.tiled) {
            // Wave mode: the quad is drawn as horizontal strips shifted by a sine offset
            BufferCursor fv = GlRenderer.allocateBuffer((int)((w / w + 1.0f) * 12.0f * (h / 2.0f + 1.0f) * 4.0f));
            // Each call restarts the strip phase from wavePhaseBase, and the base then advances by
            // waveSpeed after the loop, so the wave moves one step per draw.
            this.wavePhase = this.wavePhaseBase;
            BufferCursor bufOffset = new BufferCursor();
            int cellIndex = 0;
            int offset = 0;
            // Strips are waveStep rows tall, and waveStep must be positive for this loop to end.
            // The texture coordinates start at texel 0 across w and at row cellIndex, not at srcX
            // and srcY. Example: h 10 and step 4 give strips at rows 0-4, 4-8 and 8-10.
            while (cellIndex < h) {
                this.waveOffset = MathUtil2.sin(this.wavePhase);
                short top = (short)(y + cellIndex);
                // All four vertices of a strip get the same shift, sin(wavePhase) * waveAmplitude,
                // so each strip slides sideways as a whole.
                fv.putShort(offset * 12 + 0 + 8, (short)(this.waveOffset * this.waveAmplitude + x));
                fv.putShort(offset * 12 + 0 + 10, top);
                fv.putFloat(offset * 12 + 0 + 0, flipX ? w : 0.0f);
                fv.putFloat(offset * 12 + 0 + 4, (float)cellIndex);
                int texY;
                int bottom;
                // The last strip is cut at h, so the quad never runs below y + h.
                if (cellIndex + this.waveStep > h) {
                    texY = (int)(h + y);
                    bottom = (int)h;
                } else {
                    bottom = this.waveStep + cellIndex;
                    texY = (int)(y + cellIndex + this.waveStep);
                }
                fv.putShort(offset * 12 + 12 + 8, (short)(x + this.waveOffset * this.waveAmplitude));
                fv.putShort(offset * 12 + 12 + 10, (short)texY);
                fv.putFloat(offset * 12 + 12 + 0, flipX ? w : 0.0f);
                fv.putFloat(offset * 12 + 12 + 4, (float)bottom);
                float right = x + w;
                fv.putShort(offset * 12 + 24 + 8, (short)(this.waveOffset * this.waveAmplitude + right));
                fv.putShort(offset * 12 + 24 + 10, top);
                fv.putFloat(offset * 12 + 24 + 0, flipX ? 0.0f : w);
                fv.putFloat(offset * 12 + 24 + 4, (float)cellIndex);
                fv.putShort(offset * 12 + 36 + 8, (short)(right + this.waveOffset * this.waveAmplitude));
                fv.putShort(offset * 12 + 36 + 10, (short)texY);
                fv.putFloat(offset * 12 + 36 + 0, flipX ? 0.0f : w);
                fv.putFloat(offset * 12 + 36 + 4, (float)bottom);
                for (int i = 0; i < 4; ++i) {
                    fv.putFloat(offset * 12 + i * 12 + 0, fv.getFloat(offset * 12 + i * 12 + 0) / this.textureWidth);
                    fv.putFloat(offset * 12 + i * 12 + 4, fv.getFloat(offset * 12 + i * 12 + 4) / this.textureHeight);
                }
                // Vertices are written at offset * 12 and offset grows by waveStep, so bufOffset
                // is moved to the strip just written before it is drawn. Each strip is drawn
                // before the next one overwrites the buffer.
                bufOffset.copyFrom(fv);
                bufOffset.advance(offset * 12);
                GlRenderer.drawArrays(5, 10486019, 4, bufOffset);
                this.wavePhase += this.waveSpeed;
                offset += this.waveStep;
                cellIndex += this.waveStep;
            }
            this.wavePhaseBase += this.waveSpeed;
        } else {
            BufferCursor fv = GlRenderer.allocateBuffer(48);
            BufferCursor bufOffset = null;
            // Unflipped quads inset the texture rectangle by 0.3 texels on every side. Example:
            // srcX 32 and w 16 give u from 32.3 to 47.7, before division by textureWidth.
            if (!flipX && !flipY) {
                fv.putFloat(0, srcX + 0.3f);
                fv.putFloat(4, srcY + 0.3f);
                fv.putFloat(12, srcX + 0.3f);
                fv.putFloat(16, srcY + h - 0.3f);
                fv.putFloat(24, srcX + w - 0.3f);
                fv.putFloat(28, srcY + 0.3f);
                fv.putFloat(36, srcX + w - 0.3f);
                fv.putFloat(40, srcY + h - 0.3f);
                fv.putShort(8, (short)(x + 0.0f));
                fv.putShort(10, (short)(y + 0.0f));
                fv.putShort(20, (short)(x + 0.0f));
                fv.putShort(22, (short)(y + h));
                fv.putShort(32, (short)(x + w));
                fv.putShort(34, (short)(y + 0));
                fv.putShort(44, (short)(x + w));
                fv.putShort(46, (short)(y + h));
                for (int i = 0; i < 4; ++i) {
                    fv.putFloat(i * 12 + 0, fv.getFloat(i * 12 + 0) / this.textureWidth);
                    fv.putFloat(i * 12 + 4, fv.getFloat(i * 12 + 4) / this.textureHeight);
                }
            } else {
                // The flipped path keeps screen positions in cornerIndex order and picks texture
                // corners from vertexOrder. With the cornerOffsets added, srcX 0 and w 16 give u
                // 0.6 on the low edge and 15.7 on the high edge.
                uCoords[0] = srcX + 0.3f;
                uCoords[1] = uCoords[0] + w - 0.3f;
                vCoords[0] = srcY + 0.3f;
                vCoords[1] = vCoords[0] + h - 0.3f;
                xCoords[0] = x;
                xCoords[1] = xCoords[0] + w;
                yCoords[0] = y;
                yCoords[1] = yCoords[0] + h;
                int orderIndex = (flipX ? 1 : 0) + (flipY ? 2 : 0);
                int[] ord = vertexOrder[orderIndex];
                for (int i = 0; i < 4; ++i) {
                    int corner = ord[i];
                    fv.putFloat(i * 12 + 0, (uCoords[cornerIndex[corner][0]] + cornerOffsets[corner][0]) / this.textureWidth);
                    fv.putFloat(i * 12 + 4, (vCoords[cornerIndex[corner][1]] + cornerOffsets[corner][1]) / this.textureHeight);
                    fv.putShort(i * 12 + 8, (short)xCoords[cornerIndex[i][0]]);
                    fv.putShort(i * 12 + 10, (short)yCoords[cornerIndex[i][1]]);
                }
            }
            // Saves the current colour so it can be restored once the passes below are done.
            GlRenderer.getFloats(2816, colorValues);
            boolean drawShadow;
            // The extra passes run when a fade, an add colour or a tint alpha is set.
            if (this.fadeAlpha != 0.0f || this.addRed != 0 || this.addGreen != 0 || this.addBlue != 0 || (this.tintColor & 0xFF000000) != 0x0) {
                drawShadow = true;
                // This first pass sets the clear depth, clears, turns depth writes on and closes
                // every colour channel but alpha before drawing the textured quad. The passes
                // after it run with the depth function set just after this draw, so they are
                // tested against what this pass wrote.
                GlRenderer.enable(2929);
                GlRenderer.setDepthWrite(true);
                GlRenderer.setClearDepth(0.0f);
                GlRenderer.clear(256);
                GlRenderer.setDepthFunc(519);
                GlRenderer.enable(3008);
                GlRenderer.disable(3042);
                GlRenderer.setAlphaFunc(516, 0, 255);
                GlRenderer.enable(2929);
                GlRenderer.setColorMask(false, false, false, true);
                GlRenderer.drawArrays(5, 10486019, 4, fv);
                GlRenderer.setDepthFunc(514);
                GlRenderer.setColorMask(true, true, true, true);
                GlRenderer.enable(3042);
                GlRenderer.disable(3008);
                // bufOffset holds only the four screen positions, copied from fv at 4 bytes per
                // vertex, for the position-only passes below.
                bufOffset = GlRenderer.allocateBuffer(16);
                for (int i = 0; i < 4; ++i) {
                    bufOffset.putShort(i * 4 + 0, fv.getShort(i * 12 + 8));
                    bufOffset.putShort(i * 4 + 2, fv.getShort(i * 12 + 10));
                }
            } else {
                drawShadow = false;
            }
            if (this.fadeAlpha != 0.0f) {
                // The fade byte is repeated into the lower bytes. Example: 0.5 gives 127, so
                // 0x7F7F here and 0x7F7F7F7F after the second shift.
                int alpha = (int)(this.fadeAlpha * 255.0f);
                alpha |= alpha << 8;
                GlRenderer.disable(3553);
                GlRenderer.setColorInt(-1);
                GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                GlRenderer.drawArrays(5, 10486016, 4, bufOffset);
                GlRenderer.enable(3553);
                alpha |= alpha << 16;
                GlRenderer.setColorInt(alpha);
                GlRenderer.setBlendFunc(32779, 770, 1, 0, -1);
            } else if (this.brightness != 255) {
                // At brightness 255 nothing changes. Otherwise the saved colour is reused with
                // alpha brightness / 255; brightness 128 gives about 0.502.
                float factor = this.brightness / 255.0f;
                GlRenderer.setColor(colorValues[0], colorValues[1], colorValues[2], factor);
            }
            // The main textured draw. It runs in every case, with whatever colour and blend the
            // branches above set.
            GlRenderer.drawArrays(5, 10486019, 4, fv);
            if ((this.tintColor & 0xFF000000) != 0x0) {
                GlRenderer.disable(3553);
                GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                GlRenderer.setColorInt(this.tintColor);
                GlRenderer.drawArrays(5, 10486016, 4, bufOffset);
            }
            if (this.addRed != 0 || this.addGreen != 0 || this.addBlue != 0) {
                // Starts from full alpha, with red in the low byte, green at bit 8 and blue at bit
                // 16. Example: add colour 64, 0, 32 gives 0xFF200040.
                int color = 0xFF000000;
                GlRenderer.disable(3553);
                if (this.addRed > 0 || this.addGreen > 0 || this.addBlue > 0) {
                    GlRenderer.setBlendFunc(32774, 770, 1, 0, 0);
                    if (this.addRed > 0) {
                        color |= (this.addRed & 0xFF) | 0xFF000000;
                    }
                    if (this.addGreen > 0) {
                        color |= (this.addGreen & 0xFF) << 8;
                    }
                    if (this.addBlue > 0) {
                        color |= (this.addBlue & 0xFF) << 16;
                    }
                    GlRenderer.setColorInt(color);
                    GlRenderer.drawArrays(5, 10486016, 4, bufOffset);
                }
                // This pass puts blue in the low byte and red at bit 16, and it starts again from
                // a full alpha byte.
                if (this.addRed < 0 || this.addGreen < 0 || this.addBlue < 0) {
                    GlRenderer.setBlendFunc(32779, 770, 1, 0, -1);
                    color = 0xFF000000;
                    // Example: addBlue -32 gives (255 + 32) & 0xFF, which is 31, in the low byte.
                    if (this.addBlue < 0) {
                        color |= (255 - this.addBlue & 0xFF);
                    }
                    if (this.addGreen < 0) {
                        color |= (255 - this.addGreen & 0xFF) << 8;
                    }
                    if (this.addRed < 0) {
                        color |= (255 - this.addRed & 0xFF) << 16;
                    }
                    GlRenderer.setColorInt(color);
                    GlRenderer.drawArrays(5, 10486016, 4, bufOffset);
                }
            }
            // Undoes the state the first pass set: blend and colour go back to their plain values,
            // depth writes are turned off and the depth function is changed again. The
            // capabilities switched for the effect passes are then switched back.
            if (drawShadow) {
                GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                GlRenderer.setColorInt(-1);
                GlRenderer.setDepthWrite(false);
                GlRenderer.setDepthFunc(518);
                GlRenderer.disable(2929);
                GlRenderer.enable(3553);
            }
            // For a fade, the textured quad is drawn once more with each colour byte set to (1 -
            // fadeAlpha) * 255.
            if (this.fadeAlpha != 0.0f) {
                GlRenderer.enable(3042);
                int alpha = (int)((1.0f - this.fadeAlpha) * 255.0f);
                alpha |= alpha << 8;
                alpha |= alpha << 16;
                GlRenderer.setColorInt(alpha);
                GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                GlRenderer.drawArrays(5, 10486019, 4, fv);
            }
            // Restores the colour read at the start, so brightness and effect colours do not carry
            // into later draws.
            GlRenderer.setColor(colorValues[0], colorValues[1], colorValues[2], colorValues[3]);
        }
    }

    /**
     * Drops the per-draw tint, add colour and fade. When dirty, it rewrites red, green and blue of
     * the current level from frames, using level 0 if getLevel is negative; the alpha bytes are
     * left as they are.
     */
    public void reloadFrame() {
        this.tintColor = 0;
        this.addRed = 0;
        this.addGreen = 0;
        this.addBlue = 0;
        this.fadeAlpha = 0.0f;
        if (!this.dirty) {
            return;
        }
        this.dirty = false;
        int level = this.getLevel();
        if (level < 0) {
            level = 0;
        }
        StridedByteBuffer buffer = super.getLevelBuffer(level);
        RgbaColor[] pixels = this.frames[level];
        int pixelCount = super.getPixelCount();
        for (int i = 0; i < pixelCount; ++i) {
            buffer.setByte(i * 4 + 0, pixels[i].red);
            buffer.setByte(i * 4 + 1, pixels[i].green);
            buffer.setByte(i * 4 + 2, pixels[i].blue);
        }
        this.textureHandle = TextureCache.getInstance().register(this);
    }

    /**
     * Captures the fade and add colours into the saved fields and copies the current level's bytes
     * into backupPixels. restoreState, setFade and blendSaved all read that copy as their base.
     */
    public void saveState() {
        this.savedFadeAlpha = this.fadeAlpha;
        this.savedAddRed = this.addRed;
        this.savedAddGreen = this.addGreen;
        this.savedAddBlue = this.addBlue;
        int texIndex = this.getLevel();
        if (texIndex < 0) {
            texIndex = 0;
        }
        int pixelCount = super.getPixelCount();
        StridedByteBuffer buffer = super.getLevelBuffer(texIndex);
        for (int i = 0; i < pixelCount; ++i) {
            this.backupPixels[i].red = buffer.getByte(i * 4 + 0);
            this.backupPixels[i].green = buffer.getByte(i * 4 + 1);
            this.backupPixels[i].blue = buffer.getByte(i * 4 + 2);
            this.backupPixels[i].alpha = buffer.getByte(i * 4 + 3);
        }
        this.textureHandle = TextureCache.getInstance().register(this);
    }

    /**
     * The reverse of saveState: puts back the saved fade and add colours and writes backupPixels
     * into the current level. It leaves dirty unchanged.
     */
    public void restoreState() {
        this.fadeAlpha = this.savedFadeAlpha;
        this.addRed = this.savedAddRed;
        this.addGreen = this.savedAddGreen;
        this.addBlue = this.savedAddBlue;
        int texIndex = this.getLevel();
        if (texIndex < 0) {
            texIndex = 0;
        }
        int pixelCount = super.getPixelCount();
        StridedByteBuffer buffer = super.getLevelBuffer(texIndex);
        for (int i = 0; i < pixelCount; ++i) {
            buffer.setByte(i * 4 + 0, this.backupPixels[i].red);
            buffer.setByte(i * 4 + 1, this.backupPixels[i].green);
            buffer.setByte(i * 4 + 2, this.backupPixels[i].blue);
            buffer.setByte(i * 4 + 3, this.backupPixels[i].alpha);
        }
        this.textureHandle = TextureCache.getInstance().register(this);
    }

    /**
     * Moves each loaded pixel toward the mean of its channels by amount, clamped to 0..1, and
     * writes only red, green and blue. Example: 90, 150, 210 with amount 0.5 gives a mean term of
     * 75, so red becomes 45 + 75 = 120.
     */
    public void setDesaturation(float amount) {
        int level = this.getLevel();
        if (level < 0) {
            level = 0;
        }
        StridedByteBuffer buffer = super.getLevelBuffer(level);
        RgbaColor[] pixels = this.frames[level];
        if (amount > 1.0f) {
            amount = 1.0f;
        }
        if (amount < 0.0f) {
            amount = 0.0f;
        }
        final float inverse = 1.0f - amount;
        // Dividing by 3 here lets avg hold the weighted channel mean with a single multiply per
        // pixel.
        amount /= 3.0f;
        int pixelCount = super.getPixelCount();
        for (int i = 0; i < pixelCount; ++i) {
            float avg = amount * (pixels[i].red + pixels[i].green + pixels[i].blue);
            buffer.setByte(i * 4 + 0, DataUtil.clamp((short)(pixels[i].red * inverse + avg), 0, 255));
            buffer.setByte(i * 4 + 1, DataUtil.clamp((short)(pixels[i].green * inverse + avg), 0, 255));
            buffer.setByte(i * 4 + 2, DataUtil.clamp((short)(avg + pixels[i].blue * inverse), 0, 255));
        }
        this.textureHandle = TextureCache.getInstance().register(this);
        // dirty lets reloadFrame or setFade restore the loaded colours later.
        this.dirty = true;
    }

    public void drawRect(float x, float y, float srcX, float srcY, float w, float h) {
        this.drawQuad(x, y, srcX, srcY, w, h, 0, false, false);
    }

    /**
     * Unlike drawQuad, the source rectangle is clipped only against the texture size and then
     * mapped onto a destination of any size, so the picture is stretched, and no 0.3 texel inset
     * is applied. Example: texture width 256, srcX 200 and srcWidth 100 give srcWidth 56.
     */
    public void drawClippedRect(float dstX, float dstY, float destWidth, float destHeight, float srcX, float srcY, float srcWidth, float srcHeight) {
        if (srcX > this.textureWidth || srcY > this.textureHeight) {
            return;
        }
        if (srcX + srcWidth > this.textureWidth) {
            srcWidth = this.textureWidth - srcX;
        }
        if (srcY + srcHeight > this.textureHeight) {
            srcHeight = this.textureHeight - srcY;
        }
        if (this.needsFlush) {
            super.upload();
            this.needsFlush = false;
        }
        BufferCursor fv = GlRenderer.allocateBuffer(48);
        fv.putFloat(0, srcX / this.textureWidth);
        fv.putFloat(4, srcY / this.textureHeight);
        fv.putShort(8, (short)dstX);
        fv.putShort(10, (short)dstY);
        fv.putFloat(12, srcX / this.textureWidth);
        fv.putFloat(16, (srcY + srcHeight) / this.textureHeight);
        fv.putShort(20, (short)dstX);
        fv.putShort(22, (short)(dstY + destHeight));
        fv.putFloat(24, (srcX + srcWidth) / this.textureWidth);
        fv.putFloat(28, srcY / this.textureHeight);
        fv.putShort(32, (short)(dstX + destWidth));
        fv.putShort(34, (short)dstY);
        fv.putFloat(36, (srcX + srcWidth) / this.textureWidth);
        fv.putFloat(40, (srcY + srcHeight) / this.textureHeight);
        fv.putShort(44, (short)(dstX + destWidth));
        fv.putShort(46, (short)(dstY + destHeight));
        GlRenderer.drawArrays(5, 10486019, 4, fv);
    }

    public void drawRectMapped(float dstX, float dstY, float srcX, float srcY, float w, float h, int texIndex, boolean flipX, boolean flipY) {
        this.drawQuad(dstX, dstY, srcX, srcY, w, h, texIndex, flipX, flipY);
    }

    public void drawAt(float dstX, float dstY, float w, float h, boolean mirrorX, boolean mirrorY) {
        this.drawQuad(dstX, dstY, 0.0f, 0.0f, w, h, 0, mirrorX, mirrorY);
    }

    /**
     * Turns on wave strips with the given amplitude in pixels, strip height and per-strip phase
     * step. stopWave turns them off and resets the phase.
     */
    public void enableWave(float phase, int amplitude, int step, float speed) {
        this.tiled = true;
        this.waveAmplitude = amplitude;
        this.waveStep = step;
        this.waveSpeed = speed;
    }

    /**
     * Moves from the state saveState captured toward no effect as amount goes from 0 to 1: the
     * fade and add colours become their saved values times 1 - amount. Example: saved addRed 200
     * and amount 0.25 give 150.
     */
    public void setFade(float amount, boolean adjustBrightness) {
        if (amount > 1.0f) {
            amount = 1.0f;
        }
        if (amount < 0.0f) {
            amount = 0.0f;
        }
        final float inverse = 1.0f - amount;
        // The tint alpha is scaled from its current value, not from a saved one, so repeated calls
        // compound. Example: alpha 200 and amount 0.25 give 150.
        int oldAlpha = (int)((tintColor >> 24 & 0xFF) * inverse);
        this.fadeAlpha = this.savedFadeAlpha * inverse;
        if (adjustBrightness) {
            // Example: brightness 100 and amount 0.5 give 127.5 + 50, which is stored as 177.
            this.brightness = (int)(255.0f * amount + this.brightness * inverse);
        }
        long oldRed = (long)(0 * amount + this.savedAddRed * inverse);
        long oldGreen = (long)(0 * amount + this.savedAddGreen * inverse);
        long oldBlue = (long)(0 * amount + this.savedAddBlue * inverse);
        if (oldRed > 255L) {
            oldRed = 255L;
        }
        if (oldRed < -255L) {
            oldRed = -255L;
        }
        if (oldGreen > 255L) {
            oldGreen = 255L;
        }
        if (oldGreen < -255L) {
            oldGreen = -255L;
        }
        if (oldBlue > 255L) {
            oldBlue = 255L;
        }
        if (oldBlue < -255L) {
            oldBlue = -255L;
        }
        this.tintColor &= 0xFFFFFF;
        this.tintColor |= (oldAlpha & 0xFF) << 24;
        this.addRed = (int)oldRed;
        this.addGreen = (int)oldGreen;
        this.addBlue = (int)oldBlue;
        // Pixels are recomputed only when an effect left the level dirty. Each channel is then
        // mixed from backupPixels at amount 0 to frames at amount 1, clamped to 0..255, and dirty
        // is cleared.
        if (!this.dirty) {
            return;
        }
        this.dirty = false;
        int level = this.getLevel();
        if (level < 0) {
            level = 0;
        }
        StridedByteBuffer buffer = super.getLevelBuffer(level);
        RgbaColor[] pixels = this.frames[level];
        RgbaColor[] backup = this.backupPixels;
        int pixelCount = super.getPixelCount();
        for (int i = 0; i < pixelCount; ++i) {
            long red = (long)(pixels[i].red * amount + backup[i].red * inverse);
            long green = (long)(pixels[i].green * amount + backup[i].green * inverse);
            long blue = (long)(pixels[i].blue * amount + backup[i].blue * inverse);
            if (red < 255L) {
                if (red <= 0L) {
                    red = 0L;
                }
            }
            else {
                red = 255L;
            }
            if (green < 255L) {
                if (green <= 0L) {
                    green = 0L;
                }
            }
            else {
                green = 255L;
            }
            if (blue < 255L) {
                if (blue <= 0L) {
                    blue = 0L;
                }
            }
            else {
                blue = 255L;
            }
            buffer.setByte(i * 4 + 0, (int)red);
            buffer.setByte(i * 4 + 1, (int)green);
            buffer.setByte(i * 4 + 2, (int)blue);
        }
        this.textureHandle = TextureCache.getInstance().register(this);
    }

    /**
     * Writes red, green and blue of one pixel of getBuffer at index * 4; the alpha byte is kept.
     */
    public void setPaletteColor(int index, int r, int g, int b) {
        StridedByteBuffer pixels = this.getBuffer();
        if (pixels == null) {
            Assert.fail("AgbPicture.SetPaletteColorNo.GetPalettePixels() is NULL!! ");
            return;
        }
        pixels.setByte(index * 4 + 0, r);
        pixels.setByte(index * 4 + 1, g);
        pixels.setByte(index * 4 + 2, b);
        this.textureHandle = TextureCache.getInstance().register(this);
        this.dirty = true;
    }

    /**
     * Cells are 32 by 32 texels in a grid 16 cells wide: index 35 is column 3, row 2, so its
     * source is (96, 64). The cell is rotated sideways by xOffset = width * 2 pixels: the source
     * is drawn shifted right, and its last xOffset columns wrap round to the left edge.
     */
    public void drawCell(int screenX, int screenY, int index, int width, int mode) {
        float xOffset = (float)(width * 2);
        float dstX = (float)screenX;
        float dstY = (float)screenY;
        float srcX = (float)((index & 0xF) << 5);
        float srcY = (float)(index >> 4 << 5);
        float height;
        // Mode 2 draws the top 16 rows unshifted and applies the shift only to the bottom 16 rows.
        if (mode == 2) {
            this.drawQuad(dstX, dstY, srcX, srcY, 32.0f, 16.0f, 0, false, false);
            dstY += 16.0f;
            srcY += 16.0f;
            height = 16.0f;
        }
        else {
            height = 32.0f;
        }
        // Example: width 4 gives xOffset 8, so source columns 0-24 go to dstX + 8 and columns
        // 24-32 go to dstX. A width above 16 makes this quad's width negative.
        this.drawQuad(dstX + xOffset, dstY, srcX, srcY, 32.0f - xOffset, height, 0, false, false);
        if (xOffset > 0.0f) {
            this.drawQuad(dstX, dstY, srcX + (32.0f - xOffset), srcY, xOffset, height, 0, false, false);
        }
    }

    /**
     * Draws one quad through a matrix built from the sprite manager's angle and scale, instead of
     * with screen-space shorts. Each vertex takes 20 bytes: u, v, x, y and z as floats. y grows
     * upward, so the quad spans from -yOffset down to -yOffset - height.
     */
    public void drawTransformed(int dstX, int dstY, int offset, int yOffset, int srcX, int srcY, int width, int height, int flip) {
        Renderer3.modelMatrix.setIdentity();
        Renderer3.viewMatrix.setIdentity();
        GlUtils.setupView();
        MathUtil2.identity(Renderer3.modelMatrix);
        MathUtil2.rotateX(Renderer3.modelMatrix, Renderer3.modelMatrix, Engine.getInstance().getSpriteManager().getAngle());
        Scale scale = Engine.getInstance().getSpriteManager().getScale();
        Renderer3.modelMatrix.row0.first *= scale.scaleX;
        Renderer3.modelMatrix.row0.second *= scale.scaleX;
        Renderer3.modelMatrix.row0.third *= scale.scaleX;
        Renderer3.modelMatrix.row1.first *= scale.scaleY;
        Renderer3.modelMatrix.row1.second *= scale.scaleY;
        Renderer3.modelMatrix.row1.third *= scale.scaleY;
        // Moves the screen position to centre-based coordinates: dstX 240 and dstY 160 map to (0,
        // 0), x is stretched by 1.02, and y is flipped.
        Renderer3.orthoRect.set((dstX - 240) * 1.02f, 320 - dstY - 160, 0.0f, 1.0f);
        MathUtil2.identity(Renderer3.viewMatrix);
        // flip 1 scales view row 1 by 1 - intensity * 0.3 and rotates by minus a third of the
        // angle, both before the translation is applied.
        if (flip == 1) {
            final float scale2 = 1.0f - Engine.getInstance().getSpriteManager().getIntensity() * 0.3f;
            Renderer3.viewMatrix.row1.first *= scale2;
            Renderer3.viewMatrix.row1.second *= scale2;
            Renderer3.viewMatrix.row1.third *= scale2;
            MathUtil2.rotateX(Renderer3.viewMatrix, Renderer3.viewMatrix, Engine.getInstance().getSpriteManager().getAngle() * -1.0f / 3.0f);
        }
        MathUtil2.translate(Renderer3.viewMatrix, Renderer3.viewMatrix, Renderer3.orthoRect);
        MathUtil2.multiply(Renderer3.modelMatrix, Renderer3.modelMatrix, Renderer3.viewMatrix);
        // flip 2, after the multiply, replaces the first three entries of rows 0 to 2. This drops
        // the rotation and keeps only the scale, with the y scale adjusted by a term from the
        // angle unless the angle's bit pattern equals the constant tested.
        if (flip == 2) {
            Renderer3.modelMatrix.row0.first = scale.scaleX;
            Renderer3.modelMatrix.row0.second = 0.0f;
            Renderer3.modelMatrix.row0.third = 0.0f;
            Renderer3.modelMatrix.row1.first = 0.0f;
            if (Float.floatToIntBits(Engine.getInstance().getSpriteManager().getAngle()) != -1095583549) {
                Renderer3.modelMatrix.row1.second = scale.scaleY + (Engine.getInstance().getSpriteManager().getAngle() + 0.349066f) / 3.5f;
            }
            else {
                Renderer3.modelMatrix.row1.second = scale.scaleY;
            }
            Renderer3.modelMatrix.row1.third = 0.0f;
            Renderer3.modelMatrix.row2.first = 0.0f;
            Renderer3.modelMatrix.row2.second = 0.0f;
            Renderer3.modelMatrix.row2.third = 1.0f;
        }
        GlRenderer.setMatrix(2, Renderer3.modelMatrix);
        if (this.needsFlush) {
            super.upload();
            this.needsFlush = false;
        }
        BufferCursor fv = GlRenderer.allocateBuffer(80);
        // UVs are inset 0.3 texels and divided before they are written, unlike the short-based
        // paths, which divide afterwards.
        uCoords[0] = (srcX + 0.3f) / this.textureWidth;
        uCoords[1] = (srcX + width - 0.3f) / this.textureWidth;
        vCoords[0] = (srcY + 0.3f) / this.textureHeight;
        vCoords[1] = (srcY + height - 0.3f) / this.textureHeight;
        xCoords[0] = (float)offset;
        xCoords[1] = offset + width;
        yCoords[0] = (float)(-yOffset);
        yCoords[1] = -yOffset - height;
        for (int i = 0; i < 4; ++i) {
            fv.putFloat(i * 20 + 0, uCoords[Renderer3.cornerIndex[i][0]]);
            fv.putFloat(i * 20 + 4, vCoords[Renderer3.cornerIndex[i][1]]);
            fv.putFloat(i * 20 + 8, xCoords[Renderer3.cornerIndex[i][0]]);
            fv.putFloat(i * 20 + 12, yCoords[Renderer3.cornerIndex[i][1]]);
            fv.putFloat(i * 20 + 16, 0.0f);
        }
        GlRenderer.drawArrays(5, 387, 4, fv);
    }

    /**
     * x is reduced modulo 1024, and any part that runs past 1024 is drawn again from x 0. Example:
     * x 1000 and width 64 draw the full quad at 1000, then 40 columns from srcX + 24 at x 0. A
     * negative x stays negative after the modulo.
     */
    public void drawWrapped(int x, int y, int srcX, int srcY, int width, int height, boolean flipX, boolean flipY) {
        x %= 1024;
        this.drawQuad((float)x, (float)y, (float)srcX, (float)srcY, (float)width, (float)height, 0, flipX, flipY);
        if (x + width >= 1024) {
            int offset = 1024 - x;
            width -= offset;
            if (width > 0) {
                this.drawQuad(0.0f, (float)y, (float)(srcX + offset), (float)srcY, (float)width, (float)height, 0, flipX, flipY);
            }
        }
    }

    /**
     * Cells are 16 by 16 texels, cellsPerRow comes from the picture width, and screen coordinates
     * are doubled. Example: width 128 gives 8 cells per row, so cell 19 is row 2, column 3, with
     * source (48, 32).
     */
    public void drawCellIndex(int screenX, int screenY, int cellIndex, int level, boolean flipX, boolean flipY) {
        int cellsPerRow = super.getWidth() >> 4;
        float dstX = (float)(screenX << 1);
        float dstY = (float)(screenY << 1);
        dstY -= 0.0f;
        // The draw is skipped only when MathUtils.inRange rejects both the top and the bottom of
        // the 16 pixel cell.
        if (!MathUtils.inRange(dstY, 0.0f, 319.0f)) {
            if (!MathUtils.inRange(dstY + 16.0f, 0.0f, 320.0f)) {
                return;
            }
        }
        int row = cellIndex / cellsPerRow;
        int col = cellIndex % cellsPerRow;
        float srcX = (float)(col << 4);
        float srcY = (float)(row << 4);
        if (srcY >= this.getHeight()) {
            return;
        }
        this.drawQuad(dstX, dstY, srcX, srcY, 16.0f, 16.0f, level, flipX, flipY);
    }

    /**
     * Fills, without drawing, a 32 by 32 cell in the 20-byte float layout of drawTransformed,
     * using the caller's padding and depth value. Positions are centre-based: screen (240, 160)
     * maps to (0, 0), and the quad extends 32 downward from there. fv must hold at least 80 bytes.
     */
    public void fillCellVertices(int screenX, int screenY, int cellIndex, BufferCursor fv, float uvPadding, float zValue) {
        int x1 = screenX - 240;
        int y1 = 320 - screenY - 160;
        int cellX = (cellIndex & 0xF) << 5;
        int cellY = cellIndex / 16 << 5;
        if (this.needsFlush) {
            super.upload();
            this.needsFlush = false;
        }
        uCoords[0] = (cellX + uvPadding) / this.textureWidth;
        uCoords[1] = (cellX + 32 - uvPadding) / this.textureWidth;
        vCoords[0] = (cellY + uvPadding) / this.textureHeight;
        vCoords[1] = (cellY + 32 - uvPadding) / this.textureHeight;
        xCoords[0] = x1;
        xCoords[1] = x1 + 32;
        yCoords[0] = y1;
        yCoords[1] = y1 - 32;
        for (int i = 0; i < 4; ++i) {
            fv.putFloat(i * 20 + 0, uCoords[Renderer3.cornerIndex[i][0]]);
            fv.putFloat(i * 20 + 4, vCoords[Renderer3.cornerIndex[i][1]]);
            fv.putFloat(i * 20 + 8, xCoords[Renderer3.cornerIndex[i][0]]);
            fv.putFloat(i * 20 + 12, yCoords[Renderer3.cornerIndex[i][1]]);
            fv.putFloat(i * 20 + 16, zValue);
        }
    }

    /**
     * Sets the add colours directly, each clamped to -255..255; the saved values are not changed.
     */
    public void setAddColor(long red, long green, long blue) {
        if (red > 255L) {
            red = 255L;
        }
        if (red < -255L) {
            red = -255L;
        }
        if (green > 255L) {
            green = 255L;
        }
        if (green < -255L) {
            green = -255L;
        }
        if (blue > 255L) {
            blue = 255L;
        }
        if (blue < -255L) {
            blue = -255L;
        }
        this.addRed = (int)red;
        this.addGreen = (int)green;
        this.addBlue = (int)blue;
    }

    /**
     * Moves the add colours from their current values toward the given ones by alpha, clamped to
     * 0..1, then clamps the results to -255..255. Example: current 100, target -100 and alpha 0.25
     * give 75 - 25 = 50.
     */
    public void blendAddColor(long red, long green, long blue, float alpha) {
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        final float inverse = 1.0f - alpha;
        int oldRed = this.addRed;
        int oldGreen = this.addGreen;
        int oldBlue = this.addBlue;
        int newRed = (int)(oldRed * inverse + red * alpha);
        int newGreen = (int)(oldGreen * inverse + green * alpha);
        int newBlue = (int)(oldBlue * inverse + blue * alpha);
        if (newRed > 255L) {
            newRed = 255;
        }
        if (newRed < -255L) {
            newRed = -255;
        }
        if (newGreen > 255L) {
            newGreen = 255;
        }
        if (newGreen < -255L) {
            newGreen = -255;
        }
        if (newBlue > 255L) {
            newBlue = 255;
        }
        if (newBlue < -255L) {
            newBlue = -255;
        }
        this.addRed = newRed;
        this.addGreen = newGreen;
        this.addBlue = newBlue;
    }

    @Override
    public void setFrame(StridedByteBuffer buffer, int index) {
        // After MeshBuffer takes the new level, the loaded copy in frames is replaced too, so
        // later effects and reloads start from these pixels. The slot's array is allocated on
        // first use.
        super.setFrame(buffer, index);
        int pixelCount = super.getPixelCount();
        if (this.frames[index] == null) {
            this.frames[index] = new RgbaColor[pixelCount];
        }
        StridedByteBuffer copy = new StridedByteBuffer(buffer);
        for (int i = 0; i < pixelCount; ++i) {
            this.frames[index][i] = new RgbaColor(copy, true);
            copy.advance(4);
        }
    }

    /**
     * alpha is on a 0..32 scale, so 16 gives 127 and 32 gives 255 in the top byte. The colour is
     * packed with red at bit 16.
     */
    public void setTintColor(RgbaColor color, int alpha) {
        this.tintColor = (((int)(alpha / 32.0f * 255.0f) & 0xFF) << 24 | (color.red & 0xFF) << 16 | (color.green & 0xFF) << 8 | (color.blue & 0xFF));
    }

    /**
     * Overwrites red, green and blue of every pixel in getBuffer. With firstEnabled true, pixel 2
     * becomes 255 and all others 0; with false, pixel 2 becomes 0 and all others 255.
     */
    public void setChannelsEnabled(boolean firstEnabled) {
        StridedByteBuffer pixels = this.getBuffer();
        int pixelCount = super.getPixelCount();
        int offset = 0;
        for (int i = 0; i < pixelCount; ++i) {
            int value = 255;
            if (i == 2) {
                if (!firstEnabled) {
                    value = 0;
                }
            }
            else if (firstEnabled) {
                value = 0;
            }
            pixels.setByte(offset + 0, value);
            pixels.setByte(offset + 1, value);
            pixels.setByte(offset + 2, value);
            offset += 4;
        }
        this.textureHandle = TextureCache.getInstance().register(this);
        this.dirty = true;
    }

    /**
     * Fills, without drawing, a 32 by 32 cell from the 16-wide grid in the 12-byte layout of
     * drawQuad, using uvPadding as the inset. It returns false and writes nothing when the cell's
     * origin lies outside the picture. fv needs at least 48 bytes.
     */
    public boolean fillCellQuad(int dstX, int dstY, int cellIndex, BufferCursor fv, float uvPadding) {
        float srcX = (float)((cellIndex & 0xF) << 5);
        float srcY = (float)(cellIndex >> 4 << 5);
        if (srcX >= super.getWidth() || srcY >= super.getHeight()) {
            return false;
        }
        if (this.needsFlush) {
            super.upload();
            this.needsFlush = false;
        }
        fv.putFloat(0, (srcX + uvPadding) / this.textureWidth);
        fv.putFloat(4, (srcY + uvPadding) / this.textureHeight);
        fv.putFloat(12, (srcX + uvPadding) / this.textureWidth);
        fv.putFloat(16, (srcY + 32 - uvPadding) / this.textureHeight);
        fv.putFloat(24, (srcX + 32 - uvPadding) / this.textureWidth);
        fv.putFloat(28, (srcY + uvPadding) / this.textureHeight);
        fv.putFloat(36, (srcX + 32 - uvPadding) / this.textureWidth);
        fv.putFloat(40, (srcY + 32 - uvPadding) / this.textureHeight);
        fv.putShort(8, (short)dstX);
        fv.putShort(10, (short)dstY);
        fv.putShort(20, (short)dstX);
        fv.putShort(22, (short)(dstY + 32));
        fv.putShort(32, (short)(dstX + 32));
        fv.putShort(34, (short)dstY);
        fv.putShort(44, (short)(dstX + 32));
        fv.putShort(46, (short)(dstY + 32));
        return true;
    }

    /**
     * Builds the quad that drawQuad would build for a 32 by 32 tile at level 0, but writes it into
     * the caller's buffer without drawing. It returns false only when a non-zero mode finds the
     * tile origin outside the picture.
     */
    public boolean fillTileVertices(BufferCursor fv, float x, float y, int index, boolean flipX, boolean flipY) {
        float srcX = (float)((index & 0xF) << 5);
        float srcY = (float)(index >> 4 << 5);
        float width = 32.0f;
        float height = 32.0f;
        if (this.mode == 0) {
            if (this.mipLevel != 0) {
                super.setLevel(0);
                this.mipLevel = 0;
                this.needsFlush = true;
            }
        }
        else {
            if (srcX >= super.getWidth() || srcY >= super.getHeight()) {
                return false;
            }
            if (srcX + 32.0f > this.getWidth()) {
                width = this.getWidth() - srcX;
            }
            if (srcY + 32.0f > this.getHeight()) {
                height = this.getHeight() - srcY;
            }
        }
        if (this.needsFlush) {
            super.upload();
            this.needsFlush = false;
        }
        if (flipX || flipY) {
            // No cornerOffsets are added here, so srcX 0 and width 32 give u 0.3 on the low edge
            // and 32 on the high edge.
            uCoords[0] = srcX + 0.3f;
            uCoords[1] = uCoords[0] + width - 0.3f;
            vCoords[0] = srcY + 0.3f;
            vCoords[1] = vCoords[0] + height - 0.3f;
            xCoords[0] = x;
            xCoords[1] = xCoords[0] + width;
            yCoords[0] = y;
            yCoords[1] = yCoords[0] + height;
            int orderIndex = 0;
            if (flipX) {
                ++orderIndex;
            }
            if (flipY) {
                orderIndex += 2;
            }
            for (int j = 0; j < 4; ++j) {
                fv.putFloat(j * 12 + 0, uCoords[Renderer3.cornerIndex[Renderer3.vertexOrder[orderIndex][j]][0]] / this.textureWidth);
                fv.putFloat(j * 12 + 4, vCoords[Renderer3.cornerIndex[Renderer3.vertexOrder[orderIndex][j]][1]] / this.textureHeight);
                fv.putShort(j * 12 + 8, (short)xCoords[Renderer3.cornerIndex[j][0]]);
                fv.putShort(j * 12 + 10, (short)yCoords[Renderer3.cornerIndex[j][1]]);
            }
        }
        else {
            fv.putFloat(0, (srcX + 0.3f) / this.textureWidth);
            fv.putFloat(4, (srcY + 0.3f) / this.textureHeight);
            fv.putFloat(12, (srcX + 0.3f) / this.textureWidth);
            fv.putFloat(16, (srcY + height - 0.3f) / this.textureHeight);
            fv.putFloat(24, (srcX + width - 0.3f) / this.textureWidth);
            fv.putFloat(28, (srcY + 0.3f) / this.textureHeight);
            fv.putFloat(36, (srcX + width - 0.3f) / this.textureWidth);
            fv.putFloat(40, (srcY + height - 0.3f) / this.textureHeight);
            fv.putShort(8, (short)(x + 0.0f));
            fv.putShort(10, (short)(y + 0.0f));
            fv.putShort(20, (short)(x + 0.0f));
            fv.putShort(22, (short)(y + height));
            fv.putShort(32, (short)(x + width));
            fv.putShort(34, (short)(y + 0.0f));
            fv.putShort(44, (short)(x + width));
            fv.putShort(46, (short)(y + height));
        }
        return true;
    }

    /**
     * Works like setDesaturation, but the non-grey share comes from backupPixels instead of
     * frames, and the results are written without clamping. At amount 0 it writes backupPixels
     * back; at amount 1 it writes the loaded grey.
     */
    public void blendSaved(float amount) {
        int index = this.getLevel();
        if (index < 0) {
            index = 0;
        }
        StridedByteBuffer buffer = super.getLevelBuffer(index);
        RgbaColor[] pixels = this.frames[index];
        RgbaColor[] backup = this.backupPixels;
        if (amount > 1.0f) {
            amount = 1.0f;
        }
        if (amount < 0.0f) {
            amount = 0.0f;
        }
        final float inverse = 1.0f - amount;
        amount /= 3.0f;
        int pixelCount = super.getPixelCount();
        for (int i = 0; i < pixelCount; ++i) {
            float avg = amount * (pixels[i].red + pixels[i].green + pixels[i].blue);
            buffer.setByte(i * 4 + 0, (int)(backup[i].red * inverse + avg));
            buffer.setByte(i * 4 + 1, (int)(backup[i].green * inverse + avg));
            buffer.setByte(i * 4 + 2, (int)(avg + backup[i].blue * inverse));
        }
        this.textureHandle = TextureCache.getInstance().register(this);
        this.dirty = true;
    }

    /**
     * Without wave mode, covers the destination with 64 by 64 texel tiles, each mapping the next
     * 64 source texels, and sends them in one batched draw. Tiles start only left of x 480 and
     * above y 320, but each tile is written whole.
     */
    public void drawTiles(float dstX, float dstY, float srcX, float srcY, float w, float h) {
        if (this.tiled) {
            this.drawQuad(dstX, dstY, srcX, srcY, w, h, 0, false, false);
            return;
        }
        if (srcX > this.textureWidth || srcY > this.textureHeight) {
            return;
        }
        if (srcX + w > this.textureWidth) {
            w = this.textureWidth - srcX;
        }
        if (srcY + h > this.textureHeight) {
            h = this.textureHeight - srcY;
        }
        if (this.needsFlush) {
            super.upload();
            this.needsFlush = false;
        }
        // Sized for (w / 64 + 1) by (h / 64 + 1) quads of four 12-byte vertices, so w 130 and h 64
        // leave room for 3 by 2 quads.
        BufferCursor fv = GlRenderer.allocateBuffer(((int)w / 64 + 1) * 12 * ((int)h / 64 + 1) * 4);
        // number of vertices written so far
        int idx = 0;
        int maxX = (int)(dstX + w);
        if (maxX > 480) {
            maxX = 480;
        }
        int maxY = (int)(dstY + h);
        if (maxY > 320) {
            maxY = 320;
        }
        int curSrcX = (int)srcX;
        int curSrcY = (int)srcY;
        // Each row starts again from the same source x, so tile columns line up with source
        // columns.
        for (int curDstY = (int)dstY; curDstY < maxY; curDstY += 64) {
            int startSrcX = curSrcX;
            for (int curDstX = (int)dstX; curDstX < maxX; curDstX += 64) {
                fv.putShort(idx * 12 + 8, curDstX);
                fv.putShort(idx * 12 + 10, curDstY);
                fv.putFloat(idx * 12 + 0, curSrcX / this.textureWidth);
                fv.putFloat(idx * 12 + 4, curSrcY / this.textureHeight);
                fv.putShort((idx + 1) * 12 + 8, curDstX);
                fv.putShort((idx + 1) * 12 + 10, curDstY + 64);
                fv.putFloat((idx + 1) * 12 + 0, curSrcX / this.textureWidth);
                fv.putFloat((idx + 1) * 12 + 4, (curSrcY + 64) / this.textureHeight);
                fv.putShort((idx + 2) * 12 + 8, curDstX + 64);
                fv.putShort((idx + 2) * 12 + 10, curDstY);
                fv.putFloat((idx + 2) * 12 + 0, (curSrcX + 64) / this.textureWidth);
                fv.putFloat((idx + 2) * 12 + 4, curSrcY / this.textureHeight);
                fv.putShort((idx + 3) * 12 + 8, curDstX + 64);
                fv.putShort((idx + 3) * 12 + 10, curDstY + 64);
                fv.putFloat((idx + 3) * 12 + 0, (curSrcX + 64) / this.textureWidth);
                fv.putFloat((idx + 3) * 12 + 4, (curSrcY + 64) / this.textureHeight);
                idx += 4;
                curSrcX += 64;
            }
            curSrcX = startSrcX;
            curSrcY += 64;
        }
        // idx >> 2 is the number of quads written.
        GlRenderer.drawBuffered(5, 10486019, 4, idx >> 2, fv);
    }

    /**
     * Sets the add colours to the saved ones plus the given offsets, clamped to -255..255.
     * Example: saved red 200 plus 100 gives 255.
     */
    public void addSavedColor(long red, long green, long blue) {
        red += this.savedAddRed;
        green += this.savedAddGreen;
        blue += this.savedAddBlue;
        if (red > 255L) {
            red = 255L;
        }
        if (red < -255L) {
            red = -255L;
        }
        if (green > 255L) {
            green = 255L;
        }
        if (green < -255L) {
            green = -255L;
        }
        if (blue > 255L) {
            blue = 255L;
        }
        if (blue < -255L) {
            blue = -255L;
        }
        this.addRed = (int)red;
        this.addGreen = (int)green;
        this.addBlue = (int)blue;
    }

    @Override
    public int getMode() {
        return this.mode;
    }

    /**
     * Sets the fade for the next draw, clamped to 0..1; the saved fade is not changed.
     */
    public void setAlpha(float a) {
        if (a > 1.0f) {
            a = 1.0f;
        }
        if (a < 0.0f) {
            a = 0.0f;
        }
        this.fadeAlpha = a;
    }

    /** An alpha from 0 (clear) to 255 (opaque), as the picture's brightness. */
    public void setAlpha(int alpha) {
        this.setBrightness(alpha);
    }

    /**
     * amount is capped at 16, and the buffers are recomputed only when the type or amount changes.
     * Type 2 moves each loaded channel toward 255 by amount/16, and type 3 moves it toward 0: for
     * a channel of 100 and amount 8, type 2 gives 100 + 155 * 8 / 16 = 177 and type 3 gives 50. In
     * mode 1 the buffers are left as they are, but dirty is still set.
     */
    public void setEffect(int type, int amount) {
        if (amount > 16) {
            amount = 16;
        }
        boolean rebuild = false;
        switch (type) {
            case 2: {
                if (this.lastEffect != type || this.lastAmount != amount) {
                    if (this.mode != 1) {
                        for (int i = 0; i < this.levelCount; ++i) {
                            StridedByteBuffer buffer = super.getLevelBuffer(i);
                            int pixelCount = super.getPixelCount();
                            for (int j = 0; j < pixelCount; ++j) {
                                // Works on a copy of the loaded pixel, so frames keeps the
                                // original for the next call.
                                RgbaColor c = new RgbaColor(this.frames[i][j]);
                                c.red += (255 - c.red) * amount / 16;
                                if (c.red >= 255) {
                                    c.red = 255;
                                }
                                c.green += (255 - c.green) * amount / 16;
                                if (c.green >= 255) {
                                    c.green = 255;
                                }
                                c.blue += (255 - c.blue) * amount / 16;
                                if (c.blue >= 255) {
                                    c.blue = 255;
                                }
                                buffer.setByte(j * 4 + 0, c.red);
                                buffer.setByte(j * 4 + 1, c.green);
                                buffer.setByte(j * 4 + 2, c.blue);
                                // Alpha is copied from frames unchanged.
                                buffer.setByte(j * 4 + 3, c.alpha);
                            }
                        }
                    }
                    rebuild = true;
                    break;
                }
                break;
            }
            case 3: {
                if (this.lastEffect != type || this.lastAmount != amount) {
                    if (this.mode != 1) {
                        for (int i = 0; i < this.levelCount; ++i) {
                            StridedByteBuffer buffer = super.getLevelBuffer(i);
                            int pixelCount = super.getPixelCount();
                            for (int j = 0; j < pixelCount; ++j) {
                                RgbaColor c = new RgbaColor(this.frames[i][j]);
                                c.red -= c.red * amount / 16;
                                if (c.red < 0) {
                                    c.red = 0;
                                }
                                c.green -= c.green * amount / 16;
                                if (c.green < 0) {
                                    c.green = 0;
                                }
                                c.blue -= c.blue * amount / 16;
                                if (c.blue < 0) {
                                    c.blue = 0;
                                }
                                buffer.setByte(j * 4 + 0, c.red);
                                buffer.setByte(j * 4 + 1, c.green);
                                buffer.setByte(j * 4 + 2, c.blue);
                                buffer.setByte(j * 4 + 3, c.alpha);
                            }
                        }
                    }
                    rebuild = true;
                    break;
                }
                break;
            }
            default: {
                // Leaving type 2 or 3 writes frames back to the level buffers and sets dirty.
                if (this.lastEffect == 2 || this.lastEffect == 3) {
                    this.rebuildFrames();
                    rebuild = true;
                    break;
                }
                break;
            }
        }
        if (rebuild) {
            this.dirty = true;
        }
        // Stored on every call, so a repeated call with the same type and amount does nothing.
        this.lastEffect = type;
        this.lastAmount = amount;
    }

    @Override
    public Object clone() {
        try {
            // Returns null if the superclass refuses the copy.
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void fadeTo(float amount) {
        // setFade with the brightness adjusted as well.
        this.setFade(amount, true);
    }

    /**
     * Writes the alpha byte of one pixel in the current level. Re-registering and setting dirty
     * happen only when the byte actually changed.
     */
    public void setPixelAlpha(int index, int value) {
        int texIndex = this.getLevel();
        if (texIndex < 0) {
            texIndex = 0;
        }
        StridedByteBuffer buffer = super.getLevelBuffer(texIndex);
        if (buffer != null) {
            // Alpha is the fourth byte of each 4-byte pixel.
            int i = index * 4 + 3;
            boolean changed = buffer.getByte(i) != value;
            buffer.setByte(i, value);
            if (changed) {
                this.textureHandle = TextureCache.getInstance().register(this);
                this.dirty = true;
            }
        }
    }

    @Override
    public void setLevel(int level) {
        // Only the top is clamped, to levelCount - 1; a negative level is passed on unchanged.
        if (level >= this.levelCount) {
            level = this.levelCount - 1;
        }
        super.setLevel(level);
    }

    @Override
    public void setLevelCount(int newLevelCount) {
        // Keeps this class's count and MeshBuffer's levelTotal equal. frames has only 48 slots, so
        // higher counts have no loaded copy to index.
        this.levelCount = newLevelCount;
        super.levelTotal = newLevelCount;
    }

    public void onRefresh(int index) {
    }

    /**
     * Copies 16 loaded pixels, starting at index * 16 of the current level, into pixels 0 to 15 of
     * its buffer, alpha included. Example: index 2 copies entries 32 to 47.
     */
    public void loadPalette(int index) {
        int levelParam = this.getLevel();
        if (levelParam < 0) {
            levelParam = 0;
        }
        StridedByteBuffer buffer = super.getLevelBuffer(levelParam);
        for (int i = 0; i < 16; ++i) {
            buffer.setByte(i * 4 + 0, this.frames[levelParam][(index << 4) + i].red);
            buffer.setByte(i * 4 + 1, this.frames[levelParam][(index << 4) + i].green);
            buffer.setByte(i * 4 + 2, this.frames[levelParam][(index << 4) + i].blue);
            buffer.setByte(i * 4 + 3, this.frames[levelParam][(index << 4) + i].alpha);
        }
        this.textureHandle = TextureCache.getInstance().register(this);
        this.dirty = true;
    }

    public void markDirty() {
        this.dirty = true;
    }

    public void setBrightness(int value) {
        // Clamped to 0..255; drawQuad applies it as alpha when no fade is set.
        this.brightness = DataUtil.clamp(value, 0, 255);
    }

    /** Brightness as a level from 0 (dark) to 1 (full). */
    public void setBrightness(float level) {
        this.setBrightness((int)(level * 255.0f));
    }

    /** A brightness fade ends: the picture takes back the state saveState stored. */
    public void stopFade() {
        this.restoreState();
    }

    /** A brightness fade is dropped: the picture shows at full brightness. */
    public void clearFade() {
        this.setBrightness(255);
    }

    public void adjustBrightness(int delta) {
        // Example: brightness 250 and delta 10 stay at 255.
        this.brightness = DataUtil.clamp(this.brightness + delta, 0, 255);
    }

    public void invalidate() {
        // mipLevel -1 never matches a real level, so the next mode 0 draw calls setLevel, and
        // needsFlush forces an upload before that draw.
        this.mipLevel = -1;
        this.needsFlush = true;
    }

    public void flush() {
        // Uploads pending level changes now instead of at the next draw.
        if (this.needsFlush) {
            super.upload();
            this.needsFlush = false;
        }
    }

    public void stopWave() {
        this.tiled = false;
        // Resets the phase base, so enabling the wave again starts from phase 0.
        this.wavePhaseBase = 0.0f;
    }
}
