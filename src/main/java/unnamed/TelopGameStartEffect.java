/*
 * Plays the animation from eff_telop_start.ssa once at transform, in slot effectType unless that
 * is NONE. It exits on the first update where the animation is no longer playing.
 */
package unnamed;

public class TelopGameStartEffect extends OneShotEffect {

    private AnimationAsset effect;

    public TelopGameStartEffect(GraphicRenderer.SlotType slotId, Vec3 pos) {
        super(slotId, pos, null, null);
        setTag("TelopGameStartEffect");
    }

    @Override
    public void setProgress(int progress) {
    }

    @Override
    public void onAttach() {
        logInfo("OnAwake()");

        // テロップ
        effect = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        if (effectType != GraphicRenderer.SlotType.NONE) {
            effect.setMain(AppController.graphicRenderer.getSlot(effectType));
        }
        effect.loadTextureAuto("ssa/play/eff_telop_start.ssa");
        effect.setPosition(transform);
        effect.restart();
    }

    @Override
    public void onUpdate() {
        if (!updateTouchState()) {
            exit();
        }
    }

    @Override
    public void onViewRotationBegin(DisplayManager.Side screenSide) {
    }

    /**
     * Here this only reports whether the animation is still playing; it reads no touch input.
     */
    @Override
    public boolean updateTouchState() {
        return effect != null && effect.isPlaying();
    }

}
