/*
 * Covers the screen with a square sprite that fades between transparent and solid white or black.
 * The layer number picks the work done on each onUpdate: 0 does nothing, 1 runs fadeOut and 2 runs
 * fadeIn. startFadeOut and startFadeIn store the color and speed, then switch the layer. The fade
 * method starts the sprite change when getElapsed() is 0, then returns to layer 0 once the sprite
 * stops reporting persistent. onAttach must run before any method that touches fadeImage, and
 * holding records whether the last request left the screen covered.
 */
package unnamed;

public class ScreenFade extends MenuTask {

    /*! Fade Color */
    public enum FadeColor {
        WHITE,
        BLACK,
        /**
         * NUM has no entry in FADE_COLORS, so passing it to any method that indexes by ordinal
         * throws ArrayIndexOutOfBoundsException.
         */
        NUM,
    }

    /*! Fade Speed */
    public enum FadeSpeed {
        SLOW,
        NORMAL,
        FAST,
        /**
         * NUM has no entry in FADE_DURATIONS, so passing it as a speed indexes past the array when
         * the fade starts.
         */
        NUM,
    }

    /* Color settings */
    private static final RgbColor[] FADE_COLORS = {
            new RgbColor(255, 255, 255),    // WHITE
            new RgbColor(0, 0, 0),          // BLACK
    };

    /* Speed settings */
    private static final int[] FADE_DURATIONS = {
            5,  // SLOW
            10, // NORMAL
            20, // FAST
    };

    /**
     * Created only in onAttach; every public method except isFading and isHolding dereferences it,
     * so they must not be called before attach.
     */
    private Sprite fadeImage;
    private FadeColor fadeColor;
    private FadeSpeed fadeSpeed;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set true by setTypeId and startFadeIn, and false by startFadeOut and reset; it changes when
     * the request is accepted, not when the fade finishes.
     */
    private boolean holding;

    /**
     * Fades the cover away: the sprite is forced to alpha 1, and draw is given the end value 0.0f
     * with the chosen duration. Later updates return to the idle layer when the sprite is no
     * longer persistent.
     */
    private void fadeOut() {
        if (getElapsed() == 0) {
            fadeImage.setAlpha(1.0f);
            fadeImage.setColor(FADE_COLORS[fadeColor.ordinal()]);
            fadeImage.draw(0.0f, FADE_DURATIONS[fadeSpeed.ordinal()], MathUtil.Easing.LINEAR);
        } else if (!fadeImage.isPersistent()) {
            setLayerNow(0);
        }
    }

    /**
     * Mirror of fadeOut: it starts from alpha 0 and passes draw the end value 1.0f, so the screen
     * ends up covered.
     */
    private void fadeIn() {
        if (getElapsed() == 0) {
            fadeImage.setAlpha(0.0f);
            fadeImage.setColor(FADE_COLORS[fadeColor.ordinal()]);
            fadeImage.draw(1.0f, FADE_DURATIONS[fadeSpeed.ordinal()], MathUtil.Easing.LINEAR);
        } else if (!fadeImage.isPersistent()) {
            setLayerNow(0);
        }
    }

    /**
     * Idle layer; the sprite keeps whatever alpha and color the last fade or setter left it with.
     */
    private void waitIdle() {

    }

    @Override
    public void onAttach() {
        logInfo("OnAwake");

        // フェードカラーを設定
        fadeColor = FadeColor.BLACK;
        fadeSpeed = FadeSpeed.NORMAL;

        // スクリーンサイズを設定
        Vec2 size = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D).computeViewSize();
        // Uses the larger view dimension for both sides, so a 1280x720 view gives a 1280x1280
        // cover that still fills the screen after rotation.
        if (size.x > size.y) {
            size.y = size.x;
        } else {
            size.x = size.y;
        }
        screenWidth = (int) size.x;
        screenHeight = (int) size.y;

        // フェード描画領域を生成
        fadeImage = AppController.graphicRenderer.addImage(new Sprite());
        fadeImage.setMain(AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D));
        fadeImage.loadTexture(null, 0, 0, screenWidth, screenHeight, Sprite.Anchor.CENTER);
        fadeImage.setPosition(0.0f, 0.0f, -280.0f);
        fadeImage.setAlpha(1.0f);
        fadeImage.setColor(FADE_COLORS[fadeColor.ordinal()]);

        // レイヤーを設定
        setGroup(GroupId.ID_10);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onUpdate() {
        switch (getLayer()) {
            case 0:
                waitIdle();
                break;
            case 1:
                fadeOut();
                break;
            case 2:
                fadeIn();
                break;
            default:
                break;
        }
    }

    @Override
    protected void layout(DisplayManager.Side screenSide) {
        if (fadeImage == null) {
            return;
        }

        // onAttach makes width and height equal, so the swapped sizes for LEFT and RIGHT load the
        // same square.
        switch (screenSide) {
            case TOP:
            case BOTTOM:
                fadeImage.loadTexture(null, 0, 0, screenWidth, screenHeight, Sprite.Anchor.CENTER);
                break;

            case LEFT:
            case RIGHT:
                fadeImage.loadTexture(null, 0, 0, screenHeight, screenWidth, Sprite.Anchor.CENTER);
                break;
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Set screen position
     */
    public void setPosition(float x, float y, float z) {
        fadeImage.setPosition(x, y, z);
    }

    /**
     * Set fade type
     */
    public void setTypeId(FadeColor typeId) {
        // Shows the solid cover at once and cancels any running fade by going back to the idle
        // layer.
        holding = true;
        fadeColor = typeId;
        fadeImage.setAlpha(1.0f);
        fadeImage.setColor(FADE_COLORS[fadeColor.ordinal()]);
        setLayerNow(0);
    }

    /**
     * Fade Out
     */
    public void startFadeOut(FadeColor typeId, FadeSpeed speed) {
        // Ignored when the cover is already fully transparent: at alpha 0 the layer and holding
        // stay as they were.
        if (fadeImage.getAlpha() > 0.0f) {
            holding = false;
            fadeColor = typeId;
            fadeSpeed = speed;
            setLayerNow(1);
        }
    }

    /**
     * Fade In
     */
    public void startFadeIn(FadeColor typeId, FadeSpeed speed) {
        // Ignored when the cover is already fully opaque, so a second fade-in at alpha 1 does not
        // restart anything.
        if (fadeImage.getAlpha() < 1.0f) {
            holding = true;
            fadeColor = typeId;
            fadeSpeed = speed;
            setLayerNow(2);
        }
    }

    /* ================================
     *  黒フェードアウト
     * ================================ */
    public void fadeOutBlack() {
        startFadeOut(FadeColor.BLACK, FadeSpeed.NORMAL);
    }

    /* ================================
     *  黒フェードイン
     * ================================ */
    public void fadeInBlack() {
        startFadeIn(FadeColor.BLACK, FadeSpeed.NORMAL);
    }

    /* ================================
     *  リセット
     * ================================ */
    public void reset() {
        // Clears the cover at once without a fade and keeps the current color.
        holding = false;
        fadeImage.setAlpha(0.0f);
        fadeImage.setColor(FADE_COLORS[fadeColor.ordinal()]);
        setLayerNow(0);
    }

    /* ================================
     *  フェード中かどうか
     * ================================ */
    public boolean isFading() {
        // True for any non-idle layer, including layers 1 and 2 until their fade method drops back
        // to 0.
        return getLayer() != 0;
    }

    /* ================================
     *  フェードで画面を覆っているか
     * ================================ */
    public boolean isHolding() {
        return holding;
    }
}
