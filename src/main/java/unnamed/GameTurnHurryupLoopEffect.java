/*
 * Shows the looping eff_turn_hurryup animation at a movable position. Its onUpdate only polls
 * updateTouchState and ignores the result, so nothing in this class calls exit(). It ends only
 * when stopped from outside, for example by EffectGroup.stopById.
 */
package unnamed;

public class GameTurnHurryupLoopEffect extends LoopEffect {
    private AnimationAsset effect;

    public GameTurnHurryupLoopEffect(GraphicRenderer.SlotType slotType, Vec3 vec3) {
        super(slotType, vec3, null, null);
        setTag("GameTurnHurryupLoopEffect");
    }

    @Override
    public void onAttach() {
        logInfo("OnAwake()");

        effect = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        if (effectType != GraphicRenderer.SlotType.NONE)
            effect.setMain(AppController.graphicRenderer.getSlot(effectType));
        effect.loadTextureAuto("ssa/play/eff_turn_hurryup.ssa");
        effect.setPosition(transform);
        effect.setFlipMode(AnimationSprite.PlayMode.LOOP);

        return;
    }

    @Override
    public void onViewRotationBegin(DisplayManager.Side side) {

    }

    @Override
    public void onUpdate() {
        updateTouchState();
    }

    /**
     * Needs onAttach to have run, since effect is used without a null check. The stored transform
     * is updated together with the sprite.
     */
    public void setTransform(Vec3 vec3) {
        transform.x = vec3.x;
        transform.y = vec3.y;
        transform.z = vec3.z;

        effect.setPosition(vec3);
        return;
    }

    @Override
    public void setProgress(int frame) {

    }

    @Override
    public boolean updateTouchState() {
        return effect != null && effect.isPlaying();
    }

}
