package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings file's count/sum header: a file whose values do not add up is reset and rewritten. */
@RunWith(RobolectricTestRunner.class)
public class SaveData2Test {
    @After
    public void release() {
        AppController.release(); // the engine's singletons CardDataEngine made, bound to this test's activity
    }

    @Test
    public void aSaveWhoseChecksumDoesNotMatchIsReset() throws Exception {
        File dir = CardDataEngine.start().getFilesDir();
        SaveData2.clearInstance();
        SaveData2 save = SaveData2.getInstance();
        save.setBgmVolume(71);
        save.save();
        SaveData2.clearInstance();
        assertEquals(71, SaveData2.getInstance().getBgmVolume());
        assertFalse(SaveData2.getInstance().isDataBroken());

        // bgmVolume is the int after the two leading longs, the count and the sum
        File file = new File(dir, DataStore.encodePath("TT01234567890123456789.bin"));
        byte[] bytes = Files.readAllBytes(file.toPath());
        bytes[31]++;
        Files.write(file.toPath(), bytes);
        SaveData2.clearInstance();
        SaveData2 reset = SaveData2.getInstance();
        assertTrue(reset.isDataBroken());
        assertEquals(100, reset.getBgmVolume());

        SaveData2.clearInstance();
        assertFalse(SaveData2.getInstance().isDataBroken());
    }
}
