/*
 * Plays one half of the eff_particle1 animation, picked by color, with a random mirror and tilt,
 * then exits when playback ends. onAttach does all the setup, and onUpdate polls updateTouchState
 * each frame, calling exit() once the sprite reports it is no longer playing.
 */
package unnamed;

public class CardTwinkleEffect extends OneShotEffect {
    public enum Color {
        BLUE,
        RED
    }
    private Color color;
    private AnimationAsset effect;

    public CardTwinkleEffect(GraphicRenderer.SlotType slotType, Vec3 vec3, Color color) {
        super(slotType, vec3, null, null);
        this.color = color;
        setTag("CardTwinkleEffect");

    }

    @Override
    public void onAttach() {
        logInfo("OnAwake()");

        effect = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        if (effectType != GraphicRenderer.SlotType.NONE)
            effect.setMain(AppController.graphicRenderer.getSlot(effectType));
        effect.loadTextureAuto("ssa/play/eff_particle1.ssa");
        effect.setPosition(transform);

        // An even randomId() gives an x scale of 1 and an odd one gives -1, which mirrors the
        // sprite horizontally.
        float _transformX = (float) (randomId() % 2 == 0 ? 1.0 : -1.0);
        float _transformY = 1.0f;
        float _transformZ = 1.0f;
        // For a non-negative randomId() this lies in -30..29; for example, 75 gives 15 - 30 = -15.
        float _rotationEulerZ = (float) (randomId() % 60 - 30);

        // BLUE passes the range 1..30 to play(), and RED or any other value, null included, passes
        // 31..60. Both calls play ONCE, so the effect reaches its end.
        if (color == Color.BLUE) {
            effect.play(AnimationSprite.PlayMode.ONCE, -1, 1, 30);
        } else {
            effect.play(AnimationSprite.PlayMode.ONCE, -1, 31, 60);
        }

        effect.setScale(_transformX, _transformY, _transformZ);
        effect.setRotation(0.0f, 0.0f, _rotationEulerZ);
    }

    @Override
    public void onViewRotationBegin(DisplayManager.Side side) {

    }

    @Override
    public void onUpdate() {
        if (!updateTouchState()) {
            exit();
        }
    }

    @Override
    public boolean updateTouchState() {
        return effect != null && effect.isPlaying();
    }

    @Override
    public void setProgress(int i) {

    }
}
