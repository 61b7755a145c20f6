/*
 * Shows a looping cursor animation in the given renderer slot and exits once the animation reports
 * it is no longer playing. Callers can move it after attach with setPosition, which ignores calls
 * made before onAttach has created the sprite.
 */
package unnamed;

public class CardCursorLoopEffect extends LoopEffect {
    private AnimationAsset effect;
    
    public CardCursorLoopEffect(GraphicRenderer.SlotType effectType, Vec3 position) {
        super(effectType, position, null, null);
        setTag("CardCursorLoopEffect");
    }
    @Override
    public void onAttach() {
        logInfo("OnAwake()");
        effect = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
        if (effectType != GraphicRenderer.SlotType.NONE) {
            effect.setMain(AppController.graphicRenderer.getSlot(effectType));
        }
        effect.loadTextureAuto("ssa/common/eff_avatar_cursor1.ssa");
        effect.setPosition(transform);
        effect.setFlipMode(AnimationSprite.PlayMode.LOOP);
    }
    @Override
    public void onViewRotationBegin(DisplayManager.Side side) {}
    public void setPosition(Vec3 pos) {
        if (effect != null) effect.setPosition(pos);
    }
    @Override
    public void onUpdate() {
        // Exit is checked on every update, so the effect ends on the first frame that isPlaying
        // returns false.
        if (!updateTouchState()) exit();
    }
    @Override
    public boolean updateTouchState() {
        return (effect != null && effect.isPlaying());
    }
    @Override
    public void onLateUpdate() {
        isExited();
    }
}
