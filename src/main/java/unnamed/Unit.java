/*
 * Holds one unit's battle numbers as public int fields that callers read and write directly; reset
 * is the only logic. A new Unit leaves every field at Java's default 0, attackCount included, so a
 * fresh object differs from a reset one until reset runs.
 */
package unnamed;

/**
 * Battle state shared by every unit on the board: the four players (EnemyUnit) and the enemies.
 * Indices 0 to 3 are players and 4 to 12 enemies; reset puts every field back to 0 but
 * attackCount, the hit multiplier (0 to 2), which starts at 1.
 */
public class Unit {
    public int accessoryId;
    public int actionId;
    public int armorId;
    public int atkBonus;
    public int atkBuff;
    public int attack;
    public int attackCount;
    public int attackTags;
    public int bonusA;
    public int bonusB;
    public int counter;
    public int currentHp;
    public int defBuff;
    public int defense;
    public int defenseTags;
    public int effectId;
    public int flagMask;
    public int flags;
    public int fxFlags;
    public int hitCount;
    public int hp;
    public int hpBonus;
    public int id;
    public int immuneTags;
    public int jobId;
    public int luck;
    public int maxDamage;
    public int maxMp;
    public int morale;
    public int mp;
    public int mpBonus;
    public int partnerIndex;
    public int resist;
    public int resistTags;
    public int shieldValue;
    public int skillPower;
    public int speed;
    public int speedBonus;
    public int state;
    public int tileKind;
    public int weakTags;
    public int weaponId;

    /**
     * Sets nothing, so a caller who needs attackCount at 1 must call reset after construction.
     */
    public Unit() {
    }

    /**
     * Writes every field by name, so a field added to the class must also be listed here or it
     * keeps its old value across a reset.
     */
    public void reset() {
        this.accessoryId = 0;
        this.actionId = 0;
        this.armorId = 0;
        this.atkBonus = 0;
        this.atkBuff = 0;
        this.attack = 0;
        this.attackCount = 1;
        this.attackTags = 0;
        this.bonusA = 0;
        this.bonusB = 0;
        this.counter = 0;
        this.currentHp = 0;
        this.defBuff = 0;
        this.defense = 0;
        this.defenseTags = 0;
        this.effectId = 0;
        this.flagMask = 0;
        this.flags = 0;
        this.fxFlags = 0;
        this.hitCount = 0;
        this.hp = 0;
        this.hpBonus = 0;
        // The id is cleared too, so after reset the object stands for no particular unit until a
        // caller sets id again.
        this.id = 0;
        this.immuneTags = 0;
        this.jobId = 0;
        this.luck = 0;
        this.maxDamage = 0;
        this.maxMp = 0;
        this.morale = 0;
        this.mp = 0;
        this.mpBonus = 0;
        this.partnerIndex = 0;
        this.resist = 0;
        this.resistTags = 0;
        this.shieldValue = 0;
        this.skillPower = 0;
        this.speed = 0;
        this.speedBonus = 0;
        this.state = 0;
        this.tileKind = 0;
        this.weakTags = 0;
        this.weaponId = 0;
    }
}
