/*
 * Plays a scrolling sea event in one of two directions: mode 0 scrolls the backdrop from source
 * row 0 to 704 and mode 1 from 704 back to 0, with EventActivity picking mode 0 for event 1 and
 * mode 1 for event 2. load opens marine.pck, builds one SpriteEffectPlayer and fills consecutive
 * slots with 17 marker sprites and then 45 particle sprites. After a 60-update delay, each update
 * runs a four-phase timer that holds and then drifts the markers, advances the scroll, redraws the
 * two wave-distorted layers and lifts the swaying particles. update returns false once the last
 * phase times out, and release frees the sprite player, the resource slot and both layers.
 */
package unnamed;

public class MarineScene extends EventScene implements Disposable
{
    /**
     * Fourteen marker points in centred coordinates; placeNodes shifts each one by (+248, +125)
     * for the screen, so the first point (0, 9) is drawn at (248, 134).
     */
    private static final PathNode[] playerPath;
    /**
     * Three further points, shifted by (+255, +148) instead, so the first point (0, 0) is drawn at
     * (255, 148).
     */
    private static final PathNode[] enemyPath;
    /**
     * One entry per particle, read in array order by initParticles; its length has to match
     * particles (45) and the count hard-coded in animateParticles.
     */
    private static final TextGlyph[] spriteFrames;
    /**
     * Counts updateWaves calls; because it is added into each row's phase, the waves keep
     * travelling even while the scroll stands still.
     */
    private int tick;
    /**
     * Countdown shared by the phases of updateScrollingUp and updateScrollingDown; each phase sets
     * it when it is entered.
     */
    private int timer;
    private boolean scrolling;
    /**
     * Updates left before the phase machine starts; load sets it to 60, and while it is positive
     * update only redraws the layers.
     */
    private int delayFrames;
    /**
     * Source row shown at the top of the screen, kept between 0 and 704; rows below 512 come from
     * layer 0 and rows from 512 on come from layer 1.
     */
    private float scrollOffset;
    /**
     * 0 selects updateScrollingUp and 1 selects updateScrollingDown; with any other value update
     * returns false as soon as the delay has run out.
     */
    private int mode;
    private int phase;
    private int baseSlot;
    private SpriteEffectPlayer sprite;
    /**
     * Two strips, each 512 source rows tall; drawLayers shows one or both of them, depending on
     * scrollOffset.
     */
    private LineStripSprite[] layers;
    /**
     * Line offset for each of the 320 screen rows; updateWaves refills it and drawLayers hands it
     * to the layers.
     */
    private float[] waveHeights;
    /**
     * Working copies that scrollNodes moves; nodes[i] is drawn in sprite slot i.
     */
    private PathNode[] nodes;
    /**
     * fixedNodes[j] is drawn in sprite slot 14 + j.
     */
    private PathNode[] fixedNodes;
    /**
     * particles[k] is drawn in sprite slot baseSlot + k; its duration field holds the sway angle
     * in degrees.
     */
    private Frame[] particles;
    /**
     * Resource slot returned by loadResource; it is -1 until load runs, and release unlocks it
     * only when it is not negative.
     */
    private int slot;
    static {
        playerPath = new PathNode[] { new PathNode(1, 0.0f, 9.0f), new PathNode(2, 14.0f, 0.0f), new PathNode(2, 44.0f, 10.0f), new PathNode(1, 52.0f, 17.0f), new PathNode(2, 35.0f, 24.0f), new PathNode(1, 28.0f, 17.0f), new PathNode(2, 28.0f, 35.0f), new PathNode(1, 12.0f, 35.0f), new PathNode(2, 5.0f, 55.0f), new PathNode(1, 34.0f, 56.0f), new PathNode(2, 50.0f, 43.0f), new PathNode(1, 68.0f, 34.0f), new PathNode(2, 55.0f, 54.0f), new PathNode(1, 62.0f, 70.0f) };
        enemyPath = new PathNode[] { new PathNode(3, 0.0f, 0.0f), new PathNode(3, 45.0f, 10.0f), new PathNode(3, 19.0f, 24.0f) };
        spriteFrames = new TextGlyph[] { new TextGlyph((char)4, (short)109, (short)200), new TextGlyph((char)4, (short)191, (short)219), new TextGlyph((char)7, (short)128, (short)222), new TextGlyph((char)6, (short)55, (short)223), new TextGlyph((char)7, (short)146, (short)225), new TextGlyph((char)4, (short)82, (short)226), new TextGlyph((char)5, (short)164, (short)228), new TextGlyph((char)4, (short)73, (short)233), new TextGlyph((char)7, (short)192, (short)236), new TextGlyph((char)5, (short)128, (short)237), new TextGlyph((char)6, (short)155, (short)247), new TextGlyph((char)4, (short)82, (short)253), new TextGlyph((char)5, (short)201, (short)256), new TextGlyph((char)4, (short)137, (short)258), new TextGlyph((char)5, (short)64, (short)256), new TextGlyph((char)6, (short)82, (short)260), new TextGlyph((char)4, (short)128, (short)267), new TextGlyph((char)4, (short)182, (short)272), new TextGlyph((char)6, (short)137, (short)278), new TextGlyph((char)6, (short)109, (short)287), new TextGlyph((char)4, (short)182, (short)290), new TextGlyph((char)8, (short)155, (short)292), new TextGlyph((char)4, (short)73, (short)299), new TextGlyph((char)7, (short)128, (short)303), new TextGlyph((char)6, (short)164, (short)306), new TextGlyph((char)5, (short)119, (short)321), new TextGlyph((char)8, (short)91, (short)331), new TextGlyph((char)6, (short)146, (short)332), new TextGlyph((char)5, (short)155, (short)338), new TextGlyph((char)4, (short)82, (short)340), new TextGlyph((char)6, (short)100, (short)342), new TextGlyph((char)4, (short)164, (short)347), new TextGlyph((char)5, (short)126, (short)351), new TextGlyph((char)7, (short)137, (short)357), new TextGlyph((char)4, (short)146, (short)362), new TextGlyph((char)4, (short)119, (short)369), new TextGlyph((char)4, (short)100, (short)372), new TextGlyph((char)6, (short)91, (short)373), new TextGlyph((char)4, (short)128, (short)378), new TextGlyph((char)4, (short)155, (short)383), new TextGlyph((char)5, (short)100, (short)387), new TextGlyph((char)6, (short)128, (short)394), new TextGlyph((char)4, (short)137, (short)401), new TextGlyph((char)4, (short)119, (short)405), new TextGlyph((char)5, (short)128, (short)424) };
    }
    /**
     * Only allocates the arrays; sprite stays null until load, so no method that uses sprite may
     * run before load.
     */
    public MarineScene(final int mode) {
        super();
        this.sprite = null;
        this.layers = new LineStripSprite[2];
        this.waveHeights = new float[320];
        this.nodes = new PathNode[14];
        this.fixedNodes = new PathNode[3];
        this.particles = new Frame[45];
        this.slot = -1;
        for (int i = 0; i < this.layers.length; ++i) {
            this.layers[i] = new LineStripSprite();
        }
        for (int i = 0; i < this.nodes.length; ++i) {
            this.nodes[i] = new PathNode();
        }
        for (int i = 0; i < this.fixedNodes.length; ++i) {
            this.fixedNodes[i] = new PathNode();
        }
        for (int i = 0; i < this.particles.length; ++i) {
            this.particles[i] = new Frame();
        }
        this.slot = -1;
        this.mode = mode;
    }
    /**
     * Must be called with the value placeNodes returns, so the particle slots start right after
     * the markers. Each particle takes its animation index from its glyph entry and doubles the
     * entry's offsets around (240, 160): the first entry (4, 109, 200) gives index 4 at (-22,
     * 240).
     */
    private void initParticles(final int startSlot) {
        this.baseSlot = startSlot;
        int chipSlot = startSlot;
        for (int i = 0; i < this.particles.length; ++i, ++chipSlot) {
            final TextGlyph glyph = MarineScene.spriteFrames[i];
            this.particles[i].index = glyph.glyph;
            this.particles[i].x = glyph.offsetX * 2 - 240;
            this.particles[i].y = glyph.offsetY * 2 - 160;
            // Random starting sway angle; for a non-negative seed it lies between 0 and 359, so
            // the particles sway out of step with each other.
            this.particles[i].duration = (int)(RandomSeed.getSeed() % 360L);
            this.sprite.play(chipSlot, this.particles[i].index, 10, 3, 1);
            this.sprite.setPosition(chipSlot, this.particles[i].x, this.particles[i].y);
            this.sprite.stop(chipSlot);
        }
    }
    /**
     * Uses slots 0-13 for the path points and 14-16 for the fixed points, and returns 17, the
     * first free slot. Copies of the static PathNode objects are stored in nodes and fixedNodes, so
     * scrollNodes leaves the shared path entries untouched.
     */
    private int placeNodes() {
        int i = 0;
        int spriteSlot = 0;
        for (PathNode[] path = MarineScene.playerPath; i < this.nodes.length; ++i, ++spriteSlot) {
            final PathNode point = path[i];
            this.sprite.play(spriteSlot, point.index, 7, 3, 1);
            this.sprite.setPosition(spriteSlot, point.x + 240.0f + 8.0f, point.y + 160.0f - 35.0f);
            this.sprite.stop(spriteSlot);
            this.nodes[i] = new PathNode(point.index, point.x, point.y);
        }
        for (int j = 0; j < this.fixedNodes.length; ++j, ++spriteSlot) {
            final PathNode point = MarineScene.enemyPath[j];
            this.sprite.play(spriteSlot, point.index, 7, 3, 1);
            this.sprite.setPosition(spriteSlot, point.x + 240.0f + 15.0f, point.y + 160.0f - 12.0f);
            this.sprite.stop(spriteSlot);
            this.fixedNodes[j] = new PathNode(point.index, point.x, point.y);
        }
        return spriteSlot;
    }
    /**
     * Moves every marker by (-6, -2) and every fixed point by (-4, -2) per call, keeping the same
     * screen shifts that placeNodes used. Over the 331 calls of phase 2, a marker's x falls by
     * 1986 and its y by 662.
     */
    private void scrollNodes() {
        int i = 0;
        int spriteSlot = 0;
        while (i < this.nodes.length) {
            final PathNode point = this.nodes[i];
            point.x -= 6.0f;
            point.y -= 2.0f;
            this.sprite.setPosition(spriteSlot, point.x + 240.0f + 8.0f, point.y + 160.0f - 35.0f);
            ++i;
            ++spriteSlot;
        }
        for (int j = 0; j < this.fixedNodes.length; ++j, ++spriteSlot) {
            final PathNode point = this.fixedNodes[j];
            point.x -= 4.0f;
            point.y -= 2.0f;
            this.sprite.setPosition(spriteSlot, point.x + 240.0f + 15.0f, point.y + 160.0f - 12.0f);
        }
    }
    /**
     * Lowers each particle's y by 2 plus a drop that depends on its animation index: index 4 or 5
     * loses 4.6 per update, 6 or 7 loses 4.4, and any other index loses 4.0. The stored x never
     * changes; only the drawn x sways, by 5 units on a sine of the angle. The angle gains 8
     * degrees per call, so one sway cycle lasts 45 updates.
     */
    private void animateParticles() {
        int i = this.baseSlot;
        // 45 equals particles.length, and the slot i advances together with k starting from
        // baseSlot.
        for (int k = 0; k < 45; ++k, ++i) {
            final Frame frame = this.particles[k];
            float drop = 0.0f;
            switch (frame.index) {
                case 4:
                case 5: {
                    drop = 2.6f;
                    break;
                }
                case 6:
                case 7: {
                    drop = 2.4f;
                    break;
                }
                default: {
                    drop = 2.0f;
                    break;
                }
            }
            frame.y -= drop;
            frame.y -= 2.0f;
            final float degToRad = MathUtils.toRadians((float)(frame.duration - 180));
            final float amplitude = 5.0f;
            final float x = frame.x + amplitude * MathUtil2.sin(degToRad);
            this.sprite.setPosition(i, x, frame.y);
            frame.duration += 8;
            frame.duration %= 360;
        }
    }
    /**
     * Fills waveHeights for the 320 screen rows: rows whose source row is 238 or less get 13-unit
     * waves, and the rest get 2-unit ripples. A tall row's phase is (tick + scrollOffset + row) ×
     * 8 degrees, so the pattern stays tied to the source image and is moved along by tick. With
     * scrollOffset 100, start becomes 0, offset 100 and end 138, so rows 0 to 138 get tall waves;
     * from scrollOffset 239 upwards every row is a ripple.
     */
    private void updateWaves() {
        ++this.tick;
        float start = -this.scrollOffset;
        final float end = 238.0f + start;
        float calmMax = 0.0f;
        float offset;
        // scrollOffset stays within 0 to 704, so start is never positive; offset carries the
        // scroll into the phase, and the fill always begins at screen row 0.
        if (start < 0.0f) {
            offset = -start;
            start = 0.0f;
        }
        else {
            offset = 0.0f;
        }
        int max;
        // Clamps the last tall row into the array, or sets -1 when no row qualifies; the increment
        // below turns max into an exclusive end, which is also the first ripple row.
        if ((max = (int)end) < 0) {
            max = -1;
        }
        else if (max >= this.waveHeights.length) {
            max = this.waveHeights.length - 1;
        }
        int angle = (int)(this.tick + offset) * 8 % 360;
        ++max;
        float calmMin = 99.0f;
        float waveMin = 99.0f;
        float waveMax = 0.0f;
        // tall waves up to the cut-off line, small ripples after it
        for (int i = (int)start; i < max; ++i) {
            this.waveHeights[i] = 13.0f * MathUtil2.sin(MathUtils.toRadians((float)(angle - 180)));
            if (this.waveHeights[i] < waveMin) {
                waveMin = this.waveHeights[i];
            }
            if (this.waveHeights[i] > waveMax) {
                waveMax = this.waveHeights[i];
            }
            angle += 8;
            angle %= 360;
            ++offset;
        }
        // The ripple phase starts at (offset + tick) × 3 degrees, using offset as it stands after
        // the tall rows, and then steps 8 degrees per row like the tall waves.
        int angle2 = (int)(offset + this.tick) * 3;
        while (max < this.waveHeights.length) {
            this.waveHeights[max] = 2.0f * MathUtil2.sin(MathUtils.toRadians((float)(angle2 - 180)));
            if (this.waveHeights[max] < calmMin) {
                calmMin = this.waveHeights[max];
            }
            if (this.waveHeights[max] > calmMax) {
                calmMax = this.waveHeights[max];
            }
            angle2 += 8;
            angle2 %= 360;
            ++max;
        }
    }
    /**
     * Recomputes the waves, so every call advances tick, and then lays out source rows from
     * scrollOffset onwards. Below 512, layer 0 shows rows scrollOffset to 511 at the top and layer
     * 1 fills the rest of the screen from its own row 0; from 512 on, only layer 1 is shown,
     * starting at row scrollOffset - 512. With scrollOffset 300, layer 0 draws 212 rows at y 0 and
     * layer 1 draws its rows 0 to 107 at y 212; at 704, layer 1 shows its rows 192 to 511.
     */
    private void drawLayers() {
        this.updateWaves();
        if (this.scrollOffset >= 512.0f) {
            this.layers[0].setPlaying(false);
            this.layers[1].setPosition(-16.0f, 0.0f);
            this.layers[1].setBounds(0.0f, this.scrollOffset - 512.0f, 512.0f, 320.0f);
            this.layers[1].setPlaying(true);
            this.layers[1].setLineOffsets(this.waveHeights);
        }
        else {
            this.layers[0].setPosition(-16.0f, 0.0f);
            float val = 512.0f - this.scrollOffset;
            if (val > 320.0f) {
                val = 320.0f;
            }
            this.layers[0].setBounds(0.0f, this.scrollOffset, 512.0f, val);
            this.layers[0].setPlaying(true);
            this.layers[0].setLineOffsets(this.waveHeights);
            if (val < 320.0f) {
                this.layers[1].setPosition(-16.0f, val);
                this.layers[1].setBounds(0.0f, 0.0f, 512.0f, 320.0f - val);
                this.layers[1].setPlaying(true);
                int n = (int)val;
                if (n >= this.waveHeights.length) {
                    n = this.waveHeights.length - 1;
                }
                // Layer 1 begins at screen row val, so it gets the offsets from that row to the
                // end of waveHeights, and its first line lines up with screen row val.
                final float[] array = new float[this.waveHeights.length - n];
                for (int i = 0; i < array.length; ++i) {
                    array[i] = this.waveHeights[n + i];
                }
                this.layers[1].setLineOffsets(array);
            }
            else {
                this.layers[1].setPlaying(false);
            }
        }
    }
    /**
     * Phase 0 arms 405 updates of waiting, and phase 2 moves the markers for 331 updates. Phase 3
     * returns false 60 updates after scrolling stops. Scrolling advances one row per update
     * regardless of phase. Keep this in step with updateScrollingDown, which differs only in scroll
     * direction.
     */
    private boolean updateScrollingUp() {
        // Phase timing counted from the first call after the delay: phase 0 runs on call 1, phase
        // 1 on calls 2 to 407, phase 2 on calls 408 to 738, and phase 3 returns false on call 799.
        switch (this.phase) {
            case 0: {
                this.timer = 405;
                ++this.phase;
                break;
            }
            case 1: {
                if (this.timer <= 0) {
                    this.timer = 330;
                    ++this.phase;
                    break;
                }
                --this.timer;
                break;
            }
            case 2: {
                this.scrollNodes();
                if (this.timer <= 0) {
                    ++this.phase;
                    this.timer = 60;
                    break;
                }
                --this.timer;
                break;
            }
            case 3: {
                if (!this.scrolling) {
                    if (this.timer <= 0) {
                        // Returns before drawLayers and animateParticles, so the final call draws
                        // nothing new.
                        return false;
                    }
                    --this.timer;
                    break;
                }
                break;
            }
        }
        // The offset reaches 705 on call 705, is clamped back to 704 and stops, so scrolling has
        // already ended when phase 3 begins at call 739, and phase 3 only counts down its 60.
        if (this.scrolling) {
            final float scrollOffset = this.scrollOffset + 1.0f;
            this.scrollOffset = scrollOffset;
            if (scrollOffset > 704.0f) {
                this.scrollOffset = 704.0f;
                this.scrolling = false;
            }
        }
        this.drawLayers();
        this.animateParticles();
        return true;
    }
    /**
     * Same phases as updateScrollingUp, but scrolling runs down from 704 and stops at 0.
     */
    private boolean updateScrollingDown() {
        switch (this.phase) {
            case 0: {
                this.timer = 405;
                ++this.phase;
                break;
            }
            case 1: {
                if (this.timer <= 0) {
                    this.timer = 330;
                    ++this.phase;
                    break;
                }
                --this.timer;
                break;
            }
            case 2: {
                this.scrollNodes();
                if (this.timer <= 0) {
                    ++this.phase;
                    this.timer = 60;
                    break;
                }
                --this.timer;
                break;
            }
            case 3: {
                if (!this.scrolling) {
                    if (this.timer <= 0) {
                        return false;
                    }
                    --this.timer;
                    break;
                }
                break;
            }
        }
        // Starting from 704, the offset drops below 0 on call 705 and is clamped, which gives the
        // same timing as the upward direction.
        if (this.scrolling) {
            --this.scrollOffset;
            if (this.scrollOffset < 0.0f) {
                this.scrollOffset = 0.0f;
                this.scrolling = false;
            }
        }
        this.drawLayers();
        this.animateParticles();
        return true;
    }
    /**
     * EventActivity.finishScene calls this after pause. load must have run first, because sprite
     * is used here without a null check.
     */
    @Override
    public void release() {
        this.sprite.release();
        this.sprite = null;
        if (this.slot >= 0) {
            Engine.getInstance().setResourceLocked(this.slot, false);
        }
        for (int i = 0; i < this.layers.length; ++i) {
            this.layers[i].release();
        }
    }
    /**
     * During fades only the backdrop is redrawn; drawLayers still advances tick, so the waves move
     * while the scroll, the markers and the particles stay where they are.
     */
    @Override
    public void onEvent(final int delta, final int fadeEffect, final int flags) {
        this.drawLayers();
    }
    /**
     * Order matters here: the sprite player must exist before placeNodes and initParticles, and
     * the 17 that placeNodes returns becomes the first particle slot. Layer i draws through sprite
     * i of the player.
     */
    @Override
    public void load() {
        DiagnosticLog.log("Evt26");
        Engine.getInstance().setClearColor(-16777216);
        this.slot = Engine.getInstance().loadResource(3, "marine.pck");
        final int[] array = new int[1];
        final StridedByteBuffer ana = Engine.getInstance().loadBitmap(this.slot, "marine.ana", array);
        final int length = array[0];
        this.sprite = new SpriteEffectPlayer(ana, length, 3, 1);
        for (int i = 0; i < this.layers.length; ++i) {
            this.layers[i].setRenderer(this.sprite.getSprite(i));
            this.layers[i].setPlaying(false);
            this.layers[i].bindTexture(1);
        }
        this.initParticles(this.placeNodes());
        this.tick = 0;
        this.phase = 0;
        this.timer = 0;
        this.delayFrames = 60;
        this.scrolling = true;
        // Mode 0 starts at the top row and mode 1 at the lower limit, so both directions cover the
        // same 704 rows.
        this.scrollOffset = ((this.mode == 0) ? 0.0f : 704.0f);
        // Draws once here so the first frame already shows the backdrop before any update runs.
        this.drawLayers();
        SeManager.stopSystemSe(29);
    }
    @Override
    public void pause() {
    }
    @Override
    public void resume() {
    }
    /**
     * For the first 60 calls only the layers are redrawn, while the phase machine, the scroll and
     * the particles wait; after that, each call runs one step of the direction that mode selects.
     */
    @Override
    public boolean update() {
        if (this.delayFrames > 0) {
            --this.delayFrames;
            this.drawLayers();
            return true;
        }
        switch (this.mode) {
            case 0: {
                return this.updateScrollingUp();
            }
            case 1: {
                return this.updateScrollingDown();
            }
            default: {
                return false;
            }
        }
    }
}
