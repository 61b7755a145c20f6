package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

public class GameLauncher {
    public static void launch() {
        launchWith(false);
    }

    /**
     * The splitter is prepared and run to completion before main.collectGarbage() is called.
     */
    public static void launchWith(boolean fullscreen) {
        TextureSplitter splitter = new TextureSplitter(fullscreen);
        splitter.prepare();
        splitter.run();
        main.collectGarbage();
    }
}
