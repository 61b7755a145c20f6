/*
 * Holds the four header bytes of a save, mode, flags, status and level, and reads or writes them
 * in that order; toBytes returns the same four bytes as an array. The fields are filled from a
 * stream, from an array, from game state through initFromGame, or from game settings through
 * captureSettings.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SaveSystemBlock {
    private byte mode;
    private byte flags;
    private byte status;
    private byte level;

    public byte getLevel() { return level; }
    public void setLevel(byte newLevel) { level = newLevel; }

    public void read(DataInputStream is) throws IOException {
        mode = is.readByte();
        flags = is.readByte();
        status = is.readByte();
        level = is.readByte();
    }

    public void write(DataOutputStream os) throws IOException {
        writeFields(os, true);
    }

    public void writeFields(DataOutputStream os, boolean readOnly) throws IOException {
        os.writeByte(mode);
        os.writeByte(flags);
        os.writeByte(status);
        os.writeByte(level);
    }

    /**
     * Level takes the low 8 bits of lastIndex. Bit 0 of status is set when arg is true; if neither
     * bit 0 nor bit 1 is then set, the whole status is cleared. Example: status 0x04 with arg
     * false gives 0x04 & 3 == 0, so status becomes 0. Bit 1 is added afterwards when flag 48 is
     * set.
     */
    public void initFromGame(boolean arg) {
        flags = GameState4.getGame().saveData.header.flagE;
        mode = 0x13;

        level = (byte)GameState4.getGame().lastIndex;

        if (arg) {
            status |= 1;
        }

        if ((getStatus() & 3) == 0) {
            status = 0;
        }

        if (StateHelper.isFlagSet(48)) {
            status |= 2;
        }
    }

    /**
     * Needs at least four bytes, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void setFromBytes(byte[] bytes) {
        mode = bytes[0];
        flags = bytes[1];
        status = bytes[2];
        level = bytes[3];
    }

    public byte getStatus() {
        return status;
    }

    /**
     * Packs settings into flags with OR: bit 0 enabled, phase from bit 1, default mode from bit 3,
     * speed bits from bit 5. Example: enabled, phase 2, mode 1, speed 1 gives 1 | 4 | 8 | 32 = 45.
     * Level is left as is.
     */
    public void captureSettings() {
        status = 0;
        flags = 0;

        GameState4 game1 = GameState4.getGame();
        if (game1.isEnabled()) {
            flags |= 1;
        }
        else {
            flags |= 0;
        }

        flags |= (byte)(game1.getPhase() << 1);

        flags |= (byte)(game1.getDefaultMode() << 3);

        flags |= (byte)(game1.getSpeedBits() << 5);

        mode = 0x13;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;

        try {
            try {
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);

                writeFields(dos, false);

                return baos.toByteArray();
            }
            catch (Exception ignored) {
            }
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
            catch (Exception ignored) {
            }
        }

        return null;
    }
}
