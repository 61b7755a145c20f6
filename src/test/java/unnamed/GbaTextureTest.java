/*
 * Builds PNG images in memory chunk by chunk, and a TGA header, then checks that ImageHeader reads
 * sizes, palette shape and data offset from them and that GlTexture decodes an indexed PNG into
 * the expected pixels. Every PNG starts with the 8-byte signature, followed by chunks of length,
 * type, data and CRC.
 */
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
import org.robolectric.annotation.GraphicsMode;

/** PNG and TGA images load into textures through their headers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GbaTextureTest {

    /**
     * Writes one chunk with a big-endian length, a 4-byte type, the data and a CRC of 0; the 12
     * extra bytes cover length, type and CRC, so the capacity is exactly what gets written.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(12 + data.length);
        b.putInt(data.length).put(type.getBytes()).put(data).putInt(0);
        out.write(b.array(), 0, b.capacity());
    }

    @Test
    public void palettedPngDecodesThroughItsRewrittenPalette() {
        // 2x1, 8-bit indexed: red then half-clear green. Chunk CRCs are left 0: the texture writes
        // PLTE's and tRNS's as it patches them, and the decoder checks them.
        java.util.zip.Deflater z = new java.util.zip.Deflater();
        // One scanline: filter byte 0 (none), then index 0 for the first pixel and index 1 for the
        // second.
        z.setInput(new byte[] { 0, 0, 1 });
        z.finish();
        // 64 bytes is ample for three deflated bytes; the array is then cut to the count deflate
        // returns.
        byte[] idat = new byte[64];
        idat = java.util.Arrays.copyOf(idat, z.deflate(idat));
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 }, 0, 8);
        for (Object[] c : new Object[][] { { "IHDR", ByteBuffer.allocate(13).putInt(2).putInt(1).put((byte) 8).put((byte) 3).array() },
                { "PLTE", new byte[] { (byte) 255, 0, 0, 0, (byte) 255, 0 } }, { "tRNS", new byte[] { (byte) 255, (byte) 128 } },
                { "IDAT", idat }, { "IEND", new byte[0] } }) {
            byte[] data = (byte[]) c[1];
            crc.reset();
            crc.update(((String) c[0]).getBytes());
            crc.update(data);
            // Only these three chunks get a real CRC32 over type and data; PLTE and tRNS keep 0.
            boolean checked = c[0].equals("IHDR") || c[0].equals("IDAT") || c[0].equals("IEND");
            ByteBuffer b = ByteBuffer.allocate(12 + data.length);
            b.putInt(data.length).put(((String) c[0]).getBytes()).put(data).putInt(checked ? (int) crc.getValue() : 0);
            png.write(b.array(), 0, b.capacity());
        }
        TextureCache.init();
        TextureCache.getInstance().allocate(1 << 16);
        GlTexture texture = new GlTexture();
        assertTrue(texture.loadFromData(new StridedByteBuffer(png.toByteArray(), 0), 3, 1));
        // 0x1401 is GL_UNSIGNED_BYTE.
        android.graphics.Bitmap bitmap = ((PngTexture) texture.getTexture()).decodeTexture(0x1401);
        assertEquals(0xFFFF0000, bitmap.getPixel(0, 0));
        // tRNS gives index 1 an alpha of 128, which is 0x80 in the pixel's top byte.
        assertEquals(0x80, bitmap.getPixel(1, 0) >>> 24);
        assertEquals(0xFF00, bitmap.getPixel(1, 0) & 0xFFFF00);
    }

    @Test
    public void palettedPngHeaderComesFromItsChunks() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 }, 0, 8);
        // IHDR: 24 by 16 pixels, bit depth 8, colour type 3 (indexed).
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(24).putInt(16).put((byte) 8).put((byte) 3).array());
        chunk(png, "PLTE", new byte[12]);
        chunk(png, "tRNS", new byte[4]);
        chunk(png, "IDAT", new byte[2]);
        ImageHeader h = new ImageHeader(new StridedByteBuffer(png.toByteArray(), 0));
        assertTrue(h.isPng());
        assertTrue(h.isComplete());
        assertEquals(24, h.width);
        assertEquals(16, h.height);
        // 12 PLTE bytes at 3 bytes per entry make 4 entries of 24 bits.
        assertEquals(4, h.colorMapLength);
        assertEquals(24, h.colorMapEntrySize);
        // 41 is where PLTE's data begins: 8 signature bytes, the IHDR chunk's 25 (12 + 13), then
        // PLTE's 8-byte length and type.
        assertEquals(8 + 25 + 8, h.dataOffset);
    }

    @Test
    public void tgaHeaderRoundTrips() {
        ImageHeader h = new ImageHeader(8, 4);
        h.imageType = 2;
        h.pixelDepth = 32;
        // An 18-byte TGA header, plus 8 x 4 pixels at 4 bytes each for depth 32.
        byte[] tga = new byte[18 + 8 * 4 * 4];
        h.writeHeader(new StridedByteBuffer(tga, 0));
        ImageHeader back = new ImageHeader(new StridedByteBuffer(tga, 0));
        // Without the PNG signature, the bytes are read back as a TGA header.
        assertFalse(back.isPng());
        assertEquals(8, back.width);
        assertEquals(4, back.height);
        assertEquals(2, back.imageType);
        assertEquals(32, back.pixelDepth);
    }
}
