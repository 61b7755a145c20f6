/*
 * Runs a SaveLoadScene for mode 0 to 4 and returns its result, with the shared BitUtil value set
 * to 1 only while the scene runs.
 */
package unnamed;

public class SaveLoadLauncher {


    public static short runSaveLoad(short mode) {

        BitUtil.setSharedValue(1);
        if (mode == 1 || mode == 3 || mode == 4)
            GameState4.getGame().setMenuState();
        // Modes 1, 3 and 4 also get menu state before the scene and an audio refresh after it.
        // Mode 5 or above fails the check.
        if (mode >= 5) Assert.check(false, "FF1_SaveLoadProgram() over mode no");

        SaveLoadScene program = new SaveLoadScene(mode);
        program.runTransition();
        short result = program.getResult();
        program.unlinkPalette();
        if (mode == 1 || mode == 3 || mode == 4)
            GameState4.getGame().refreshAudio();
        BitUtil.setSharedValue(0);

        return result;
    }
}
