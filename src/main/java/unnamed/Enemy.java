package unnamed;

/**
 * One of the battle's nine enemy slots (BoardScreen.enemyUnits; slot k is unit 4 + k): the preset
 * it was filled from (index, 255 for an empty slot), its size class (type), where it stands, and
 * the preset's values BattleScreen.applyUnitTemplate copies in. Its battle state (hp, flags, the
 * action it chose) is the Unit it extends.
 */
public class Enemy extends Unit {
    public int index;
    public int type;
    public int x;
    public int y;
    public int height;
    public int posX;
    public int weight;
    public int level;
    public int exp;
    public int curHp;
    public int curMp;
    public int curAtk;
    public int curDef;
    public int baseHp;
    public int baseAtk;
    public int baseDef;
    public int baseMag;
    public int baseSpd;
    public int baseLuck;
    public int skillA;
    public int skillB;
    public int evade;
    public int block;
    public int critical;
    public int status;
    public int element;
    public int weapon;
    public int armor;
    public int modB;
    public int modC;
    public int modY;
    public int modZ;
    public int addStatus;
    public int clearStatus;
    public int slotIndex;

    public Enemy() {
        this.reset();
    }

    @Override
    public void reset() {
        super.reset();
        this.index = 255;
        this.type = 0;
        this.x = 0;
        this.y = 0;
        this.height = 0;
        this.posX = 0;
        this.weight = 0;
        this.level = 0;
        this.exp = 0;
        this.curHp = 0;
        this.curMp = 0;
        this.curAtk = 0;
        this.curDef = 0;
        this.baseHp = 0;
        this.baseAtk = 0;
        this.baseDef = 0;
        this.baseMag = 0;
        this.baseSpd = 0;
        this.baseLuck = 0;
        this.skillA = 0;
        this.skillB = 0;
        this.evade = 0;
        this.block = 0;
        this.critical = 0;
        this.status = 0;
        this.element = 0;
        this.weapon = 0;
        this.armor = 0;
        this.modB = 0;
        this.modC = 0;
        this.modY = 0;
        this.modZ = 0;
        this.addStatus = 0;
        this.clearStatus = 0;
        this.slotIndex = 0;
    }

    /** The slot's place on the battle field. */
    public void layout(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
