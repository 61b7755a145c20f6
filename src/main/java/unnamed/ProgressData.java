/*
 * Holds six ints, primary, secondary, three values and one extra, and reads or writes them as 24
 * big-endian bytes in that order. read and write must keep the same order and the array lengths
 * fixed by the constructor for a written record to read back.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProgressData {
    public int primary;
    public int secondary;
    public int[] values;
    public int[] extras;

    public ProgressData() {
        values = new int[3];
        extras = new int[1];
    }

    public void read(DataInputStream is) throws IOException {
        primary = is.readInt();
        secondary = is.readInt();

        for (int i = 0; i < values.length; ++i) {
            values[i] = is.readInt();
        }

        for (int j = 0; j < extras.length; ++j) {
            extras[j] = is.readInt();
        }
    }

    public void write(DataOutputStream os) throws IOException {
        os.writeInt(primary);
        os.writeInt(secondary);

        for (int i = 0; i < values.length; ++i) {
            os.writeInt(values[i]);
        }

        for (int j = 0; j < extras.length; ++j) {
            os.writeInt(extras[j]);
        }
    }
}
