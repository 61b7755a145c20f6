/*
 * Shows a score highlight built from two sprites played together. effects[0] is the number
 * animation with one number part left visible, and effects[1] is the frame animation with its
 * parts chosen by screen orientation. onAttach sets up and restarts both, and onUpdate exits once
 * neither is playing.
 */
package unnamed;

public class GameScoreEffect extends OneShotEffect {
    /**
     * Index 0 holds eff_score_number_add and index 1 holds eff_score_frame, and both are created
     * in onAttach.
     */
    private AnimationAsset[] effects = new AnimationAsset[2];
    private int highlightIndex;

    public GameScoreEffect(GraphicRenderer.SlotType slotType, Vec3 vec3, int highlightIndex) {
        super(slotType, vec3, null, null);
        this.highlightIndex = highlightIndex;
        setTag("GameScoreEffect");

    }

    @Override
    public void onAttach() {
        logInfo("OnAwake()");

        for (int i = 0; i < 2; i++) {
            effects[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            if (effectType != GraphicRenderer.SlotType.NONE)
                effects[i].setMain(AppController.graphicRenderer.getSlot(effectType));
            if (i == 0)
                effects[i].loadTextureAuto("ssa/play/eff_score_number_add.ssa");
            else
                effects[i].loadTextureAuto("ssa/play/eff_score_frame.ssa");
            effects[i].setPosition(transform);
        }

        // The keys run from number_1 to number_9, then number_A for 10, and only the key that
        // matches highlightIndex is shown, so 10 shows number_A. A highlightIndex outside 1..10
        // hides every number.
        for (int i = 1; i < 11; i++) {
            String key = "number_";
            if (i == 10) {
                key += "A";
            } else {
                key += i;
            }

            if (i != highlightIndex) {
                effects[0].hidePart(key);
            } else {
                effects[0].showPart(key);
            }
        }
        // Orientation is read only here, and the empty onViewRotationBegin leaves the chosen frame
        // parts as they are after a rotation.
        if (AppController.graphicRenderer.pipeline.isVertical()) {
            effects[1].hidePart("frame_h_1");
            effects[1].hidePart("frame_h_2");
            effects[1].showPart("frame_v_1");
            effects[1].showPart("frame_v_2");
        } else {
            effects[1].hidePart("frame_v_1");
            effects[1].hidePart("frame_v_2");
            effects[1].showPart("frame_h_1");
            effects[1].showPart("frame_h_2");
        }

        effects[0].restart();
        effects[1].restart();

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
    public void setProgress(int frame) {
    }

    @Override
    public boolean updateTouchState() {
        // True while either sprite plays, so the effect lasts as long as the longer of the two
        // animations.
        return effects[0] != null && effects[1] != null && (effects[0].isPlaying() || effects[1].isPlaying());
    }

}
