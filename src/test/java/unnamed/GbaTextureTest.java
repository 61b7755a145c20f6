package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** PNG and TGA images load into textures through their headers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GbaTextureTest {

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(12 + data.length);
        b.putInt(data.length).put(type.getBytes()).put(data).putInt(0);
        out.write(b.array(), 0, b.capacity());
    }

    @Test
    public void palettedPngHeaderComesFromItsChunks() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 }, 0, 8);
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(24).putInt(16).put((byte) 8).put((byte) 3).array());
        chunk(png, "PLTE", new byte[12]);
        chunk(png, "tRNS", new byte[4]);
        chunk(png, "IDAT", new byte[2]);
        ImageHeader h = new ImageHeader(new StridedByteBuffer(png.toByteArray(), 0));
        assertTrue(h.isPng());
        assertTrue(h.isComplete());
        assertEquals(24, h.width);
        assertEquals(16, h.height);
        assertEquals(4, h.colorMapLength);
        assertEquals(24, h.colorMapEntrySize);
        assertEquals(8 + 25 + 8, h.dataOffset);
    }

    @Test
    public void tgaHeaderRoundTrips() {
        ImageHeader h = new ImageHeader(8, 4);
        h.imageType = 2;
        h.pixelDepth = 32;
        byte[] tga = new byte[18 + 8 * 4 * 4];
        h.writeHeader(new StridedByteBuffer(tga, 0));
        ImageHeader back = new ImageHeader(new StridedByteBuffer(tga, 0));
        assertFalse(back.isPng());
        assertEquals(8, back.width);
        assertEquals(4, back.height);
        assertEquals(2, back.imageType);
        assertEquals(32, back.pixelDepth);
    }
}
