/*
 * Builds the sound list for one numbered pack. A static table gives the slot count, and each slot
 * gets a triple of numbers that stays zero except for a few hard-coded pack and slot pairs. Each
 * slot's file name is built from the pack and slot numbers and registered with SoundManager3.
 * NotePlayer later reads a slot's file name and triple back by index and passes them to a
 * channel's play call.
 */
package unnamed;

public class SoundPack
{
    /**
     * Holds one count per pack in 37 entries. Base packs read their own number as the index, while
     * packs from 100 and from 200 read a shifted index.
     */
    private static final int[] soundCounts;
    private int count;
    private ItemSlot[] sounds;
    
    static {
        soundCounts = new int[] { 26, 11, 6, 3, 7, 0, 10, 4, 4, 1, 3, 3, 0, 1, 0, 2, 9, 3, 1, 1, 4, 1, 3, 3, 1, 1, 1, 18, 3, 1, 17, 15, 15, 16, 33, 30, 20 };
    }
    
    public SoundPack(final int n) {
        // packs 100+ and 200+ are stored after the base packs in the count table
        int index = n;
        if (n >= 200) {
            // Pack 200 reads index 20 and pack 204 reads 24; pack 105 reads 32 and pack 109 reads
            // the last entry, 36. Numbers whose index falls outside 0 to 36, such as 40, 110 or
            // any negative, throw ArrayIndexOutOfBoundsException. A table entry of 0, as for pack
            // 5, gives a pack with no slots.
            index = n + 20 - 200;
        }
        else if (n >= 100) {
            index = n + 27 - 100;
        }
        this.count = SoundPack.soundCounts[index];
        this.sounds = new ItemSlot[this.count];
        for (int i = 0; i < this.count; ++i) {
            (this.sounds[i] = new ItemSlot()).item = new IntTriple3();
            final IntTriple3 item = this.sounds[i].item;
            // Each slot starts from a fresh triple cleared to zeros before the overrides below.
            item.first = 0;
            item.second = 0;
            item.third = 0;
            // Only packs 1, 3, 4, 10 and 200 change any slot. In each changed slot, first becomes
            // -1 and second and third take the listed values, while every other slot keeps zeros.
            // An override for a slot index at or past the pack's count never runs.
            switch (n) {
                case 1: {
                    switch (i) {
                        case 7: {
                            item.first = -1;
                            item.second = 0;
                            item.third = 68096;
                            break;
                        }
                        case 8: {
                            item.first = -1;
                            item.second = 0;
                            item.third = 18024;
                            break;
                        }
                    }
                    break;
                }
                case 3: {
                    switch (i) {
                        case 0: {
                            item.first = -1;
                            item.second = 0;
                            item.third = 22064;
                            break;
                        }
                        case 1: {
                            item.first = -1;
                            item.second = 0;
                            item.third = 10696;
                            break;
                        }
                    }
                    break;
                }
                case 4: {
                    switch (i) {
                        case 3: {
                            item.first = -1;
                            item.second = 34304;
                            item.third = 138492;
                            break;
                        }
                        case 5: {
                            item.first = -1;
                            item.second = 65019;
                            item.third = 182255;
                            break;
                        }
                    }
                    break;
                }
                case 10: {
                    switch (i) {
                        case 0: {
                            item.first = -1;
                            item.second = 0;
                            item.third = 27633;
                            break;
                        }
                    }
                    break;
                }
                case 200: {
                    switch (i) {
                        case 2: {
                            item.first = -1;
                            item.second = 28000;
                            item.third = 39031;
                            break;
                        }
                        case 4: {
                            item.first = -1;
                            item.second = 29383;
                            item.third = 60880;
                            break;
                        }
                    }
                    break;
                }
            }
            try {
                String str;
                // Pads the pack number to three digits: 3 gives se_003, 45 gives se_045 and 200
                // gives se_200.
                if (n < 10) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("se_");
                    sb.append("00");
                    sb.append(n);
                    str = sb.toString();
                }
                else if (n < 100) {
                    final StringBuilder sb2 = new StringBuilder();
                    sb2.append("se_");
                    sb2.append("0");
                    sb2.append(n);
                    str = sb2.toString();
                }
                else {
                    final StringBuilder sb3 = new StringBuilder();
                    sb3.append("se_");
                    sb3.append(n);
                    str = sb3.toString();
                }
                final String string = str + "_se";
                String string2;
                // Appends the slot number padded to two digits, so pack 3 slot 7 becomes
                // se_003_se07 and slot 12 becomes se_003_se12.
                if (i < 10) {
                    final StringBuilder sb4 = new StringBuilder();
                    sb4.append(string);
                    sb4.append("0");
                    sb4.append(i);
                    string2 = sb4.toString();
                }
                else {
                    final StringBuilder sb5 = new StringBuilder();
                    sb5.append(string);
                    sb5.append(i);
                    string2 = sb5.toString();
                }
                // allocateId runs before the label is set, so if it throws, this loop leaves the
                // label unassigned, logs the failure and moves on to the next slot.
                this.sounds[i].count = SoundManager3.allocateId(string2 + ".ogg");
                this.sounds[i].label = string2 + ".ogg";
            }
            catch (Exception ex) {
                DiagnosticLog.log("AudioPack(" + n + ") : " + ex.toString());
            }
        }
    }
    
    public IntTriple3 getInfo(final int n) {
        // There is no bounds check here; an index at or past the pack's slot count throws
        // ArrayIndexOutOfBoundsException.
        return this.sounds[n].item;
    }
    
    public String getFileName(final int n) {
        return this.sounds[n].label;
    }
}
