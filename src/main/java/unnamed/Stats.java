package unnamed;

/**
 * A monster preset (StatsRegistry.createPreset): its battle values, the rewards for beating it
 * (experience, gil) and its drop (chance in percent, item kind and index).
 */
public class Stats {
    public int hp;
    public int maxHp;
    public int level;
    public int strength;
    public int atk;
    public int def;
    public int mag;
    public int spd;
    public int luck;
    public int skillA;
    public int skillB;
    public int evade;
    public int block;
    public int critical;
    public int status;
    public int element;
    public int weapon;
    public int armor;
    public int weight;
    public int flags;
    /** Drawn 12 higher than its slot (BoardScreen.isAllowedKey). */
    public boolean flying;
    public int expReward;
    public int goldReward;
    public int dropChance;
    public int dropType;
    public int dropCount;
}
