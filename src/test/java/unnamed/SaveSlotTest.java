package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Java-engine game save slots: a game slot copied through its bytes, as the suspend save does. */
public class SaveSlotTest {

    @Test
    public void slotRoundTripsThroughItsBytes() {
        SaveState slot = new SaveState();
        slot.enabled = true;
        slot.version = 3;
        slot.header.table.entries[5].first = 2;
        slot.header.table.entries[5].second = 77;
        slot.header.table.entries[5].flag = 9;
        slot.header.table.countB = 123456;
        slot.header.header.flagE = 0x2B;
        slot.header.header.counts[0] = -65536;

        SaveState copy = new SaveState();
        copy.copyFrom(slot);

        assertTrue(copy.enabled);
        assertEquals(3, copy.version);
        assertEquals(77, copy.header.table.entries[5].second);
        assertEquals(9, copy.header.table.entries[5].flag);
        assertEquals(123456, copy.header.table.countB);
        assertEquals(0x2B, copy.header.header.flagE);
        assertArrayEquals(slot.toBytes(), copy.toBytes());
    }

    @Test
    public void itemCountKeepsOnlyItsLowByte() {
        SaveState slot = new SaveState();
        slot.header.table.entries[0].flag = 300;
        SaveState copy = new SaveState();
        copy.copyFrom(slot);
        assertEquals(44, copy.header.table.entries[0].flag);
    }
}
