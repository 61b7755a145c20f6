/*
 * Decodes a packed object attribute entry into size, flip, position, tile and palette fields, and
 * then draws it either as a grid of 8x8 cells from a Renderer3 or through the drawing objects held
 * in an ObjState. setFader and setWindows must run before setup and render, since setup reads the
 * fader and render reads both window layers. setup copies the given slot into its own state and
 * chooses a render group from the priority bits. It then routes that group to the state's sprite,
 * to its animation, or to this object's own group membership in the RenderQueue. render tests each
 * drawn piece against the two window layers and logs pieces that fall outside. release leaves the
 * group and clears the renderer.
 */
package unnamed;

public class ObjRenderer extends EventSource implements MeshOwner {

    private ObjState state;
    private Renderer3 renderer;        // sprite source for plain OBJ drawing
    private int group;                     // current render group (-1 if none)
    private Fader fader;               // blend state
    /**
     * render reads indexes 0 and 1 directly, so the array must hold two non-null entries.
     */
    private ClipWindow windows[];          // window layers 0 and 1
    private int layoutMode;                // tile mapping (0 = rows of 32 tiles, otherwise consecutive)
    private int tileStep;                  // 16 for 16-color OBJ, 1 for 256-color OBJ
    private int objWidth;                  // sprite width in pixels (from size table)
    private int objHeight;                 // sprite height in pixels (from size table)
    private int posX;                      // screen X position (converted from 9-bit)
    private int posY;                      // screen Y position (converted from 8-bit)
    /**
     * Only set in setup: the three-bit field, plus 8 for bit 12 and plus 16 for bit 13, e.g. 3
     * with bit 12 set gives 11.
     */
    private int flipOffset;                // affine parameter index plus flip bits
    private int baseAddr;                  // first tile index
    private int paletteOffset;             // palette bank for 16-color OBJ
    private boolean objWindow;             // OBJ window mode
    private boolean mosaic;                // mosaic enabled
    private boolean affine;                // rotation/scaling enabled
    private boolean blendEnabled;          // alpha blending enabled
    private boolean flipH;                 // horizontal flip (non-affine)
    private boolean flipV;                 // vertical flip (non-affine)

    // Render group for each OBJ priority
    final int[] objSizes = { 11, 9, 7, 2 };

    /**
     * fader and windows stay null until setFader and setWindows are called.
     */
    public ObjRenderer() {
        state = new ObjState();
        renderer = null;
        group = -1;
        alphaColor = -1;
    }

    /**
     * Only modes 0 and 1 change the blend function; any other value keeps the state left by
     * GlUtils.setupStates.
     */
    private void applyBlend(int blendMode) {
        switch (blendMode) {
            case 0:
                // Standard alpha blending
                GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                break;

            case 1:
                // Additive blending
                GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
                break;
        }
    }

    private void getObjSize(ObjAttributes entry, int[] outW, int[] outH) {
        try {
            // Rows are indexed by shape and columns by size, giving {width, height}, e.g. shape 1
            // with size 2 gives 32 by 16.
            int[][][] objSizeTable = {
                {{8, 8}, {16, 16}, {32, 32}, {64, 64}},
                {{16, 8}, {32, 8}, {32, 16}, {64, 32}},
                {{8, 16}, {8, 32}, {16, 32}, {32, 64}}
            };
            outW[0] = objSizeTable[entry.attr0.twoBits14][entry.attr1.twoBits14][0];
            outH[0] = objSizeTable[entry.attr0.twoBits14][entry.attr1.twoBits14][1];
        } catch (Exception e) {
            // An index outside the table lands here and leaves the outputs untouched; setup passes
            // fresh arrays, so the size becomes 0 by 0 and render's cell loops draw nothing.
            DiagnosticLog.log("GetSize Error ap.m_attr0.m_objShape=" + entry.attr0.twoBits14 + " ap.m_attr1.m_objSize=" + entry.attr1.twoBits14);
        }
    }

    // Move to another render group, releasing the current one first
    public void setGroup(int newGroup, RenderQueue system) {
        // Returning early on the same group keeps the listeners from being attached twice.
        if (newGroup == group) {
            return;
        }
        // release also clears renderer, which is why setup assigns renderer only after this call.
        release(system);
        group = newGroup;
        system.attachRenderer(group, getListeners());
    }

    /**
     * Needs setFader first, since the fader is read below; the slot is copied first because every
     * later routing decision reads state.
     */
    public void setup(int layoutMode, Renderer3 sprite, ObjAttributes oam, RenderQueue particleSystem, ObjState slot) {
        int color;

        state.copyFrom(slot);

        // One-element arrays act as out-parameters for getObjSize.
        int[] wh = new int[1];
        int[] hh = new int[1];
        getObjSize(oam, wh, hh);
        objWidth = wh[0];
        objHeight = hh[0];

        // bit13 clear gives tileStep 16 and set gives 1; tileStep decides paletteOffset below and
        // how far render advances the tile index per cell.
        tileStep = (oam.attr0.bit13 == 0) ? 16 : 1;

        if (tileStep == 1) {
            DiagnosticLog.log("256 color OBJ");
            Assert.failCode(0);
        }

        // Mosaic and OBJ window mode are reported through Assert.check; an OBJ window entry is
        // never drawn, because render returns at once.
        mosaic = (oam.attr0.bit12 != 0);
        if (mosaic) {
            Assert.check(false, "OBJモザイクに設定された");
        }

        objWindow = (oam.attr0.twoBits10 == 2);
        if (objWindow) {
            Assert.check(false, "OBJ WINDOW\n");
        }

        // Affine entries fold bits 12 and 13 into flipOffset and turn off both flips, while plain
        // entries use those bits as horizontal and vertical flips.
        affine = (oam.attr0.bit8 != 0);
        if (affine) {
            flipOffset = oam.attr1.threeBits9;
            if (oam.attr1.bit12 != 0) {
                flipOffset += 8;
            }
            if (oam.attr1.bit13 != 0) {
                flipOffset += 16;
            }
            flipV = false;
            flipH = false;
        } else {
            flipOffset = 0;
            flipH = (oam.attr1.bit12 != 0);
            flipV = (oam.attr1.bit13 != 0);
        }

        // The 9-bit X wraps to negative from 240 upward, e.g. 500 becomes -12.
        posX = oam.attr1.low9;
        if (posX >= 240) {
            posX -= 512;
        }
        // The 8-bit Y wraps from 160 upward, e.g. 200 becomes -56.
        posY = oam.attr0.low8;
        if (posY >= 160) {
            posY -= 256;
        }

        baseAddr = oam.attr2.low10;
        // The palette bank is taken only when tileStep is 16; otherwise it is 0.
        paletteOffset = (tileStep == 1) ? 0 : oam.attr2.fourBits12;

        blendEnabled = fader.isFlag4InMode1();

        if (!blendEnabled) {
            int objMode = oam.attr0.twoBits10;
        }

        // Without blending the color stays -1; with it, countA / 16 is clamped to 1 and scaled to
        // 0..255 as the alpha over white, e.g. a count of 8 gives 127 and 0x7FFFFFFF.
        alphaColor = -1;
        if (blendEnabled) {
            alphaColor = 0xffffff;
            float countA = fader.getCountA() / 16.0f;
            if (countA > 1.0f) {
                countA = 1.0f;
            }
            int alpha = (int)(countA * 255.0f);
            alphaColor = alpha << 24 | alphaColor;
        }

        // The priority bits choose the group, e.g. 0 gives 11 and 3 gives 2.
        color = objSizes[oam.attr2.twoBits10];

        if (state.source != null && state.subFlags >= 0) {
            color = state.subFlags;
        }

        // Coordinates are doubled and moved by -240 and -160, e.g. posX 10 and posY 20 give -220
        // and -120.
        if (state.sprite != null) {
            int spriteX = state.posX * 2;
            int spriteY = (state.posY * 2) - 0;
            state.sprite.setPosition(state.shape, spriteX - 240, spriteY - 160);
            state.sprite.stop(state.shape);
            state.sprite.setTexture(state.shape, color);
            state.sprite.resume(state.shape);
        } else if (state.source != null && state.animation != null) {
            // Without a sprite but with a source and an animation, the group goes to the
            // animation's slot instead.
            int spriteX = state.posX * 2;
            int spriteY = (state.posY * 2) - 0;
            state.animation.setOffset(spriteX - 240, spriteY - 160);
            state.animation.setSlot(-1);
            state.animation.setSlot(color);
            state.animation.reset();
        } else {
            // Only when the state has no drawing object does this object itself join the render
            // group.
            setGroup(color, particleSystem);
        }

        // Set after setGroup because release, called inside it, nulls renderer.
        renderer = sprite;
        this.layoutMode = layoutMode;
    }

    // Free the render group and detach from the particle system
    public void release(RenderQueue particleSystem) {
        if (group >= 0) {
            particleSystem.detachRenderer(group, getListeners());
        }
        group = -1;
        renderer = null;
    }

    public void setFader(Fader obj) {
        fader = obj;
    }

    public void setWindows(ClipWindow wa[]) {
        windows = wa;
    }

    private int alphaColor;

    @Override
    public void render() {
        // Reads as (no renderer and no source) or OBJ window mode; either case draws nothing.
        if (renderer == null && state.source == null || objWindow) {
            return;
        }

        GlUtils.setupStates();

        // A zero speed keeps the blend state from GlUtils.setupStates.
        if (state.speed != 0) {
            applyBlend(state.speed);
        }

        // An active state draws with its own order value as the color; otherwise the fader-derived
        // alphaColor from setup is used.
        GlRenderer.setColorInt(state.active ? state.order : alphaColor);
        boolean blend = blendEnabled;

        // The source path works in doubled coordinates from state; the other branch draws 8x8
        // cells from the decoded attribute fields.
        if (state.source != null) {
            Renderer3 sprite = state.source;
            sprite.setEffect(0, fader.getCountC());

            int x;
            int y;
            int dh;
            int v;
            int y_s;

            // The usesAlpha path skips the window test and always draws, positioning each part
            // itself below.
            if (state.usesAlpha) {
                x = 0;
                y = 0;
                dh = 1;
                y_s = 0;
            } else {
                // A horizontal flip mirrors the owner offset and subtracts the width, e.g. posX
                // 50, offsetX 4 and width 16 give 104, or 80 when flipped.
                x = state.posX * 2;
                x += state.owner.offsetX;
                if (state.flipX) {
                    x = (state.posX * 2) - state.owner.offsetX;
                    x -= state.owner.width;
                }
                v = state.posY * 2;
                v -= 0;
                // y includes tileBase for the window test, while y_s leaves it out for
                // drawTransformed.
                y = v + state.owner.offsetY + state.tileBase;
                y_s = v;
                // dh serves as the draw flag: 1 when neither window is enabled; otherwise an
                // enabled window with OBJ enabled must cover the screen, or contain one of the
                // box's two edges on each axis.
                dh = (windows[0].isEnabled() || windows[1].isEnabled()) ? 0 : 1;
                if (dh == 0) {
                    int i;
                    for (i = 0; i < 2; i++) {
                        if (windows[i].isEnabled() && windows[i].isObjEnabled()) {
                            if (windows[i].coversScreen()) {
                                dh = 1;
                                break;
                            }
                            if ((MathUtils.inRange(x, windows[i].getLeft(), windows[i].getRight()) || 
                                 MathUtils.inRange(x + (state.owner.width - 1), windows[i].getLeft(), windows[i].getRight())) && 
                                (MathUtils.inRange(y, windows[i].getTop(), windows[i].getBottom()) || 
                                 MathUtils.inRange(y + (state.owner.height - 1), windows[i].getTop(), windows[i].getBottom()))) {
                                dh = 1;
                                break;
                            }
                        }
                    }
                }
            }

            // dh is set here only when the window test passed; the usesAlpha loop below then
            // reuses it as the part counter.
            if (dh != 0) {
                sprite.setLevel(state.priority);
                sprite.invalidate();
                if (state.usesAlpha) {
                    y_s = (state.posY * 2);
                    y_s -= 0;
                    // Each owner part is drawn as a grid of 16x16 tiles placed relative to posX *
                    // 2 and posY * 2.
                    for (dh = 0; dh < state.owner.partCount; dh++) {
                        int s = state.owner.parts[dh].srcX;
                        int t = state.owner.parts[dh].srcY;
                        int texW = 0;
                        // paletteIdx moves the source X by 16 per step and wraps it across
                        // texture-width rows, moving t by 16 per wrap, e.g. width 256, s 240 and
                        // paletteIdx 2 give s 16 and t + 16.
                        if (state.paletteIdx > 0) {
                            s = (int)(s + (state.paletteIdx * 16.0f));
                            v = sprite.getWidth();
                            while (s >= v) {
                                s -= v;
                                t = (int)(t + 16.0f);
                            }
                        } else if (state.paletteIdx < 0) {
                            s = (int)(s + (state.paletteIdx * 16.0f));
                            v = sprite.getWidth();
                            while (s < 0) {
                                s += v;
                                t = (int)(t - 16.0f);
                            }
                        }
                        // Integer division drops any remainder, so a part narrower or shorter than
                        // 16 draws no tiles.
                        int rows = state.owner.parts[dh].height / 16;
                        int cols = state.owner.parts[dh].width / 16;
                        // idx counts tiles across the whole part in row-major order, each one 16
                        // source pixels further on.
                        int idx = 0;
                        for (int jj = 0; jj < rows; jj++) {
                            for (int kk = 0; kk < cols; kk++) {
                                int ox = state.owner.parts[dh].offsetX + (kk * 16);
                                x = (state.posX * 2) + ox;
                                // The flip here uses the flags decoded in setup, not state.flipX;
                                // the extra -16 puts the tile's far edge on the mirror line.
                                if (flipH) {
                                    x = (state.posX * 2) - ox;
                                    x -= 16;
                                }
                                v = state.owner.parts[dh].offsetY + (jj * 16);
                                y = y_s + v;
                                if (flipV) {
                                    y = y_s - v;
                                    y -= 16;
                                }
                                // The tile's source X wraps into the next 16-pixel row whenever it
                                // passes the texture width.
                                int ds = s + (idx * 16);
                                texW = sprite.getWidth();
                                int dt = t;
                                while (ds >= texW) {
                                    ds -= texW;
                                    dt = (int)(dt + 16.0f);
                                }
                                sprite.drawWrapped(x, y, ds, dt, 16, 16, flipH, flipV);
                                idx++;
                            }
                        }
                    }
                } else if (state.tileBase != 0) {
                    // A nonzero tileBase draws through drawTransformed using y_s, and passes
                    // tileBase as the final argument.
                    sprite.drawTransformed(state.posX * 2, y_s, state.owner.offsetX, state.owner.offsetY, state.owner.srcX, state.owner.srcY, state.owner.width, state.owner.height, state.tileBase);
                } else {
                    // The single-rectangle path applies the same paletteIdx shift and wrap as the
                    // parts loop.
                    int s = state.owner.srcX;
                    int t = state.owner.srcY;
                    if (state.paletteIdx > 0) {
                        s = (int)(s + (state.paletteIdx * 16.0f));
                        v = sprite.getWidth();
                        while (s >= v) {
                            s -= v;
                            t = (int)(t + 16.0f);
                        }
                    } else if (state.paletteIdx < 0) {
                        s = (int)(s + (state.paletteIdx * 16.0f));
                        v = sprite.getWidth();
                        while (s < 0) {
                            s += v;
                            t = (int)(t - 16.0f);
                        }
                    }
                    // A non-negative sizeMode replaces the owner's source rectangle with fixed
                    // rectangles; values other than 0 and 1 are only logged and draw nothing.
                    if (state.sizeMode >= 0) {
                        switch (state.sizeMode) {
                            case 0:
                                // In case 0 a source X of 66 picks the first rectangle; any other
                                // value picks the second and also moves x one pixel left.
                                if (s == 66) {
                                    s = 358;
                                    t = 103;
                                    v = 20;
                                    dh = 20;
                                    sprite.drawWrapped(x, y, s, t, v, dh, state.flipX, state.flipY);
                                    break;
                                }
                                s = 389;
                                t = 101;
                                x--;
                                v = 22;
                                dh = 22;
                                sprite.drawWrapped(x, y, s, t, v, dh, state.flipX, state.flipY);
                                break;
                            case 1:
                                s = 416;
                                t = 102;
                                v = 32;
                                dh = 18;
                                // Case 1 always draws unflipped.
                                sprite.drawWrapped(x, y, s, t, v, dh, false, false);
                                break;
                            default:
                                DiagnosticLog.log(new StringBuilder().append("unknown specailObj ").append(state.sizeMode).toString());
                                break;
                        }
                    } else {
                        sprite.drawWrapped(x, y, s, t, state.owner.width, state.owner.height, state.flipX, state.flipY);
                    }
                }
            } else {
                // The log shows the flags decoded in setup even though this path flips with the
                // state's flags.
                DiagnosticLog.log(new StringBuilder().append("OBJ outof WINDOW x=").append(x).append(" y=").append(y).append(" flip=").append(flipH).append("/").append(flipV).toString());
            }
        } else {
            // The cell path draws an objWidth / 8 by objHeight / 8 grid of 8x8 cells, starting at
            // baseAddr.
            renderer.setEffect(0, fader.getCountC());
            // A flip starts at the far cell and steps back, e.g. a width of 32 with flipH starts
            // at posX + 24 and steps -8.
            int curX = posX;
            if (flipH) {
                curX += objWidth - 8;
            }
            int curY = posY;
            if (flipV) {
                curY += objHeight - 8;
            }
            int stepX;
            int stepY;
            stepX = flipH ? -8 : 8;
            stepY = flipV ? -8 : 8;
            int addr = baseAddr;
            for (int row = 0; row < objHeight / 8; row++) {
                int px = curX;
                int tile = addr;
                for (int col = 0; col < objWidth / 8; col++) {
                    boolean allowed;
                    allowed = true;
                    // Every cell repeats the window test on its own 8x8 box, so part of an object
                    // can be drawn while the rest is logged as outside.
                    if (windows[0].isEnabled() || windows[1].isEnabled()) {
                        allowed = false;
                    } else {
                        allowed = true;
                    }
                    if (!allowed) {
                        for (int i = 0; i < 2; i++) {
                            if (windows[i].isEnabled() && windows[i].isObjEnabled()) {
                                if (windows[i].coversScreen()) {
                                    allowed = true;
                                    break;
                                }
                                if ((MathUtils.inRange(px, windows[i].getLeft(), windows[i].getRight()) || 
                                     MathUtils.inRange(px + 7, windows[i].getLeft(), windows[i].getRight())) && 
                                    (MathUtils.inRange(curY, windows[i].getTop(), windows[i].getBottom()) || 
                                     MathUtils.inRange(curY + 7, windows[i].getTop(), windows[i].getBottom()))) {
                                    allowed = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (allowed) {
                        renderer.drawCellIndex(px, curY, tile, paletteOffset, flipH, flipV);
                    } else {
                        DiagnosticLog.log("OBJ outof WINDOW x=" + px + " y=" + curY + " flip=" + flipH + "/" + flipV);
                    }
                    px = px + stepX;
                    // With tileStep 1 the tile index advances by 2 per cell, otherwise by 1.
                    tile += tileStep == 1 ? 2 : 1;
                }
                curY = curY + stepY;
                // In layout 0 each row starts 32 tiles after the previous row's start; otherwise
                // it continues where the last row ended, e.g. two cells wide at 100 gives rows at
                // 100 and 132, or at 100 and 102.
                if (layoutMode == 0) {
                    addr += 32;
                } else {
                    addr = tile;
                }
            }

        }
    }
}
