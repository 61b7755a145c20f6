package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start region comes from the lang resource; each region level picks its language mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegionLevelTest {

    @Test
    public void regionFollowsLangAndLevelsPickModes() {
        ResourceStrings.setContext(RuntimeEnvironment.getApplication());
        assertEquals(2, LocaleUtil.getRegion());
        // Before a level is set, the mode follows the region (English).
        assertEquals(1, LevelState.getMode());
        int[] modes = {0, 0, 1, 2, 102, 101};
        for (int level = 0; level < modes.length; level++) {
            LevelState.setLevel(level);
            assertEquals(level, LevelState.getLevel());
            assertEquals(modes[level], LevelState.getMode());
        }
    }
}
