/*
 * Plays the eff_telop_plus telop once and exits at its end. onAttach creates the sprite, attaches
 * it to effectType's slot unless that is NONE, sets it at transform and restarts it. onUpdate
 * calls exit() on the first frame where updateTouchState finds the sprite has stopped playing.
 */
package unnamed;

public class TelopGamePlusEffect extends OneShotEffect {
    private AnimationAsset effect;

    public TelopGamePlusEffect(GraphicRenderer.SlotType slotType, Vec3 vec3) {
        super(slotType, vec3, null, null);
        setTag("TelopGamePlusEffect");
    }

    @Override
    public void onAttach() {
        logInfo("OnAwake()");

        effect = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        if (effectType != GraphicRenderer.SlotType.NONE)
            effect.setMain(AppController.graphicRenderer.getSlot(effectType));
        effect.loadTextureAuto("ssa/play/eff_telop_plus.ssa");
        effect.setPosition(transform);
        effect.restart();

        return;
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
    public void setProgress(int i) {

    }

    @Override
    public boolean updateTouchState() {
        // This is false before onAttach, so an early update ends the effect.
        return effect != null && effect.isPlaying();
    }

}
