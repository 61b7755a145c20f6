package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Serialized as 16 bytes: start tick, end tick, then the 8-byte box.
 */
public class Item {
    public int startTick;
    public int endTick;
    // Which RawData.entryArray table the item's linked entry is fetched from.
    public int kind;
    // A save header's mode: 260 marks a save that is not resumed.
    public int mode;
    public Box2 stats;

    public Item() {
        this.stats = new Box2();
    }

    public Item(int startTick, int endTick, int x, int y, int count) {
        this.startTick = startTick;
        this.endTick = endTick;
        this.stats = new Box2();
        // Coordinates are cut to 16 bits; for example 70000 becomes 4464.
        this.stats.pos.first = (short) x;
        this.stats.pos.second = (short) y;
        this.stats.count = count;
    }

    public void copyFrom(Item other) {
        this.startTick = other.startTick;
        this.endTick = other.endTick;
        this.stats.copyFrom(other.stats);
    }

    public void read(DataInputStream stream) throws IOException {
        this.startTick = stream.readInt();
        this.endTick = stream.readInt();
        this.stats.read(stream);
    }

    public void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.startTick);
        stream.writeInt(this.endTick);
        this.stats.write(stream);
    }
}
