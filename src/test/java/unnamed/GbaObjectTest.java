package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** OAM entries copied in by the DMA task read back through ObjAttributes. */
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

        ObjAttributes a = new ObjAttributes(new StridedByteBuffer(GpuRegisterViews.getViewD0(), 8));
        assertEquals(200, a.fieldsQ.low8);
        assertEquals(1, a.fieldsQ.bit8);
        assertEquals(1, a.fieldsQ.bit9);
        assertEquals(1, a.fieldsQ.twoBits14);
        assertEquals(300, a.fieldsR.low9);
        assertEquals(2, a.fieldsR.twoBits14);
        assertEquals(517, a.fieldsS.low10);
        assertEquals(3, a.fieldsS.twoBits10);
        assertEquals(9, a.fieldsS.fourBits12);
        assertEquals(0x1234, a.word6);
    }
}
