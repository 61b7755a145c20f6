/*
 * Loads the sheets shipped in the assets, and a small sheet built in memory, into SheetResource
 * and reads cells as UTF-8 text by column and row. The sheet helper reads a whole asset into
 * memory before load, which takes the bytes and their count; text turns a cell without data into
 * null. The card sheet is checked against the text sheet: every text key a card row names in the
 * listed columns must appear in the text sheet's first column.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped sheets in the sheet format: column first, one record a line, '#' lines skipped. */
@RunWith(RobolectricTestRunner.class)
public class SheetResourceTest {

    private static SheetResource sheet(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Data/Raw/TripleTriad/Sheets/" + name)) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // read returns -1 at the end of the stream and 0 only for an empty buffer, so the loop
            // stops once the asset is exhausted.
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            SheetResource sheet = new SheetResource();
            assertTrue(sheet.load(buf.toByteArray(), buf.size()));
            return sheet;
        }
    }

    private static String text(SheetResource sheet, int column, int row) {
        byte[] data = sheet.getCell(column, row).data;
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    @Test
    public void cardRowsHaveTheirEdgesAndEveryTextKey() throws Exception {
        SheetResource cards = sheet("card_info.bin");
        SheetResource texts = sheet("card_text.bin");
        assertEquals(13, cards.getWidth());
        // card 100001001: top, right, bottom, left in columns 17 to 20; limit edition in 27
        assertEquals("100001001", text(cards, 0, 0));
        assertEquals("1 4 1 5", text(cards, 17, 0) + " " + text(cards, 18, 0) + " " + text(cards, 19, 0) + " " + text(cards, 20, 0));
        assertEquals("3", text(cards, 27, 0));
        assertNull(text(cards, 11, 1));
        // Column 40 lies past the row's cells, yet getCell still returns a cell, whose data is
        // null, rather than failing.
        assertNull(text(cards, 40, 0));
        Set<String> keys = new HashSet<String>();
        for (int i = 0; i < texts.getWidth(); i++) keys.add(text(texts, 0, i));
        for (int i = 0; i < cards.getWidth(); i++)
            for (int column : new int[] { 4, 8, 23, 24, 25, 26 })
                assertTrue(text(cards, column, i), keys.contains(text(cards, column, i)));
    }

    @Test
    public void textCellsKeepLineBreaksAndLanguages() throws Exception {
        SheetResource sheet = new SheetResource();
        // The '#' line is skipped; the escaped \n in k1's English becomes a real line break, the
        // \r before the newline is dropped, the blank line adds no record, and k2's empty fields
        // read as null, leaving two records.
        byte[] data = "# key\tja\ten\nk1\t\u3042\tline one\\nline two\r\n\nk2\t\t\n".getBytes(StandardCharsets.UTF_8);
        sheet.load(data, data.length);
        assertEquals(2, sheet.getWidth());
        assertEquals("\u3042", text(sheet, 1, 0));
        assertEquals("line one\nline two", text(sheet, 2, 0));
        assertNull(text(sheet, 1, 1));
    }
}
