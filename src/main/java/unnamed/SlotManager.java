/*
 * Splits two large byte arrays into seven MemSlotTable regions and loads named files into them,
 * returning integer keys that later calls decode to reach an entry. Slots 0 and 1 serve type 1,
 * slot 2 serves type 5, and slots 3 to 6 serve every other type. load first reuses an entry with
 * the same name, then picks the tightest-fitting slot, freeing stale or unlocked space when
 * nothing fits. readData, setPinned and isLoaded then act on the returned key.
 */
package unnamed;

public class SlotManager
{
    /**
     * Tables 0 to 2 view smallBuffer and tables 3 to 6 view largeBuffer; the constructor fills the
     * first three, then initLargeSlots fills the rest.
     */
    private MemSlotTable[] slots;
    private byte[] smallBuffer;
    private byte[] largeBuffer;

    public SlotManager() {
        this.slots = new MemSlotTable[7];
        int remaining = 921600;
        this.smallBuffer = new byte[921600];
        int index = 0;
        if (this.smallBuffer == null) {
            DiagnosticLog.log("SlotManager:: no memory for SLOT");
            Assert.expectFlag(0);
        }
        int offset = 0;
        for (; index < 3; ++index) {
            final int[] sizes = { 8, 8, 153600 };
            int size = sizes[index];
            // The last slot ignores its listed size and takes the remainder, 921600 - 8 - 8 =
            // 921584 bytes, so the listed 153600 does not apply.
            if (index == sizes.length - 1) {
                size = remaining;
            }
            this.slots[index] = new MemSlotTable();
            // offset advances by size after each table, so the tables get contiguous ranges of the
            // shared array that do not overlap.
            this.slots[index].reset(new StridedByteBuffer(this.smallBuffer, offset, size), size);
            offset += size;
            remaining -= size;
            DiagnosticLog.log("#" + index + " slot size=" + size);
        }
        this.initLargeSlots();
    }
    
    // Slot table index in the high bits, entry index in the low 8 bits.
    private int encodeKey(final int slotIndex, final int entryIndex) {
        // entryIndex must stay within 0..255 or it spills into the slot bits; slot 3, entry 5
        // gives 3 << 8 | 5 = 773.
        return slotIndex << 8 | entryIndex;
    }
    
    /**
     * Inverse of encodeKey: 773 puts entry 5 in entryOut and returns slot 3.
     */
    private int decodeKey(final int key, final int[] entryOut) {
        entryOut[0] = (key & 0xFF);
        return key >> 8;
    }
    
    /**
     * Returns a key for name, or -1 when no table in the type's range can take it; sizeOut, if
     * given, gets the file size before extraSize is added.
     */
    public int load(final int type, final String name, final boolean inUse, final int extraSize, final int[] sizeOut) {
        int start = 3;
        int end;
        // Type 1 uses slots 0 and 1, type 5 uses slot 2 alone, and any other type uses slots 3 to
        // the end.
        if (type != 1) {
            if (type != 5) {
                end = MathUtils.lengthOf(this.slots);
            }
            else {
                start = 2;
                end = 3;
            }
        }
        else {
            start = 0;
            end = 2;
        }
        for (int i = start; i < end; ++i) {
            // Only tables already tagged with this type are searched for an existing entry, so a
            // hit needs no loading.
            if (this.slots[i].getActiveCount() == type) {
                final boolean[] found = new boolean[1];
                final int slotByName = this.slots[i].findSlotByName(name, found);
                if (slotByName >= 0) {
                    if (inUse) {
                        this.slots[i].markInUse(slotByName);
                    }
                    else {
                        this.slots[i].lockSlot(slotByName);
                    }
                    DiagnosticLog.log("///////////////////// SlotManager::Load() " + name + " FOUND in #" + name_slot(i) + " slot");
                    return this.encodeKey(i, slotByName);
                }
            }
        }
        final int[] required = new int[1];
        Engine.getInstance().loadFileSize(name, required);
        if (sizeOut != null) {
            sizeOut[0] = required[0];
        }
        // From here required holds the file size plus extraSize, the space the entry needs.
        required[0] += extraSize;
        int best = -1;
        int bestSize = -1;
        // Best fit over tables that are empty or of this type: the smallest getUsedExtent still at
        // least required; if the first round finds none, releaseType frees stale entries of this
        // type and the scan runs once more.
        for (int j = 0; j < 2; ++j) {
            for (int k = start; k < end; ++k) {
                if (this.slots[k].isEmpty() || this.slots[k].getActiveCount() == type) {
                    final int usedExtent = this.slots[k].getUsedExtent();
                    if (usedExtent >= required[0] && (bestSize < 0 || bestSize > usedExtent)) {
                        best = k;
                        bestSize = usedExtent;
                    }
                }
            }
            if (best < 0) {
                this.releaseType(type);
            }
        }
        // Fallback: tables with a pending preload that are idle or of this type, ranked by used
        // extent, then idle ones ranked by getBaseOffset; the chosen table drops its unlocked
        // entries before reuse.
        if (best < 0) {
            for (int l = start; l < end; ++l) {
                if (this.slots[l].hasPreloadPending() && (!this.slots[l].anyInUse() || this.slots[l].getActiveCount() == type)) {
                    final int usedExtent = this.slots[l].getUsedExtent();
                    if (usedExtent >= required[0] && (bestSize < 0 || bestSize > usedExtent)) {
                        best = l;
                        bestSize = usedExtent;
                    }
                }
            }
            if (best < 0) {
                for (int m = start; m < end; ++m) {
                    if (this.slots[m].hasPreloadPending() && !this.slots[m].anyInUse() && this.slots[m].getBaseOffset() >= required[0] && (bestSize < 0 || bestSize > this.slots[m].getBaseOffset())) {
                        bestSize = this.slots[m].getBaseOffset();
                        best = m;
                    }
                }
            }
            if (best < 0) {
                // Callers must check for -1 before using the key.
                return -1;
            }
            this.slots[best].releaseUnlocked();
        }
        DiagnosticLog.log(">>>>>>>>>>>>>>>>>>>>> SlotManager::Load() " + name + "(type=" + type + ") in #" + best + " slot\n");
        // Tagging the table with type is what lets later loads of the same type find its entries.
        this.slots[best].setActiveCount(type);
        final int[] entryOut = new int[1];
        // Gets both the padded size and the raw file size; entryOut receives the new entry index
        // used to build the key.
        this.slots[best].loadSlot(name, required[0], inUse, entryOut, required[0] - extraSize);
        return this.encodeKey(best, entryOut[0]);
    }

    private static int name_slot(final int index) {
        return index;
    }
    
    public StridedByteBuffer readData(final int key, final String name, final int[] first, final int[] second) {
        final int[] entry = new int[1];
        final int slotIndex = this.decodeKey(key, entry);
        // The entry is locked only when the search returns data.
        final StridedByteBuffer searchSlot = this.slots[slotIndex].searchSlot(entry[0], name, first, second);
        if (searchSlot != null) {
            this.slots[slotIndex].lockSlot(entry[0]);
        }
        return searchSlot;
    }
    
    /**
     * Slots 3 to 5 take their sizes from MeshOwner.sampleRates[0..2] and slot 6 takes the rest;
     * those three sizes must total at most 3685888 or the last size goes negative.
     */
    public void initLargeSlots() {
        int remaining = 3685888;
        this.largeBuffer = new byte[3685888];
        int offset = 0;
        for (int i = 3; i < MathUtils.lengthOf(this.slots); ++i) {
            int size = MeshOwner.sampleRates[i - 3];
            if (i == this.slots.length - 1) {
                size = remaining;
            }
            this.slots[i] = new MemSlotTable();
            this.slots[i].reset(new StridedByteBuffer(this.largeBuffer, offset, size), size);
            offset += size;
            remaining -= size;
            DiagnosticLog.log("#" + i + " slot size=" + size);
        }
    }
    
    /**
     * key must come from a successful load, since -1 decodes to slot -1 and the array access
     * throws; true calls freeSlot and false calls unlockSlot on the entry.
     */
    public void setPinned(final int key, final boolean pinned) {
        final int[] entry = new int[1];
        final int slotIndex = this.decodeKey(key, entry);
        if (pinned) {
            this.slots[slotIndex].freeSlot(entry[0]);
        }
        else {
            this.slots[slotIndex].unlockSlot(entry[0]);
        }
    }
    
    public boolean isLoaded(final int key) {
        // Guards against the -1 that a failed load returns; otherwise the result is the entry's
        // isCompressed flag.
        if (key < 0) {
            return false;
        }
        final int[] entry = new int[1];
        return this.slots[this.decodeKey(key, entry)].isCompressed(entry[0]);
    }
    
    public void flushAll() {
        for (int i = 0; i < MathUtils.lengthOf(this.slots); ++i) {
            // Runs on all seven tables, whatever type they are tagged with.
            this.slots[i].releaseOldest();
        }
    }
    
    public void releaseType(final int type) {
        int end = MathUtils.lengthOf(this.slots);
        int start;
        // Type 1 covers slots 0 and 1; any other type, 5 included, covers slots 3 to the end, so
        // slot 2 is not visited here.
        if (type == 1) {
            start = 0;
            end = 2;
        }
        else {
            start = 3;
        }
        for (int i = start; i < end; ++i) {
            if (this.slots[i].getActiveCount() == type) {
                this.slots[i].releaseStale();
            }
        }
    }
}
