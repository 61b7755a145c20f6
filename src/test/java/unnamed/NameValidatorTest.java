package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The name check NameInputScene runs before it sends a name: length, characters, banned_word_info. */
@RunWith(RobolectricTestRunner.class)
public class NameValidatorTest {
    @Before
    public void setUp() {
        CardDataEngine.start();
        TripleTriadScene.cardDatabase = DataManager.getInstance();
        // The sheet as the start's download leaves it with the loader.
        AppController.resourceManager.loadSheet("TripleTriad/Sheets/banned_word_info.bin", null);
        SheetData sheet = new SheetData();
        sheet.loadSheet("TripleTriad/Sheets/banned_word_info.bin");
        TripleTriadScene.cardDatabase.loadBannedWords(sheet);
    }

    @After
    public void tearDown() {
        AppController.release(); // the engine's singletons CardDataEngine made, bound to this test's activity
        DataManager.reset();
    }

    @Test
    public void lengthAndCharacters() {
        NameValidator v = new NameValidator();
        assertEquals(-2, v.countCharacters(null));
        assertEquals(0, v.countCharacters(""));
        assertEquals(16, v.countCharacters("abcdefghijklmnop"));
        assertEquals(17, v.countCharacters("abcdefghijklmnopq"));
        assertEquals(-1, v.countCharacters("ab\u0007"));
        assertEquals(-1, v.countCharacters("a\ud83d\ude00"));
    }

    @Test
    public void bannedWordsWhereTheirFlagsSay() {
        NameValidator v = new NameValidator();
        // "badword" is banned as the whole name, "ba-d" at its start; marks and case do not count.
        assertFalse(v.isValid("Bad-Word"));
        assertFalse(v.isBlank());
        assertTrue(v.isValid("mybadwords"));
        assertFalse(v.isValid("badger"));
        assertTrue(v.isValid("xbad"));
        assertFalse(v.isValid(" \u3000 "));
        assertTrue(v.isBlank());
    }
}
