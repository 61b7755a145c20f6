package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Text in a font's metrics: line widths and character counts of the message windows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GbaFontTest {

    /** Font data as the .fif files hold it: line height, first control code, glyphs (u, v, width) at 280. */
    private static StridedByteBuffer font(int lineHeight, int controlBase, int... widths) {
        StridedByteBuffer buf = new StridedByteBuffer(new byte[280 + 6 * widths.length], 0);
        buf.setShort(0, (short) lineHeight);
        buf.setShort(2, (short) controlBase);
        EntryBuffer glyphs = new EntryBuffer(buf);
        glyphs.advance(280);
        for (int i = 0; i < widths.length; i++) {
            glyphs.writeEntry0(i, 8 * i);
            glyphs.writeEntry4(i, widths[i]);
        }
        return buf;
    }

    /** One page of messages whose characters are glyph numbers, in the .msg layout. */
    private static MessageSource page(int[]... messages) {
        StringBuilder[] texts = new StringBuilder[messages.length];
        int size = 16 + 4 * messages.length;
        byte[][] raw = new byte[messages.length][];
        for (int m = 0; m < messages.length; m++) {
            StringBuilder sb = new StringBuilder();
            for (int c : messages[m]) sb.appendCodePoint(c);
            raw[m] = sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            size += raw[m].length;
        }
        StridedByteBuffer buf = new StridedByteBuffer(new byte[size], 0);
        new PackedRecord(0, 0x54455854, 1, messages.length, size).writeTo(buf);
        int at = 16 + 4 * messages.length;
        for (int m = 0; m < messages.length; m++) {
            buf.setInt(16 + 4 * m, at);
            System.arraycopy(raw[m], 0, buf.getData(), at, raw[m].length);
            at += raw[m].length;
        }
        MessageSource source = new MessageSource();
        source.setData(buf);
        return source;
    }

    @Test
    public void linesMeasureTheirGlyphWidthsUpToTheBreak() {
        FontDrawer drawer = new FontDrawer();
        // Glyphs 0-3 are 5, 7, 3 and 8 wide; code 0x101 (control base + 1) breaks the line.
        drawer.fontTexture = font(12, 0x100, 5, 7, 3, 8);
        drawer.pages = new MessageSource[] { page(new int[] { 1, 2, 0x101, 3 }, new int[] { 0, 0, 3 }) };
        assertEquals(10, drawer.measureWidth(0, true));
        assertEquals(18, drawer.measureWidth(1, false));
        // Characters up to the break, the break counted.
        assertEquals(3, drawer.measureCharsUntil(0, true));
    }
}
