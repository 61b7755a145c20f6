package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Java-engine game save slots: an item count travels as one byte (JavaSaveLoadTest has the round trip). */
public class SaveSlotTest {

    @Test
    public void itemCountKeepsOnlyItsLowByte() {
        SaveState slot = new SaveState();
        slot.header.table.entries[0].flag = 300;
        SaveState copy = new SaveState();
        copy.copyFrom(slot);
        assertEquals(44, copy.header.table.entries[0].flag);
    }
}
