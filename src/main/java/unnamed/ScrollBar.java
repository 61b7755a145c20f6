/*
 * Draws a vertical scroll bar from six sprites and lets a touch drag its knob. The track and the
 * knob are each built from an end cap, a stretched middle and a flipped end cap. layout sizes the
 * track and knob from the given height and value range; setScrollPosition moves the three knob
 * sprites along the track; scrollTo turns touch flags into that movement.
 */
package unnamed;

public class ScrollBar extends Task implements UiComponent {
    private static final String[] imagePaths = {
        "common/ScrollBar/scrollbar01_bg_end.png",
        "common/ScrollBar/scrollbar01_bg.png",
        "common/ScrollBar/scrollbar01_bg_end.png",
        "common/ScrollBar/scrollbar01_knob_end.png",
        "common/ScrollBar/scrollbar01_knob.png",
        "common/ScrollBar/scrollbar01_knob_end.png"
    };

    private GraphicsSprite[] parts = new GraphicsSprite[6];
    private int trackLength = 0;
    private float maxValue = 0.0f;
    private float minValue = 0.0f;
    private float knobLength = 0.0f;
    private float scrollOffset = 0.0f;
    /**
     * As a member of a menu's component group (UiComponent): its id, the rectangle last laid out
     * (centre x, y, the whole height) and whether a touch is dragging it.
     */
    private int id = -1;
    private float barX;
    private float barY;
    private float barHeight;
    private boolean dragging = false;

    public ScrollBar() {
        setTag("ScrollBar");
    }

    @Override
    public void onAttach() {
        for (int i = 0; i < 6; i++) {
            this.parts[i] = (GraphicsSprite) AppController.graphicRenderer.addImage(new GraphicsSprite());
            this.parts[i].loadTextureAuto(imagePaths[i]);

            // Indices 2 and 5 reuse the end-cap image, flipped with MILLOR_H, as the lower caps.
            if ((i == 2 || i == 5)) {
                this.parts[i].setFlipMode(AnimationSprite.FlipMode.MILLOR_H);
            }
        }
    }

    public void setScrollPosition(float value) {
        // The value is mapped to 0..1 over the range from minValue to maxValue - trackLength, then
        // centred and scaled to the knob's free travel. For example, trackLength 200 and
        // knobLength 50 give offsets from +75 at minValue to -75 at the end of the range.
        float pos = MathUtil.round((MathUtil.clamp((value - this.minValue) / (this.maxValue - this.trackLength), 0.0f, 1.0f) - 0.5f) * -1.0f * (this.trackLength - this.knobLength));

        this.parts[4].setOffset(0, pos, 0);
        this.parts[3].setOffset(0, pos, 0);
        this.parts[5].setOffset(0, pos, 0);
    }

    public void layout(int width, int height, float x, float y, float z, float maxVal, float minVal) {
        this.maxValue = maxVal;
        this.minValue = minVal;
        this.barX = x;
        this.barY = y;
        this.barHeight = height;

        PngResource resource = AppController.resourceManager.getTexture("TripleTriad/Graphics/" + imagePaths[0]);

        if (resource != null) {
            // trackLength excludes both end caps. For example, a height of 216 with 8-high caps
            // gives 200, while barHeight keeps the full 216 for hit tests.
            height -= resource.getHeight() * 2;
        }

        this.trackLength = height;
        x = MathUtil.round(x);
        y = MathUtil.round(y);

        // Each middle piece is 2.4 units taller than its span, and each cap sits 4 units beyond
        // its end, centred on x and y.
        this.parts[1].setSizeKeepPivot(8, (int) (height + (8 * 0.3f)));
        this.parts[1].setPosition(x, y, z);
        this.parts[0].setSizeKeepPivot(8, 8);
        this.parts[0].setPosition(x, height * 0.5f + (8 * 0.5f) + y, z);
        this.parts[2].setSizeKeepPivot(8, 8);
        this.parts[2].setPosition(x, -height * 0.5f - (8 * 0.5f) + y, z);

        // The knob's share of the track is trackLength over maxValue, capped at 1. For example,
        // 200 over 800 gives 0.25 and a 50-unit knob.
        this.knobLength = MathUtil.clamp(this.trackLength / this.maxValue, 0.0f, 1.0f) * height;

        this.parts[4].setSizeKeepPivot(8, (int) (this.knobLength + (8 * 0.3f)));
        this.parts[4].setPosition(x, y, z - 0.1f);
        this.parts[3].setSizeKeepPivot(8, 8);
        this.parts[3].setPosition(x, this.knobLength * 0.5f + (8 * 0.5f) + y, z - 0.1f);
        this.parts[5].setSizeKeepPivot(8, 8);
        this.parts[5].setPosition(x, -this.knobLength * 0.5f - (8 * 0.5f) + y, z - 0.1f);
    }

    public void setId(int value) {
        this.id = value;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * The bar is 8 wide, as layout draws it.
     */
    @Override
    public boolean contains(int x, int y) {
        return Math.abs(x - this.barX) <= 4.0f && Math.abs(y - this.barY) <= this.barHeight * 0.5f;
    }

    /**
     * A touch at x, y with its flags (1 press, 2 move, 4 release): a press on the bar starts a
     * drag, a move while dragging scrolls to y along the track (its top end shows minValue), a
     * release ends the drag.
     */
    public void scrollTo(int x, int y, int flags) {
        // Release is checked first, so flags with both 1 and 4 set end the drag.
        if ((flags & 4) != 0) {
            this.dragging = false;
        } else if ((flags & 1) != 0) {
            this.dragging = contains(x, y);
        } else if ((flags & 2) != 0 && this.dragging) {
            // A y at barY - trackLength / 2 gives 0 and minValue; a y at barY + trackLength / 2
            // gives 1 and the end of the range.
            float fraction = MathUtil.clamp((y - (this.barY - this.trackLength * 0.5f)) / this.trackLength, 0.0f, 1.0f);
            setScrollPosition(this.minValue + fraction * (this.maxValue - this.trackLength));
        }
    }

    public void show() {
        for (int i = 0; i < 6; i++) {
            this.parts[i].show();
        }
    }

    public void hide() {
        for (int i = 0; i < 6; i++) {
            this.parts[i].hide();
        }
    }
}
