/*
 * Plays the eff_particle1 animation once at a fixed point and removes itself when it stops.
 * onAttach creates and starts the sprite, and each onUpdate asks updateTouchState whether it is
 * still playing, calling exit() once it is not.
 */
package unnamed;

public class CardTakeEffect extends OneShotEffect {
    private AnimationAsset effect;

    public CardTakeEffect(GraphicRenderer.SlotType slotType, Vec3 vec3, Object extra) {
        super(slotType, vec3, null, null);
        setTag("CardTakeEffect");
    }

    @Override
    public void onAttach() {
        // The sprite is registered with the renderer first and is parented to a slot only when
        // effectType is not NONE.
        effect = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        if (effectType != GraphicRenderer.SlotType.NONE)
            effect.setMain(AppController.graphicRenderer.getSlot(effectType));
        effect.loadTextureAuto("ssa/play/eff_particle1.ssa");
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

        return;
    }

    @Override
    public boolean updateTouchState() {
        // This is also false before onAttach, so an update that comes before it ends the effect.
        return effect != null && effect.isPlaying();
    }

    @Override
    public void setProgress(int i) {

    }
}
