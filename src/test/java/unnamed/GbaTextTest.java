package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** Message tables (.msg) as the fonts' pages read them: by message and language, UTF-8 decoded. */
public class GbaTextTest {

    /** A table in the format PlayerFontDrawer writes: 16-byte header, one offset per entry, text. */
    private static MessageSource table(int languages, String... texts) {
        byte[][] raw = new byte[texts.length][];
        int size = 16 + 4 * texts.length;
        for (int i = 0; i < texts.length; i++) {
            raw[i] = texts[i].getBytes(StandardCharsets.UTF_8);
            size += raw[i].length;
        }
        StridedByteBuffer buf = new StridedByteBuffer(new byte[size], 0);
        new PackedRecord(0, 0x54455854, languages, texts.length / languages, size).writeTo(buf);
        int at = 16 + 4 * texts.length;
        for (int i = 0; i < texts.length; i++) {
            buf.setInt(16 + 4 * i, at);
            System.arraycopy(raw[i], 0, buf.getData(), at, raw[i].length);
            at += raw[i].length;
        }
        MessageSource source = new MessageSource();
        source.setData(buf);
        return source;
    }

    private static String read(MessageSource source, int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) out.appendCodePoint(source.readChar(true));
        return out.toString();
    }

    @Test
    public void messagesAreFoundByNumberAndLanguage() {
        MessageSource source = table(2, "Fight", "Kämpfen", "Magic", "まほう");
        assertEquals(2, source.getMessageCount());
        source.selectMessage(1, 0);
        assertEquals("Magic", read(source, 5));
        source.selectMessage(0, 1);
        // Length counts bytes: ä takes two.
        assertEquals(8, source.getLength());
        assertEquals("Kämpfen", read(source, 7));
        // The last entry runs to the end of the table; three-byte characters decode whole.
        source.selectMessage(1, 1);
        assertEquals(9, source.getLength());
        assertEquals("まほう", read(source, 3));
    }

    @Test
    public void readingStopsOnTheLastCharacterAndSkipsAreAbsolute() {
        MessageSource source = table(1, "Run", "Item");
        source.selectMessage(0, 0);
        assertEquals("Runn", read(source, 4));
        assertEquals(2, source.getPosition());
        source.skipChars(1);
        assertEquals('u', source.readChar(false));
        assertEquals(1, source.getPosition());
        // A message number past the table falls back to the last message.
        source.selectMessage(5, 0);
        assertEquals("Item", read(source, 4));
    }
}
