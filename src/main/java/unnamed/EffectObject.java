/*
 * Base for effects that run as tasks. It stores a spawn position, a target slot, two untyped
 * extras and the ID that EffectGroup assigns. Subclasses build their sprites in onAttach from
 * transform, effectType and the extras.
 */
package unnamed;

public abstract class EffectObject extends Task {

    /**
     * Stays 0 until setIndex is called.
     */
    public int index;
    public Vec3 transform;
    public GraphicRenderer.SlotType effectType;
    public Object extraA;
    public Object extraB;

    public EffectObject(GraphicRenderer.SlotType slotType, Vec3 vec3, Object extra_A, Object extra_B) {
        transform = new Vec3();

        setTag("EffectObject");
        setTypeId(TypeId.ID_9);
        effectType = slotType;

        // The components are copied into this object's own Vec3, so later changes to the caller's
        // vector do not move the effect.
        transform.x = vec3.x;
        transform.y = vec3.y;
        transform.z = vec3.z;

        extraA = extra_A;
        extraB = extra_B;

    }

    @Override
    public void onViewRotationBegin() {
        // The no-argument hook forwards the pipeline's current side to the overload that
        // subclasses override.
        onViewRotationBegin(AppController.graphicRenderer.pipeline.currentSide());
    }

    //? 画面回転の開始時に向きを受け取る
    public void onViewRotationBegin(DisplayManager.Side side) {

    }

    //? エフェクトの経過フレームを設定する
    public abstract void setProgress(int frame);

    //? エフェクトのIDを設定する
    public void setIndex(int id) {
        index = id;
    }

    //? エフェクトのIDを取得する
    public int getIndex() {
        return index;
    }

}
