/*
 * Plain data record for one actor type: combat stats, gold, an item list, two sprite names,
 * movement values, a flying flag, a description and an optional category.
 */
package unnamed;

public class ActorDef {
    public int attack;
    public String category;
    public int defense;
    public String description;
    public boolean flying;
    public int gold;
    public AnimList items;
    public int maxHp;
    public String name;
    public String[] sprites;
    public short speed;
    public short weight;

    /**
     * Same as the full constructor, with category left null.
     */
    public ActorDef(String name, int maxHp, int attack, int defense, int gold, DoorPoint[] items, String sprite1, String sprite2, int speed, int weight, boolean flying, String description) {
        this(name, maxHp, attack, defense, gold, items, sprite1, sprite2, speed, weight, flying, description, null);
    }

    public ActorDef(String name, int maxHp, int attack, int defense, int gold, DoorPoint[] items, String sprite1, String sprite2, int speed, int weight, boolean flying, String description, String category) {
        this.name = name;
        this.maxHp = maxHp;
        this.attack = attack;
        this.defense = defense;
        this.gold = gold;
        // A non-null items array is wrapped with its own length as the count; a null array leaves
        // items null.
        this.items = items != null ? new AnimList(items, items.length) : null;
        this.sprites = new String[2];
        this.sprites[0] = sprite1;
        this.sprites[1] = sprite2;
        // Speed and weight are narrowed to short, so values above 32767 wrap: 40000 becomes
        // -25536.
        this.speed = (short) speed;
        this.weight = (short) weight;
        this.flying = flying;
        this.description = description;
        this.category = category;
    }
}
