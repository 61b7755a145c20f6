/*
 * Default one-shot effect: onUpdate exits as soon as updateTouchState returns false. The base
 * version always returns false, so a subclass that does not override it to report playback ends on
 * its first update.
 */
package unnamed;

//? 一回きりのエフェクト
public class OneShotEffect extends EffectObject {
    public OneShotEffect(GraphicRenderer.SlotType type, Vec3 vec3, Object extra_A, Object extra_B) {
        super(type, vec3, extra_A, extra_B);
        setTag("OneShotEffect");

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onViewRotationBegin(DisplayManager.Side side) {

    }

    @Override
    public void onUpdate() {
        if (!updateTouchState()) exit();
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
