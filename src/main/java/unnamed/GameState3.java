/*
 * Holds one fixed-size save record whose parts are all allocated once, so copyFrom and read
 * overwrite existing objects instead of replacing them. read and write share a single field order,
 * and the world tables take no part in copying or serialization.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GameState3 {
    public int version;
    public Item header;
    public Box2 primary;
    public Box2 secondary;
    public Box2[] slots;
    public byte[] key;
    public byte[] nonce;
    public Storage items;
    public Tables2 world;

    public GameState3() {
        this.header = new Item();
        this.primary = new Box2();
        this.secondary = new Box2();
        // The literal 38 also bounds the loops in copyFrom, read and write, so resizing means
        // changing all four together.
        this.slots = new Box2[38];

        for (int i = 0; i < 38; i++) {
            this.slots[i] = new Box2();
        }
        // These lengths are matched by the literal 48 and 32 loop bounds below.
        this.key = new byte[48];
        this.nonce = new byte[32];
        this.items = new Storage();
        this.world = new Tables2();
    }

    public void copyFrom(GameState3 other) {
        this.version = other.version;
        this.header.copyFrom(other.header);
        this.primary.copyFrom(other.primary);
        this.secondary.copyFrom(other.secondary);

        for (int i = 0; i < 38; i++) {
            this.slots[i].copyFrom(other.slots[i]);
        }

        for (int i = 0; i < 48; i++) {
            this.key[i] = other.key[i];
        }

        for (int i = 0; i < 32; i++) {
            this.nonce[i] = other.nonce[i];
        }

        this.items.copyFrom(other.items);
    }

    public void read(DataInputStream stream) throws IOException {
        this.header.read(stream);
        // In the stream the version follows the 16-byte header, though it is declared first.
        this.version = stream.readInt();
        this.primary.read(stream);
        this.secondary.read(stream);

        for (int i = 0; i < 38; i++) {
            this.slots[i].read(stream);
        }

        for (int i = 0; i < 48; i++) {
            this.key[i] = stream.readByte();
        }

        for (int i = 0; i < 32; i++) {
            this.nonce[i] = stream.readByte();
        }

        // Full record size: 16 + 4 + 8 + 8 + 38*8 + 48 + 32 + 1028 = 1448 bytes.
        this.items.read(stream);
    }

    public void write(DataOutputStream stream) throws IOException {
        this.header.write(stream);
        stream.writeInt(this.version);
        this.primary.write(stream);
        this.secondary.write(stream);

        for (int i = 0; i < 38; i++) {
            this.slots[i].write(stream);
        }

        for (int i = 0; i < 48; i++) {
            stream.writeByte(this.key[i]);
        }

        for (int i = 0; i < 32; i++) {
            stream.writeByte(this.nonce[i]);
        }

        this.items.write(stream);
    }
}
