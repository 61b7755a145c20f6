/*
 * Holds a large set of settings and counters, with every array and nested object built in the
 * constructor so none of its reference fields starts null. Primitive fields keep the Java defaults
 * of zero or false, including dirty and loaded.
 */
package unnamed;

import java.lang.reflect.Array;

public class Profile {
    public boolean dirty;
    public byte[] names;
    public boolean enabled;
    public int[] counts;
    public float scale;
    public byte[] tag;
    public short lives;
    public int[] bonuses;
    public short health;
    public Toggle[] toggles;
    public short mana;
    public Cell[][] grid;
    public Ticks timer;
    public float volume2;
    public float pan;
    public float pitch;
    public boolean loaded;
    public boolean looping;
    public boolean hidden;
    public byte[] cache;
    public byte[] extra;
    public int level;
    // Bit 0x100 hides the field's menu button on the maps past 211.
    public int flags;
    public boolean alive;
    public short width;
    public int score;
    public byte rank;
    public int experience;
    public short speed;
    public short height;
    public boolean paused;
    public short[] offsets;
    public int gold;
    public boolean visible;

    public Profile() {
        this.names = new byte[30];
        this.counts = new int[30];
        this.tag = new byte[1];
        this.bonuses = new int[4];
        // Thirty toggles, matching the lengths of names and counts.
        this.toggles = new Toggle[30];

        for (int i = 0; i < this.toggles.length; i++) {
            Toggle toggle = new Toggle();
            this.toggles[i] = toggle;
        }

        // Array.newInstance with dimensions {7, 2} builds a rectangular 7 by 2 array whose inner
        // rows exist but hold nulls, so the loops below fill all 14 cells.
        int[] gridSizes = {7, 2};
        this.grid = (Cell[][]) Array.newInstance(Cell.class, gridSizes);
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 2; y++) {
                Cell cell = new Cell();
                this.grid[x][y] = cell;
            }
        }

        this.timer = new Ticks();
        this.cache = new byte[32];
        this.extra = new byte[9];
        this.offsets = new short[5];
    }
}
