/*
 * Checks a save file's stored checksums against its contents. verifyData hashes the system block,
 * each enabled game slot 0 to 2 and interrupt slot 0. It compares each hash with its stored value
 * in counters and prints any mismatch. It returns true only when the system block or a game slot
 * mismatches.
 */
package unnamed;

public class SaveDataHolder {
    private SaveFile data;

    public SaveDataHolder(SaveFile file) {
        data = file;
    }

    /**
     * Indexes the arrays directly, so an index outside them throws ArrayIndexOutOfBoundsException.
     */
    public SaveState getGameBlock(int index) {
        return getData().slots[index];
    }

    public SaveFile getData() {
        return data;
    }

    public SaveState getInterruptBlock(int index) {
        return getData().extraSlots[index];
    }

    public SaveSystemBlock getSysBlock() {
        return getData().header;
    }

    public ProgressData getChecksums() {
        return getData().counters;
    }

    public boolean verifyData() {
        Checksum checksum = new Checksum();
        boolean broken = false;
        SaveSystemBlock sys_block = getSysBlock();
        int sys_broken = getChecksums().secondary;
        // Reset before each block so each value covers that block's bytes alone.
        checksum.reset();
        checksum.update(sys_block.toBytes(), sys_block.toBytes().length);
        if (checksum.getValue() != sys_broken) {
            broken = true;
            System.out.println("sys_data_broken : " + sys_broken + " / " + checksum.getValue());
        }

        for (int i = 0; i < 3; i++) {
            SaveState slot = getGameBlock(i);
            if (slot.enabled) {
                int save_broken = getChecksums().values[i];
                checksum.reset();
                checksum.update(slot.toBytes(), slot.toBytes().length);
                if (checksum.getValue() != save_broken) {
                    broken = true;
                    System.out.println("game_data_broken[" + i + "] = " + checksum.getValue() + " / " + save_broken);
                    // Stops at the first broken game slot, so later slots are neither checked nor
                    // printed.
                    break;
                }
            }
        }

        for (int i = 0; i < 1; i++) {
            SaveState slot = getInterruptBlock(i);
            if (slot.enabled) {
                int save_broken = getChecksums().extras[i];
                checksum.reset();
                checksum.update(slot.toBytes(), slot.toBytes().length);
                // Interrupt slot mismatches are printed but leave the result unchanged.
                if (checksum.getValue() != save_broken) {
                    System.out.println("interruption_game_data_broken[" + i + "] = " + checksum.getValue() + " / " + save_broken);
                }
            }
        }
        return broken;
    }
}
