/*
 * Groups fixed-size tables and buffers, all allocated in the constructor so no field is null
 * afterwards. The nested types are inner classes, so each needs an enclosing Tables2, which the
 * constructor supplies implicitly through this.
 */
package unnamed;

public class Tables2 {
    /**
     * This field initializer runs before the constructor body, so the loop there sees length 40
     * and fills every slot.
     */
    public TableEntry[] entries = new TableEntry[40];
    public byte[] buffer;
    public Marker marker;
    public Bytes chunk;
    public Index index;
    public Mask mask;
    public Buffer2 buffer2;
    public Counter counter;
    public Cursor2 cursor;
    public Footer footer;
    public Section section;
    public Box2 header;

    public Tables2() {
        for (int i = 0; i < this.entries.length; i++) {
            TableEntry entry = new TableEntry();
            this.entries[i] = entry;
        }

        this.buffer = new byte[5];
        this.marker = new Marker();
        this.chunk = new Bytes();
        this.index = new Index();
        this.mask = new Mask();
        this.buffer2 = new Buffer2();
        this.counter = new Counter();
        this.cursor = new Cursor2();
        this.footer = new Footer();
        this.section = new Section();
        // Section's own constructor allocates only its 38-byte data, so its header is set here.
        this.section.header = new Header2();
        this.header = new Box2();
    }

    public class Section {
        public Header2 header;
        public byte[] data;

        public Section() {
            this.data = new byte[38];
        }
    }

    public class Header2 {
    }

    public class Footer {
    }

    public class Cursor2 {
    }

    public class Counter {
        public int[] counts;

        public Counter() {
            this.counts = new int[17];
        }
    }

    public class Buffer2 {
        public int[] values;

        public Buffer2() {
            this.values = new int[20];
        }
    }

    public class Mask {
        public int[] bits;

        public Mask() {
            this.bits = new int[32];
        }
    }

    /**
     * Two 3-entry arrays and one 27-entry array, all zeroed at creation.
     */
    public class Index {
        public int[] ids;
        public int[] offsets;
        public int[] codes;

        public Index() {
            this.ids = new int[3];
            this.offsets = new int[3];
            this.codes = new int[27];
        }
    }

    public class Bytes {
        public byte[] data;

        public Bytes() {
            this.data = new byte[30];
        }
    }

    public class Marker {
    }

    public class TableEntry {
    }
}
