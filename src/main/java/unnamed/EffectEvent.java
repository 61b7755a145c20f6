package unnamed;

/**
 * Draw parameters for an EffectList: kind bit 1 adds the effect widget to the list, kind bit 2
 * gives param to the first effect of effectType.
 */
public class EffectEvent extends DrawParams {
    private int kind;
    private SpriteWidget2 effect;
    private int effectType;
    private int param;

    public EffectEvent(int kind, SpriteWidget2 effect, int effectType, int param) {
        super(2);
        this.kind = kind;
        this.effect = effect;
        this.effectType = effectType;
        this.param = param;
    }

    public int getKind() {
        return kind;
    }

    public SpriteWidget2 getEffect() {
        return effect;
    }

    public int getEffectType() {
        return effectType;
    }

    public int getParam() {
        return param;
    }
}
