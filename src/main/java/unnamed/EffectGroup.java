/*
 * Owns a list of running effects and hands out integer IDs for them. add attaches an effect under
 * a parent task, records it and gives it the next ID. The ID-based methods find the effect through
 * findById and change or stop it, and each onUpdate drops effects that have exited. onAttach must
 * run before add, since it creates the list and resets the counter.
 */
package unnamed;

public class EffectGroup extends Task {
    private int nextId;
    private NodeList2 effects;


    public EffectGroup() {
        super();
        setTag("Effect");
    }

    public int add(EffectObject effect) {
        return add(effect, null);
    }

    /**
     * A null parent attaches the effect under this group. IDs start at 0 and grow by one per add,
     * so the third add returns 2, and the returned value is the one stored in the effect.
     */
    public int add(EffectObject effect, Task parent) {
        if (parent == null) parent = this;
        effects.add(attachTo(effect, parent));
        effect.setIndex(nextId);
        return nextId++;
    }

    //? 指定IDのエフェクトの経過フレームを設定する
    public void setById(int id, int frame) {
        EffectObject effect = findById(id);
        if (effect != null) effect.setProgress(frame);
    }

    //? 指定IDのエフェクトが存在するかを返す
    public boolean hasId(int id) {
        return (findById(id) != null);
    }

    @Override
    public void onAttach() {
        nextId = 0;
        effects = new NodeList2();
    }

    //? 既に不要となったエフェクトを検索しリストから除去する
    @Override
    public void onUpdate() {
        final int count = effects.size();
        boolean done = false;

        for (int i = 0; i < count; i++) {
            EffectObject effect = (EffectObject) effects.get(i);

            // A null entry ends the scan early and still causes compact() to run.
            if (effect == null) {
                done = true;
                break;
            }

            if (effect.isExited()) {
                effects.remove(effect);
                done = true;
            }
        }

        // compact() runs once after the loop, and only when something was removed or a null entry
        // was met.
        if (done) effects.compact();
    }

    @Override
    public void onStart() {
        return;
    }

    //? 指定IDのエフェクトの経過フレームを最初に戻す
    public void resetById(int id) {
        setById(id, 0);
    }

    @Override
    public void onDestroy() {
        // After this the list is null, so findById returns null for every ID.
        effects.clear();
        effects = null;
    }

    //? 指定IDのエフェクトを強制終了する
    public void stopById(int id) {
        EffectObject effect = findById(id);
        if (effect != null) effect.exit();
    }

    //? 指定したIDのEffectObjectインスタンスを取得する
    public EffectObject findById(int id) {
        // -1 never matches, so callers can hold it as "no effect".
        if (id == -1) return null;

        NodeList2 _nodelist = effects;
        if (_nodelist != null) {
            final int count = _nodelist.size();

            for (int i = 0; i < count; i += 1) {
                EffectObject effect = (EffectObject) effects.get(i);

                if (effect != null) {
                    // Exited effects are skipped, so after stopById an ID cannot be found, even
                    // before onUpdate prunes it.
                    if (!effect.isExited() && effect.getIndex() == id) {
                        return effect;
                    }
                }
            }
        }

        return null;
    }

}
