/*
 * Holds a Coord and an integer count, copies them value by value into existing objects, and
 * serializes them as 8 bytes: two shorts then one int, an order that read and write both keep.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Box2 {
    public Coord pos;
    public int count;

    public Box2() {
        // The Coord is created once here and reused; reset and copyFrom only overwrite its fields.
        this.pos = new Coord();
    }

    public void reset() {
        Coord coord = this.pos;
        coord.first = 0;
        coord.second = 0;
        this.count = 0;
    }

    public void copyFrom(Box2 other) {
        this.pos.copyFrom(other.pos);
        this.count = other.count;
    }

    public void read(DataInputStream stream) throws IOException {
        this.pos.first = stream.readShort();
        this.pos.second = stream.readShort();
        this.count = stream.readInt();
    }

    public void write(DataOutputStream stream) throws IOException {
        stream.writeShort(this.pos.first);
        stream.writeShort(this.pos.second);
        stream.writeInt(this.count);
    }
}
