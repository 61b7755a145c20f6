package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The debug menu: left out of the start while tt_debug_mode is off; behind that gate (its text
 * sheet loaded as the start loads it with the flag on) it builds its pages and opens and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {
    private TripleTriadScene scene;

    /** The renderer's callbacks as the GL view drives them, until the start has loaded its data. */
    @Before
    public void startToTheTitle() throws Exception {
        CardDataEngine.start();
        scene = new TripleTriadScene();
        AppController.attachListener(scene);
        AppController.viewManager.onSurfaceCreated(null, null);
        AppController.viewManager.onSurfaceChanged(null, 640, 1136);
        for (int i = 0; i < 2000 && scene.getLayer() < 2; i++) {
            frames(1);
            Thread.sleep(5);
        }
        assertEquals(2, scene.getLayer());
    }

    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            AppController.viewManager.onDrawFrame(null);
        }
    }

    @Test
    public void debugScenesStayOutWhileTheFlagIsOff() {
        assertFalse(Config.debugMode);
        assertNull(TripleTriadScene.debugScene);
    }

    @Test
    public void pagesBuiltFromTheDebugSheetOpenAndClose() {
        SheetData sheet = new SheetData();
        sheet.loadSheet("TripleTriad/Sheets/debug_text.bin");
        TripleTriadScene.cardDatabase.loadTextSheet("TripleTriad/Sheets/debug_text.bin", sheet);

        DebugMenu menu = (DebugMenu) scene.attachTo(new DebugMenu(), scene);
        frames(2);
        assertEquals("waits for the open drag", 0, menu.getLayer());

        menu.setLayerNow(1);
        frames(7);
        assertEquals("open: menu touches", 2, menu.getLayer());

        menu.setLayerNow(7);
        frames(7);
        assertEquals("closed again", 0, menu.getLayer());
    }
}
