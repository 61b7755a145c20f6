/*
 * Brings the engine up once and then starts it. initializeAgb loads the data tables, resets button
 * state, fills the first register view and writes the A0 view, and creates the game-state
 * instance. It then loads the common, icon and Mev packs, resets input, stops sound, sets the
 * touch rotation, and readies music and fonts. runMain launches the download scene and then the
 * main loop.
 */
package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

public class AgbBootstrap {
    public static void initializeAgb() {
        // Any Throwable, errors included, is only logged, so one failure skips every later step
        // without reaching the caller.
        try {
            DiagnosticLog.log("AgbInit");
            DataTables.loadTables();
            ButtonStateTracker.reset();
            DiagnosticLog.log("PLTT (" + GpuRegisterViews.getViewBase0().getLength() + "/1024)");
            MemoryFill.fillViewValue(3, 32767, GpuRegisterViews.getViewBase0(), 1024, 16);
            MemoryFill.writeView(GpuRegisterViews.getViewA0(), 0, 16);
            GameState4.createInstance();
            Engine.getInstance().loadCommonPck();
            LevelState.setLevel(LocaleUtil.getRegion());
            Engine.getInstance().loadIconPck();
            Engine.getInstance().resetInput();
            Engine.getInstance().stopAllSound();
            float touchRotation = 0.0f;
            // The touch rotation is 180 when save data is reported available, otherwise 0.
            if (SaveDataLoader.isSaveAvailable()) {
                touchRotation = 180.0f;
            }
            main.setTouchRotation(touchRotation);
            Engine.getInstance().loadMevPck();
            MusicPlayer.initialize();
            MusicPlayer.getInstance().loadFonts();

        } catch (Throwable t) {
            DiagnosticLog.log("AgbInit() : " + t.toString());
        }
    }

    public static void runMain() {
        DiagnosticLog.log("AgbMain");
        DownloadScene.launch();
        LoopLauncher.run();
    }
}
