package unnamed;

public class ScrollBar extends Task {
    private static final String[] imagePaths = {
        "common/ScrollBar/scrollbar01_bg_end.png",
        "common/ScrollBar/scrollbar01_bg.png",
        "common/ScrollBar/scrollbar01_bg_end.png",
        "common/ScrollBar/scrollbar01_knob_end.png",
        "common/ScrollBar/scrollbar01_knob.png",
        "common/ScrollBar/scrollbar01_knob_end.png"
    };

    /**
     * Indexes 0, 1, 2 are the track's top cap, body and bottom cap. Indexes 3, 4, 5 are the
     * knob's.
     */
    private GraphicsSprite[] parts = new GraphicsSprite[6];
    private int trackLength = 0;
    private float maxValue = 0.0f;
    private float minValue = 0.0f;
    private float knobLength = 0.0f;
    private float scrollOffset = 0.0f;

    public ScrollBar() {
        setTag("ScrollBar");
    }

    @Override
    public void onAttach() {
        for (int i = 0; i < 6; i++) {
            this.parts[i] = (GraphicsSprite) AppController.viewManager.addImage(new GraphicsSprite());
            this.parts[i].loadTextureAuto(imagePaths[i]);

            // The bottom caps reuse the end image, mirrored.
            if ((i == 2 || i == 5)) {
                this.parts[i].setFlipMode(AnimationSprite.FlipMode.MILLOR_H);
            }
        }
    }

    public void setScrollPosition(float value) {
        // Maps value to a knob offset from the track centre. With track 200, max 400, min 0 and
        // knob 100: value 0 gives +50, value 100 gives 0, value 200 gives -50.
        float pos = MathUtil.round((MathUtil.clamp((value - this.minValue) / (this.maxValue - this.trackLength), 0.0f, 1.0f) - 0.5f) * -1.0f * (this.trackLength - this.knobLength));

        this.parts[4].setOffset(0, pos, 0);
        this.parts[3].setOffset(0, pos, 0);
        this.parts[5].setOffset(0, pos, 0);
    }

    public void layout(int width, int height, float x, float y, float z, float maxVal, float minVal) {
        this.maxValue = maxVal;
        this.minValue = minVal;

        PngResource resource = AppController.dataLoader.getTexture("TripleTriad/Graphics/" + imagePaths[0]);

        if (resource != null) {
            // When the cap image loads, the track is the height left after removing two cap
            // heights.
            height -= resource.getHeight() * 2;
        }

        this.trackLength = height;
        x = MathUtil.round(x);
        y = MathUtil.round(y);

        // The body is 2.4 units longer than the track before truncation to an int.
        this.parts[1].setSizeKeepPivot(8, (int) (height + (8 * 0.3f)));
        this.parts[1].setPosition(x, y, z);
        this.parts[0].setSizeKeepPivot(8, 8);
        this.parts[0].setPosition(x, height * 0.5f + (8 * 0.5f) + y, z);
        this.parts[2].setSizeKeepPivot(8, 8);
        this.parts[2].setPosition(x, -height * 0.5f - (8 * 0.5f) + y, z);

        // The knob's share of the track is trackLength / maxValue, clamped to 0..1: track 200 and
        // max 400 give a 100-unit knob.
        this.knobLength = MathUtil.clamp(this.trackLength / this.maxValue, 0.0f, 1.0f) * height;

        this.parts[4].setSizeKeepPivot(8, (int) (this.knobLength + (8 * 0.3f)));
        this.parts[4].setPosition(x, y, z - 0.1f);
        this.parts[3].setSizeKeepPivot(8, 8);
        this.parts[3].setPosition(x, this.knobLength * 0.5f + (8 * 0.5f) + y, z - 0.1f);
        this.parts[5].setSizeKeepPivot(8, 8);
        this.parts[5].setPosition(x, -this.knobLength * 0.5f - (8 * 0.5f) + y, z - 0.1f);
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
