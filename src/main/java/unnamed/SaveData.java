/*
 * Gathers one save snapshot: a Character, a GameState2, a SaveState2 and several inner records,
 * all created and owned here. The inner classes are non-static, so each one needs a SaveData.
 * copyFrom goes part by part through each part's own copyFrom, so each part decides whether it
 * copies deep or shallow. load sets the character head from a source buffer and clears some
 * character fields.
 */
package unnamed;

public class SaveData {
    public Character core;
    public GameState2 state;
    public SaveState2 extra;
    public Layout layout;
    public Palette palette;
    public Link link;
    public Buffer2 buffer;
    public Table table;
    public Point2 point;
    public Placement placement;
    public Bounds bounds;
    public short flags;
    public int size;

    public SaveData() {
        this.core = new Character();
        this.state = new GameState2();
        this.extra = new SaveState2();
        this.layout = new Layout();
        this.palette = new Palette();
        this.link = new Link();
        this.buffer = new Buffer2();
        this.table = new Table();
        this.point = new Point2();
        this.placement = new Placement();
        this.bounds = new Bounds();
        // The character starts with no head, score and bonus at 0, and hp, maxHp and speed at -1
        // instead of Character's zero defaults.
        this.core.head = null;
        this.core.score = 0;
        this.core.hp = -1;
        this.core.maxHp = -1;
        this.core.speed = -1;
        this.core.bonus = 0;
    }

    /**
     * Every part keeps its own object and only its contents change. Character.copyFrom shares body
     * and Buffer2 shares its bytes array, so those stay linked to other afterwards.
     */
    public void copyFrom(SaveData other) {
        this.core.copyFrom(other.core);
        this.state.copyFrom(other.state);
        this.extra.copyFrom(other.extra);
        this.layout.copyFrom(other.layout);
        this.palette.copyFrom(other.palette);
        this.link.copyFrom(other.link);
        this.buffer.copyFrom(other.buffer);
        this.table.copyFrom(other.table);
        this.point.copyFrom(other.point);
        this.placement.copyFrom(other.placement);
        this.bounds.copyFrom(other.bounds);
        this.flags = other.flags;
        this.size = other.size;
    }

    public void load(StridedByteBuffer src) {
        // Reads an unsigned int at offset 0 of src and turns it into an offset through
        // DataTables.toOffset. It applies that offset to src itself before head is built from src.
        src.setOffset(DataTables.toOffset(src.getUnsignedInt(0)));
        this.core.head = new StridedByteBuffer(src);
        this.core.body = null;
        MemoryFill.fillBytes(0, this.core.inventory, 32);
        this.core.score = 0;
        this.core.facing = 0;
    }

    /**
     * Three kinds, a code and twelve codes. copyFrom fills this codes array in place.
     */
    public class Layout {
        public byte kindA;
        public byte kindB;
        public byte kindC;
        public short code;
        public short[] codes;

        public Layout() {
            short[] codes = new short[12];
            this.codes = codes;
        }

        public void copyFrom(Layout other) {
            this.kindA = other.kindA;
            this.kindB = other.kindB;
            this.kindC = other.kindC;
            this.code = other.code;
            System.arraycopy(other.codes, 0, this.codes, 0, this.codes.length);
        }
    }

    /**
     * Two 16-entry colour arrays with a byte each, copied element by element.
     */
    public class Palette {
        public byte bitsA;
        public byte bitsB;
        public short[] colorsA;
        public short[] colorsB;

        public Palette() {
            short[] colorsA = new short[16];
            this.colorsA = colorsA;
            short[] colorsB = new short[16];
            this.colorsB = colorsB;
        }

        public void copyFrom(Palette other) {
            this.bitsA = other.bitsA;
            this.bitsB = other.bitsB;
            System.arraycopy(other.colorsA, 0, this.colorsA, 0, this.colorsA.length);
            System.arraycopy(other.colorsB, 0, this.colorsB, 0, this.colorsB.length);
        }
    }

    /**
     * Owns an ItemState. copyFrom goes through ItemState.copyFrom, which builds new buffers and
     * clones data.
     */
    public class Link {
        public ItemState item;
        public short slot;
        public byte kind;

        public Link() {
            ItemState item = new ItemState();
            this.item = item;
        }

        public void copyFrom(Link other) {
            this.item.copyFrom(other.item);
            this.slot = other.slot;
            this.kind = other.kind;
        }
    }

    /**
     * No constructor allocates bytes, so it starts null. copyFrom shares the source's array
     * reference rather than copying it.
     */
    public class Buffer2 {
        public byte[] bytes;
        public short length;
        public byte tag;

        public void copyFrom(Buffer2 other) {
            this.bytes = other.bytes;
            this.length = other.length;
            this.tag = other.tag;
        }
    }

    /**
     * copyFrom copies all 16 values whatever count says.
     */
    public class Table {
        public short[] values;
        public short count;

        public Table() {
            short[] values = new short[16];
            this.values = values;
        }

        public void copyFrom(Table other) {
            System.arraycopy(other.values, 0, this.values, 0, this.values.length);
            this.count = other.count;
        }
    }

    public class Point2 {
        public short offsetX;
        public short offsetY;

        public void copyFrom(Point2 other) {
            this.offsetX = other.offsetX;
            this.offsetY = other.offsetY;
        }
    }

    public class Placement {
        public int dx;
        public int dy;
        public float fx;
        public float fy;
        public float fz;
        public float fw;
        public int count;
        public int index;

        public void copyFrom(Placement other) {
            this.dx = other.dx;
            this.dy = other.dy;
            this.fx = other.fx;
            this.fy = other.fy;
            this.fz = other.fz;
            this.fw = other.fw;
            this.count = other.count;
            this.index = other.index;
        }
    }

    /**
     * Like Placement and Point2 it has only primitive fields, so copyFrom is a full copy.
     */
    public class Bounds {
        public int left;
        public int top;
        public float scaleX;
        public float scaleY;
        public float rotation;
        public float alpha;
        public int frames;
        public int loops;
        public int speed;
        public int delay;

        public void copyFrom(Bounds other) {
            this.left = other.left;
            this.top = other.top;
            this.scaleX = other.scaleX;
            this.scaleY = other.scaleY;
            this.rotation = other.rotation;
            this.alpha = other.alpha;
            this.frames = other.frames;
            this.loops = other.loops;
            this.speed = other.speed;
            this.delay = other.delay;
        }
    }
}
