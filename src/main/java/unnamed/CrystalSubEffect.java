/*
 * Plays eff_crystal_bloom driven by a frame count rather than by playback state. onAttach creates
 * and starts the sprite, and each onUpdate sets the sprite's frame to the elapsed count and exits
 * on the update where that count reads 30.
 */
package unnamed;

public class CrystalSubEffect extends OneShotEffect {

    private AnimationAsset effect;

    public CrystalSubEffect(GraphicRenderer.SlotType slotType, Vec3 vec3, Object extra_A, Object extra_B) {
        super(slotType, vec3, extra_A, extra_B);
        setTag("CrystalSubEffect");
    }

    @Override
    public void onAttach() {
        logInfo("OnAwake()");

        effect = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        if (effectType != GraphicRenderer.SlotType.NONE)
            effect.setMain(AppController.graphicRenderer.getSlot(effectType));
        effect.loadTextureAuto("ssa/common/eff_crystal_bloom.ssa");
        effect.setPosition(transform);
        effect.restart();

        return;
    }

    @Override
    public void onViewRotationBegin(DisplayManager.Side side) {

    }

    @Override
    public void onUpdate() {
        // The frame tracks getElapsed() directly, and updateTouchState is not consulted here, so
        // the lifetime is set by this count.
        effect.setFrame(getElapsed());
        if (getElapsed() == 30) {
            exit();
        }
    }

    @Override
    public boolean updateTouchState() {
        return effect != null && effect.isPlaying();
    }

}
