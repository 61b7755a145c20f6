/*
 * Shows the looping eff_card_cursor2 animation and lets the caller move it with setTransform.
 * onAttach builds the sprite, and onUpdate calls exit() once the sprite stops playing.
 */
package unnamed;

public class FieldCursorLoopEffect extends LoopEffect {
    private AnimationAsset effect;

    public FieldCursorLoopEffect(GraphicRenderer.SlotType slotType, Vec3 vec3) {
        super(slotType, vec3, null, null);
        setTag("FieldCursorLoopEffect");
    }

    @Override
    public void onAttach() {
        logInfo("OnAwake()");

        effect = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        if (effectType != GraphicRenderer.SlotType.NONE)
            effect.setMain(AppController.graphicRenderer.getSlot(effectType));
        effect.loadTextureAuto("ssa/play/eff_card_cursor2.ssa");
        effect.setPosition(transform);
        effect.setFlipMode(AnimationSprite.PlayMode.LOOP);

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

    /**
     * Moves only the sprite, while the transform field keeps the spawn position. Calls made before
     * onAttach do nothing, because effect is still null then.
     */
    public void setTransform(Vec3 vec3) {
        if (effect != null) {
            effect.setPosition(vec3);
        }
    }

    @Override
    public void onLateUpdate() {

    }

    @Override
    public boolean updateTouchState() {
        // This is also false before onAttach, so an update that comes before it ends the effect.
        return effect != null && effect.isPlaying();
    }


}
