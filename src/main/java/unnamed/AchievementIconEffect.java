/*
 * Plays a one-off achievement animation with an icon texture hooked into it. onAttach looks up the
 * achievement and queues its PNG, and onUpdate polls until the texture is available, then builds
 * and restarts the animation. Once that animation stops playing, the effect exits. The loaded and
 * started flags carry this sequence from frame to frame.
 */
package unnamed;

public class AchievementIconEffect extends EffectObject {
    private AnimationAsset effect;
    private String iconPath;
    private int achievementId;
    private boolean loaded;
    private boolean started;
    
    public AchievementIconEffect(GraphicRenderer.SlotType effectType, Vec3 position, int achievementId) {
        super(effectType, position, null, null);
        setTag("AchievementIconEffect");
        this.achievementId = achievementId;
        loaded = false;
        started = false;
    }
    @Override
    public void onAttach() {
        effect = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
        CardData.AchievementData database = TripleTriadScene.cardDatabase.findAchievement(achievementId);
        // With no achievement record or no icon file, nothing is queued and loaded is set at once.
        // iconPath therefore stays null, and onUpdate skips the texture poll and goes straight to
        // the playing check.
        if (database == null || database.iconFile == null) {
            loaded = true;
        } else {
            this.iconPath = "TripleTriad/Graphics/common/Achievement/" + database.iconFile.getValue();
            AppController.resourceLoader.queuePng(iconPath, (String)null);
        }
    }
    public void layout(DisplayManager.Side side) {}
    @Override
    public void onUpdate() {
        if (!loaded) {
            if (AppController.resourceManager.getTexture(iconPath) != null) {
                // The first update that finds the texture only sets started and returns, so the
                // animation is set up one frame later.
                if (!started) {
                    started = true;
                    return;
                }
                if (effectType != GraphicRenderer.SlotType.NONE) {
                    effect.setMain(AppController.graphicRenderer.getSlot(effectType));
                }
                effect.loadTextureAuto("ssa/achievement/eff_achievement.ssa");
                effect.setPosition(transform);
                effect.loadPartTexture(iconPath, "hook");
                effect.restart();
                loaded = true;
            }
        } else if (!updateTouchState()) {
            exit();
        }
    }
    @Override
    public void setProgress(int n) {}
    public boolean updateTouchState() {
        return (effect != null && effect.isPlaying());
    }
}
