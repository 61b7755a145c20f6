/*
 * Holds 64 Items, all created up front, plus a count, and copies or serializes every slot whatever
 * count says, so the stream is always 64 × 16 + 4 = 1028 bytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Collection of items in this Storage.
// Up to 64 items can be held inside one Storage.
public class Storage {
    public Item[] slots;
    public int count;

    public Storage() {
        this.slots = new Item[64];

        for (int i = 0; i < 64; i++) {
            Item item = new Item();
            this.slots[i] = item;
        }
    }

    public void copyFrom(Storage other) {
        for (int i = 0; i < 64; i++) {
            this.slots[i].copyFrom(other.slots[i]);
        }

        this.count = other.count;
    }

    public void read(DataInputStream stream) throws IOException {
        for (int i = 0; i < 64; i++) {
            this.slots[i].read(stream);
        }

        // The count follows the slots in the stream, so read and write must keep that order.
        this.count = stream.readInt();
    }

    public void write(DataOutputStream stream) throws IOException {
        for (int i = 0; i < 64; i++) {
            this.slots[i].write(stream);
        }

        stream.writeInt(this.count);
    }
}
