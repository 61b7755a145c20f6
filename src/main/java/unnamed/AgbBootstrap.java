package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

public class AgbBootstrap {
    /**
     * Any Throwable is logged and swallowed, so the remaining steps are skipped and the method
     * still returns normally.
     */
    public static void initializeAgb() {
        try {
            DiagnosticLog.log("AgbInit");
            DataTables.loadTables();
            ButtonStateTracker.reset();
            DiagnosticLog.log("PLTT (" + Assert.getPalette().getSize() + "/1024)");
            Assert.dmaFill(3, 32767, Assert.getPalette(), 1024, 16);
            Assert.fill(Assert.getIoBuffer(), 0, 16);
            GameState4.createInstance();
            Engine.getInstance().init();
            LevelState.setLevel(Assert.getStartLevel());
            Engine.getInstance().setupDisplay();
            Engine.getInstance().setupInput();
            Engine.getInstance().setupAudio();
            float xMargin = 0.0f;
            // The scale margin is 180 when save data is reported available, otherwise 0.
            if (SaveDataLoader.isSaveAvailable()) {
                xMargin = 180.0f;
            }
            main.applyScale(xMargin);
            Engine.getInstance().finishInit();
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
