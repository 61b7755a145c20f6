package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

public class BattleController implements ThresholdTable {

    public static int runBattle(int _enemyForm, int _monsters, int _mode) {
        DiagnosticLog.log("Battle");
        main.collectGarbage();
        // The shared byte pool is cleared before the scene is built.
        SharedBytePool.getInstance().clear();

        BattleScene scene = new BattleScene(_enemyForm, _monsters, _mode);

        Assert.check(true);

        scene.runTransition();

        // Runs after run() returns; result then gives the caller the following scene.
        scene.unlinkPalette();

        return scene.result;
    }

    /**
     * BGM and SE volume differ only in the fill value, 480 versus 32.
     */
    public static void applyBgmVolume(int _volume) {
        MemoryFill.fillViewBits(480, BufferUtil.createSmallBuffer(_volume), 2048, 16);
    }

    public static void applySeVolume(int _volume) {
        MemoryFill.fillViewBits(32, BufferUtil.createSmallBuffer(_volume), 2048, 16);
    }
}
