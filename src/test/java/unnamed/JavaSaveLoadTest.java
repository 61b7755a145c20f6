package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Java-engine game save and load: SAVE.BIN with its three slots and the suspend slot, written and
 * read back through the save screen's steps, the suspend save the Engine steps each frame and the
 * title's SaveDataLoader; a bad checksum is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class JavaSaveLoadTest {
    private main activity;
    private volatile boolean glRunning = true;

    @Before
    public void startEngine() {
        activity = startEngine(() -> glRunning);
    }

    private static volatile Thread glThread;

    /** The activity (InternalFile's context), the GL thread's init and frames while running, and
     *  the game's start past the licence gate; its first load writes a new SAVE.BIN. */
    static main startEngine(java.util.function.BooleanSupplier running) {
        main activity = Robolectric.buildActivity(main.class).create().get();
        activity.onGlInit(activity, (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] {GL10.class}, (p, m, a) -> m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null));
        Thread gl = new Thread(() -> {
            while (running.getAsBoolean() && glThread == Thread.currentThread()) {
                if (GameLoop.paused && Engine.getExistingInstance() != null) GameLoop.resume(); // none while a test makes it again
                Thread.yield();
            }
        });
        gl.setDaemon(true);
        // One GL thread answers the frames: an engine started again ends the one before (two would
        // both update one frame, the second while the game thread already goes on).
        Thread before = glThread;
        glThread = gl;
        try {
            if (before != null) before.join(5000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        GameLoop.paused = false; // a frame a test before asked for and no longer waits on
        gl.start();
        AgbBootstrap.initializeAgb();
        return activity;
    }

    @After
    public void stopFrames() {
        glRunning = false;
    }

    /** The save screen's first steps: SAVE.BIN read into its slots. */
    private static SaveSlotScreen openSaveScreen() {
        SaveSlotScreen screen = new SaveSlotScreen();
        screen.initSaveSlot(1024, 2, (short) 0);
        screen.startSave();
        screen.processLoad();
        assertEquals(3, screen.state);
        // The slot list redraw it asks for takes SaveLoadScene's fonts, which are not loaded here.
        screen.pendingAction = 0;
        return screen;
    }

    /** The live game written to slot idx, as the screen saves it. */
    private static void saveGameToSlot(int idx) {
        SaveSlotScreen screen = openSaveScreen();
        screen.subIndex[0] = (short) idx;
        screen.loadingFromSave = true;
        screen.processInitSave();
        screen.processSaveConfirm();
        assertEquals(0, Engine.getInstance().getSaveManager().getResult());
        assertEquals(4, screen.stage);
    }

    @Test
    public void slotsAndSuspendSlotRoundTripAndABadChecksumIsRefused() throws Exception {
        int[] hasSave = new int[1], hasSlot = new int[1], hasSuspend = new int[1];
        assertTrue(SaveDataLoader.loadSaveData(hasSave, hasSlot, hasSuspend));
        assertEquals(0, hasSave[0] + hasSuspend[0]);

        GameState4 game = GameState4.getGame();
        game.lastIndex = 3;
        game.saveData.table.countB = 1111;
        saveGameToSlot(0);
        game.saveData = new StateBundle();
        game.saveData.table.countB = 3333;
        saveGameToSlot(2);
        // Suspend: the field marks the slot, the Engine's next frame writes it (mode 260: a save
        // that is restored but not resumed).
        game.saveData = new StateBundle();
        game.saveData.table.countB = 7777;
        game.inventory.header.mode = 260;
        Engine.getInstance().getInterruptionSaveManager().beginSave(0);
        GameLoop.pause();
        GameLoop.waitWhilePaused();

        game.lastIndex = 0;
        assertTrue(SaveDataLoader.loadSaveData(hasSave, hasSlot, hasSuspend));
        assertEquals(1, hasSave[0]);
        assertEquals(1, hasSuspend[0]);
        assertEquals(3, game.lastIndex);
        SaveSlotScreen screen = openSaveScreen();
        SaveFile file = screen.saveData;
        assertEquals(1111, file.slots[0].header.table.countB);
        assertFalse(file.slots[1].enabled);
        screen.subIndex[0] = 2;
        screen.processSlotChoice();
        assertEquals(3333, game.saveData.table.countB);
        game.saveData = new StateBundle();
        assertEquals(2, InterruptionSaveManager.loadInterruptGame());
        assertEquals(7777, game.saveData.table.countB);

        // One byte of slot 2 changed: its checksum no longer matches, and the file is refused.
        byte[] bytes = file.save();
        bytes[4 + 2 * file.slots[0].toBytes().length] ^= 1;
        try (FileOutputStream out = activity.openFileOutput(SaveManager.saveFileName(), 0)) {
            out.write(bytes);
        }
        hasSuspend[0] = 0;
        assertFalse(SaveDataLoader.loadSaveData(hasSave, hasSlot, hasSuspend));
        assertEquals(0, hasSave[0] + hasSlot[0] + hasSuspend[0]);
        assertEquals(0, InterruptionSaveManager.loadInterruptGame());
        // The start's first load replaces the refused file with a new, empty one.
        FirstLoadState.checkSupported();
        assertFalse(openSaveScreen().saveData.slots[0].enabled);
    }
}
