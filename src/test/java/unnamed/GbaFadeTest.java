/*
 * Each test writes the static GpuRegisterViews before it reads them back. A value written directly
 * and a value written by a TaskList task reach Fader.decode the same way. Every test that decodes
 * first writes each register it checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Blend registers as Fader decodes them, palette blends, and the palette copy a fade queues each frame. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GbaFadeTest {

    @Test
    public void faderDecodesBlendRegisters() {
        // BLDCNT: first targets BG0 and OBJ, mode 2 (brighten), second target BG1; BLDALPHA 10/6; BLDY 0xF0|17
        GpuRegisterViews.getViewA80().setShort(0, 0x0011 | (2 << 6) | 0x0200);
        GpuRegisterViews.getViewA82().setShort(0, 10 | (6 << 8));
        // Only the low five bits of BLDY count: 0xF0|17 is 0xF1, and getCountC gives 17.
        GpuRegisterViews.getView84().setShort(0, 0xF0 | 17);
        Fader fader = new Fader();
        // A new Fader reports no flags until decode reads the registers.
        assertFalse(fader.isFlagInMode2(0));
        fader.decode();
        assertEquals(2, fader.getMode());
        // Flag indices follow the BLDCNT bits. 0x0011 sets bits 0 and 4, while 0x0200 is a
        // second-target bit and leaves index 1 clear.
        assertTrue(fader.isFlagInMode2(0));
        assertTrue(fader.isFlagInMode2(4));
        assertFalse(fader.isFlagInMode2(1));
        assertFalse(fader.isFlag4InMode1());
        assertEquals(10, fader.getCountA());
        assertEquals(17, fader.getCountC());
    }

    @Test
    public void alphaBlendMixesEachChannel() {
        short[] src = { 0, 0x7FFF, 0x001F };
        short[] dest = new short[3];
        // The last argument is the given colour's share in 32nds. At 16, black against white gives
        // 31*16/32 = 15.5, rounded down to 15 in each channel, which is 0x3DEF; red 31 on both
        // sides stays 31.
        BitUtil.alphaBlend(dest, (short) 0x7FFF, src, 3, 16);
        assertEquals(0x3DEF, dest[0]);
        assertEquals(0x7FFF, dest[1]);
        assertEquals(0x3DFF, dest[2]);
        // At 32 the colour replaces the source outright; at 0 the source passes through unchanged.
        BitUtil.alphaBlend(dest, (short) 0x7C00, src, 3, 32);
        assertEquals(0x7C00, dest[1]);
        BitUtil.alphaBlend(dest, (short) 0x7C00, src, 3, 0);
        assertEquals(0x001F, dest[2]);
    }

    @Test
    public void queuedPaletteCopyReachesPaletteMemoryOnce() {
        TaskList tasks = new TaskList();
        ShortCopyTask copy = new ShortCopyTask();
        copy.dest = GpuRegisterViews.getViewBase0();
        copy.data = new short[] { 0x7FFF, 0x001F, (short) 0x8000 };
        copy.length = 3;
        tasks.add(copy);
        assertTrue(copy.isLinked());
        // One step runs the copy and unlinks the task from the list.
        assertFalse(tasks.step());
        assertFalse(copy.isLinked());
        StridedByteBuffer pal = GpuRegisterViews.getViewBase0();
        assertEquals(0x7FFF, pal.getUnsignedShort(0));
        assertEquals(0x001F, pal.getUnsignedShort(2));
        // Entries land two bytes apart, and the top bit of 0x8000 is copied as it stands.
        assertEquals(0x8000, pal.getUnsignedShort(4));
    }

    @Test
    public void gradientRunsFromBrightToDark() {
        short[] buf = new short[32];
        ArrayFill.fillGradient(buf, 4 | (16 << 5) | (30 << 10));
        // The last entry lies 8 below the colour in each channel: green 16 gives 8, blue 30 gives
        // 22, and red 4 stops at 0 instead of wrapping.
        assertEquals(0 | (8 << 5) | (22 << 10), buf[31]);
        // The first entry lies 7 above in red and green: 4 to 11 and 16 to 23.
        assertEquals(11 | (23 << 5) | (30 << 10), buf[0]);
    }

    @Test
    public void queuedRegisterWritesSetEachRegisterOnly() {
        // As EpilogueScene queues its display registers: each slot views one register and holds its value.
        GpuRegisterViews.getView84().setShort(0, 0x0011);
        BufferSlot bldcnt = new BufferSlot(GpuRegisterViews.getViewA80(), 0x0241);
        BufferSlot bldalpha = new BufferSlot(GpuRegisterViews.getViewA82(), 0x0A06);
        PaletteCopyTask task = new PaletteCopyTask();
        task.colors = new BufferSlot[] { bldcnt, bldalpha };
        task.colorCount = 2;
        TaskList tasks = new TaskList();
        tasks.add(task);
        assertFalse(tasks.step());
        assertEquals(0x0241, GpuRegisterViews.getViewA80().getUnsignedShort(0));
        assertEquals(0x0A06, GpuRegisterViews.getViewA82().getUnsignedShort(0));
        // BLDY keeps the 0x0011 written before the step, because the task writes only the
        // registers its slots view.
        assertEquals(0x0011, GpuRegisterViews.getView84().getUnsignedShort(0));
        Fader fader = new Fader();
        fader.decode();
        // Mode comes from bits 6 and 7, so (0x0241 >> 6) & 3 is 1; countA is the low byte of
        // 0x0A06.
        assertEquals(1, fader.getMode());
        assertEquals(6, fader.getCountA());
    }
}
