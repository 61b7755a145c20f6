/*
 * Holds one save slot: a version byte, an enabled flag, a StateBundle and a GameState3, written in
 * that order by write and read back by read. toBytes runs write into an in-memory stream, and
 * copyFrom copies another slot by serializing it and reading the bytes into this slot's own nested
 * objects, so no references are shared.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SaveState {
    public byte version;
    public boolean enabled;
    public StateBundle header;
    public GameState3 options;

    public SaveState() {
        this.reset();
    }

    /**
     * Creates new nested instances; the constructor relies on this to populate them.
     */
    public void reset() {
        this.version = 0;
        this.enabled = false;
        this.header = new StateBundle();
        this.options = new GameState3();
    }

    /**
     * If toBytes returns null, the stream constructor throws and the exception is caught; a
     * failure partway through reading leaves this slot partly overwritten.
     */
    public void copyFrom(SaveState source) {
        byte[] bytes = source.toBytes();
        DataInputStream dis = null;
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(bytes);
            dis = new DataInputStream(bais);
            this.read(dis);
        }
        catch (Exception ignored) {
            return;
        }
        finally {
            try {
                if (dis != null) {
                    dis.close();
                }
                if (bais != null) {
                    bais.close();
                }
            }
            catch (Exception ignored) {}
        }
    }

    public void read(DataInputStream data) throws IOException {
        this.version = data.readByte();
        this.enabled = data.readBoolean();
        this.header.readFrom(data);
        this.options.read(data);
    }

    public void write(DataOutputStream data) throws IOException {
        data.writeByte(this.version);
        data.writeBoolean(this.enabled);
        this.header.writeTo(data);
        this.options.write(data);
    }

    /**
     * Returns null when writing throws.
     */
    public byte[] toBytes() {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            this.write(dos);
            return baos.toByteArray();
        }
        catch (Exception exc) {}
        finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (baos != null) {
                    baos.close();
                }
            }
            catch (Exception ignored) {}
        }
        return null;
    }
}
