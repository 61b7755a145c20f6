/*
 * Shows the looping eff_play_auto animation at a movable position and exits once the sprite stops
 * playing. onAttach creates the sprite at transform, and setTransform later updates both the
 * stored transform and the sprite.
 */
package unnamed;

public class GameAutoPlayLoopEffect extends LoopEffect {
    private AnimationAsset effect;

    public GameAutoPlayLoopEffect(GraphicRenderer.SlotType slotType, Vec3 vec3) {
        super(slotType, vec3, null, null);
        setTag("GameAutoPlayLoopEffect");
    }

    @Override
    public void onAttach() {
        logInfo("OnAwake()");

        effect = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        if (effectType != GraphicRenderer.SlotType.NONE)
            effect.setMain(AppController.graphicRenderer.getSlot(effectType));
        effect.loadTextureAuto("ssa/play/eff_play_auto.ssa");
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
     * Needs onAttach to have run, since effect is used without a null check. Copying into
     * transform keeps the stored position in step with the sprite.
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
    public void onLateUpdate() {

    }

    @Override
    public boolean updateTouchState() {
        // A false result, including the one returned before onAttach, makes onUpdate exit.
        return effect != null && effect.isPlaying();
    }

}
