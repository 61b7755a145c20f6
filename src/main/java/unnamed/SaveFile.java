/*
 * Holds one complete save record: a 4-byte system header, three SaveState slots, one extra slot
 * and the progress counters. save writes the parts in that order and load reads them back in the
 * same order, so both must change together. The constructor fills every slot because load reads
 * into existing objects.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SaveFile {
    public SaveSystemBlock header = new SaveSystemBlock();
    public SaveState[] slots = new SaveState[3];
    public SaveState[] extraSlots;
    public ProgressData counters;

    public SaveFile() {
        int n;
        for (n = 0; n < this.slots.length; ++n) {
            this.slots[n] = new SaveState();
        }
        this.extraSlots = new SaveState[1];
        for (n = 0; n < this.extraSlots.length; ++n) {
            this.extraSlots[n] = new SaveState();
        }
        this.counters = new ProgressData();
    }

    /**
     * Reads from the start of the buffer's array. Any exception, such as an array that ends too
     * early, is printed and swallowed; parts read before it are replaced and the rest keep their
     * old values.
     */
    public void load(StridedByteBuffer bufArg) {
        ByteArrayInputStream bais = null;
        DataInputStream is = null;
        byte[] dataRef = bufArg.getData();
        try {
            bais = new ByteArrayInputStream(dataRef);
            is = new DataInputStream(bais);

            this.header.read(is);

            for (int slotIdx = 0; slotIdx < this.slots.length; ++slotIdx) {
                this.slots[slotIdx].read(is);
            }
            for (int extraIdx = 0; extraIdx < this.extraSlots.length; ++extraIdx) {
                this.extraSlots[extraIdx].read(is);
            }
            this.counters.read(is);
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (Exception ignored) {}
            }
            if (bais != null) {
                try {
                    bais.close();
                }
                catch (Exception exc) {}
            }
        }
    }

    /**
     * Returns the serialized record, or null if writing throws; the streams are closed in finally
     * either way.
     */
    public byte[] save() {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;

        try {
            try {
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);

                // Header first, then each slot, then the 24 bytes of counters.
                this.header.write(dos);

                for (int slotIdx = 0; slotIdx < this.slots.length; ++slotIdx) {
                    this.slots[slotIdx].write(dos);
                }

                for (int extraIdx = 0; extraIdx < this.extraSlots.length; ++extraIdx) {
                    this.extraSlots[extraIdx].write(dos);
                }

                this.counters.write(dos);

                return baos.toByteArray();
            }
            catch (Exception ignored) {}
            return null;
        }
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
    }
}
