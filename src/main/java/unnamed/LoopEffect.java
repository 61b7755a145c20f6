/*
 * Default loop effect: onUpdate polls updateTouchState but never exits on its result, so a plain
 * LoopEffect runs until something outside stops it. Subclasses override onAttach and
 * updateTouchState, and most also override onUpdate so they exit.
 */
package unnamed;

public class LoopEffect extends EffectObject {
    public LoopEffect(GraphicRenderer.SlotType slotType, Vec3 vec3, Object extra_A, Object extra_B) {
        super(slotType, vec3, extra_A, extra_B);
        setTag("LoopEffect");
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onViewRotationBegin(DisplayManager.Side side) {

    }

    @Override
    public void onUpdate() {
        updateTouchState();
    }

    //? エフェクトの経過フレームを設定する
    @Override
    public void setProgress(int frame) {
        // NOP
    }

    //? エフェクトの再生状態を更新する
    public boolean updateTouchState() {
        return false;
    }


}
