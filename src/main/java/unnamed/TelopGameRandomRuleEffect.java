/*
 * Plays the eff_rule_random animation once, plays the SE_USE_LIFE sound when attached and exits
 * when the animation stops. onAttach sets up and restarts the sprite, onUpdate polls
 * updateTouchState each frame, and getFrame lets callers read how far playback has got.
 */
package unnamed;

public class TelopGameRandomRuleEffect extends OneShotEffect {
    private AnimationAsset effect;

    public TelopGameRandomRuleEffect(GraphicRenderer.SlotType slotType, Vec3 vec3) {
        super(slotType, vec3, null, null);
        setTag("TelopGameRandomRuleEffect");
    }

    @Override
    public void onAttach() {
        logInfo("OnAwake()");

        effect = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        if (effectType != GraphicRenderer.SlotType.NONE)
            effect.setMain(AppController.graphicRenderer.getSlot(effectType));
        effect.loadTextureAuto("ssa/play/eff_rule_random.ssa");
        effect.setPosition(transform);
        effect.restart();

        // The sound path comes from TripleTriadScene.getSoundPath and is played on the music
        // channels once per attach.
        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_USE_LIFE));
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
        if (effect != null) {
            return effect.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Returns 0 before onAttach has created the sprite.
     */
    public int getFrame() {
        if (effect != null) {
            return effect.getFrame();
        } else {
            return 0;
        }
    }

}
