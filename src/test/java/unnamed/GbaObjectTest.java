/*
 * Each test writes the static GpuRegisterViews before the code under test reads them. The DMA copy
 * fills the OAM view, which ObjAttributes then splits into bit fields. The display-control view
 * turns objects or windows on before ObjWriter.render or ClipWindow.update runs. A window latches
 * its registers in update, so a change shows only after update runs again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** OAM entries copied in by the DMA task read back through ObjAttributes and draw by priority. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GbaObjectTest {

    @Test
    public void objectsCopiedToOamReadBack() {
        StridedByteBuffer shadow = new StridedByteBuffer(new byte[16], 0);
        // entry 1: y 200, rotation+double size, shape 1; x 300, size 2; tile 517, priority 3, palette 9
        shadow.setShort(8, 200 | 0x300 | (1 << 14));
        shadow.setShort(10, 300 | (2 << 14));
        shadow.setShort(12, 517 | (3 << 10) | (9 << 12));
        shadow.setShort(14, 0x1234);
        BlitTask32 dma = new BlitTask32();
        dma.src = shadow;
        dma.dest = GpuRegisterViews.getViewD0();
        dma.count = 16;
        TaskList tasks = new TaskList();
        tasks.add(dma);
        tasks.step();

        // The view begins 8 bytes in, at entry 1, so these reads show that the copy kept every
        // byte at its shadow offset.
        ObjAttributes a = new ObjAttributes(new StridedByteBuffer(GpuRegisterViews.getViewD0(), 8));
        assertEquals(200, a.attr0.low8);
        // 0x300 sets bits 8 and 9, which read back as separate one-bit fields.
        assertEquals(1, a.attr0.bit8);
        assertEquals(1, a.attr0.bit9);
        assertEquals(1, a.attr0.twoBits14);
        assertEquals(300, a.attr1.low9);
        assertEquals(2, a.attr1.twoBits14);
        assertEquals(517, a.attr2.low10);
        assertEquals(3, a.attr2.twoBits10);
        assertEquals(9, a.attr2.fourBits12);
        // The fourth halfword, at byte 14 of the shadow, reads back whole.
        assertEquals(0x1234, a.word6);
    }

    @Test
    public void objectsJoinTheRenderGroupOfTheirPriority() throws Exception {
        TextureCache.init();
        TextureCache.getInstance().allocate(1 << 16);
        ImageHeader h = new ImageHeader(8, 8);
        h.imageType = 2;
        h.pixelDepth = 32;
        // A TGA image: the 18-byte header, then 8x8 pixels of 4 bytes each, matching the 32-bit
        // depth set above.
        byte[] tga = new byte[18 + 8 * 8 * 4];
        h.writeHeader(new StridedByteBuffer(tga, 0));
        Renderer3 picture = new Renderer3(new StridedByteBuffer(tga, 0), 0, 3, 1, 0);
        RenderQueue groups = new RenderQueue();
        // Groups 0 to 26 are added, covering groups 2, 9 and 11, which the objects join below.
        for (int g = 0; g <= 26; g++)
            groups.addGroup(g);
        ObjWriter oam = new ObjWriter();
        oam.setListener(groups);
        oam.setTiming(new Fader());
        oam.setEffects(new ClipWindow[] { new ClipWindow(), new ClipWindow() });
        GpuRegisterViews.getViewA0().setShort(0, 0x1000); // objects on
        // The priorities are out of order, so the draw order differs from the entry order.
        int[] priority = { 3, 0, 1 };
        for (int i = 0; i < 3; i++) {
            StridedByteBuffer entry = new StridedByteBuffer(GpuRegisterViews.getViewD0(), i * 8);
            entry.setShort(0, 20);
            entry.setShort(2, 40 * i);
            // Priority sits in bits 10 and 11 of attribute 2, as 3 << 10 does in the first test.
            entry.setShort(4, priority[i] << 10);
            // The slot's position, x 40*i and y 20, matches the entry's own.
            oam.setSlot(i, picture, null, new ObjShape(new StridedByteBuffer(new byte[14], 0)), 40 * i, 20, true, 0, false, false, 0, false, 0, -1, -1, null, 0,
                    null, 0, 0, false, 0, 0, 0, 0);
        }
        oam.render();
        // Entries are read from the last one back; groups draw from low to high, so the order is
        // priority 3, 1, 0: each object over those of lower priority.
        java.lang.reflect.Field f = ObjWriter.class.getDeclaredField("sprites");
        f.setAccessible(true);
        // The renderers and their groups are private, so reflection reads them.
        ObjRenderer[] sprites = (ObjRenderer[]) f.get(oam);
        java.lang.reflect.Field group = ObjRenderer.class.getDeclaredField("group");
        group.setAccessible(true);
        // sprites[0] is entry 2 with priority 1, sprites[1] is entry 1 with priority 0, and
        // sprites[2] is entry 0 with priority 3. The lower the priority number, the higher the
        // group, so priority 0 in group 11 draws last and on top.
        assertEquals(9, group.get(sprites[0]));
        assertEquals(11, group.get(sprites[1]));
        assertEquals(2, group.get(sprites[2]));
        // Only three slots were set, so the fourth renderer joins no group and keeps -1.
        assertEquals(-1, group.get(sprites[3]));
    }

    @Test
    public void windowsLatchTheirRegistersInScreenPixels() {
        GpuRegisterViews.getViewA0().setShort(0, 0x2000);          // window 0 on, window 1 off
        GpuRegisterViews.getViewA64().setShort(0, (16 << 8) | 64);   // x 16..63
        GpuRegisterViews.getViewA68().setShort(0, (8 << 8) | 40);    // y 8..39
        GpuRegisterViews.getViewA72().setShort(0, 0x0010);          // objects inside window 0
        ClipWindow w0 = new ClipWindow();
        ClipWindow w1 = new ClipWindow();
        // setIndex(1) points w1 at window 1, which 0x2000 leaves off.
        w1.setIndex(1);
        w0.update();
        w1.update();
        assertTrue(w0.isEnabled());
        assertTrue(w0.isObjEnabled());
        assertFalse(w1.isEnabled());
        assertFalse(w1.isObjEnabled());
        // Register pixels double into screen pixels, with the right and bottom edges exclusive:
        // left 16*2 = 32, right 64*2-1 = 127, top 8*2 = 16, bottom 40*2-1 = 79.
        assertEquals(32, w0.getLeft());
        assertEquals(127, w0.getRight());
        assertEquals(16, w0.getTop());
        assertEquals(79, w0.getBottom());
        assertFalse(w0.coversScreen());
        // Left 0 to right 240 and top 0 to bottom 160 span the whole 240x160 register range, and
        // update must run again before the window takes these values.
        GpuRegisterViews.getViewA64().setShort(0, 240);
        GpuRegisterViews.getViewA68().setShort(0, 160);
        w0.update();
        assertTrue(w0.coversScreen());
    }
}
