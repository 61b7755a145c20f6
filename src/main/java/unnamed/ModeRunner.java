/*
 * Runs a NewGameScene for mode between setting the game to menu state and refreshing audio, and
 * returns the scene's result.
 */
package unnamed;

public class ModeRunner {

    public static int runMode(int mode) {
        GameState4.getGame().setMenuState();
        NewGameScene program = new NewGameScene(mode);
        program.runTransition();
        short result = program.getResult();
        program.unlinkPalette();
        GameState4.getGame().refreshAudio();
        return result;
    }
}
