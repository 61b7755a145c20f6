package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Serialized as 16 bytes: mode, end tick, then the 8-byte box.
 */
public class Item {
    // A save header's mode is its map number; 260 marks a save that is not resumed.
    public int mode;
    public int endTick;
    // Which RawData.entryArray table the item's linked entry is fetched from.
    public int kind;
    public Box2 stats;

    public Item() {
        this.stats = new Box2();
    }

    public Item(int mode, int endTick, int x, int y, int count) {
        this.mode = mode;
        this.endTick = endTick;
        this.stats = new Box2();
        // Coordinates are cut to 16 bits; for example 70000 becomes 4464.
        this.stats.pos.first = (short) x;
        this.stats.pos.second = (short) y;
        this.stats.count = count;
    }

    public void copyFrom(Item other) {
        this.mode = other.mode;
        this.endTick = other.endTick;
        this.stats.copyFrom(other.stats);
    }

    public void read(DataInputStream stream) throws IOException {
        this.mode = stream.readInt();
        this.endTick = stream.readInt();
        this.stats.read(stream);
    }

    public void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.mode);
        stream.writeInt(this.endTick);
        this.stats.write(stream);
    }
}
