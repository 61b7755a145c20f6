/*
 * Runs a field session as a loop in which each pass builds one FieldMapScene through stepField.
 * The scene reports through FieldState.action what should happen next, and runField either returns
 * or runs the scene again with id reset to 0. The destination starts at 260. Later it is taken
 * from the shared inventory header's mode, just before the header is overwritten with the scene's
 * params. Several branches set the static FadeTransition step, color and mode to 8, 0 and 0.
 */
package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

public class FieldScene implements Tables
{
    public static void startField(int i)
    {
        // A fresh SaveData with its state value zeroed, so the loop starts from a clean state.
        SaveData data = new SaveData();
        data.state.value = 0;
        FieldScene.runField(i, data);
    }

    public static void runField(int id, SaveData state)
    {
        GameState4 game = GameState4.getInstance();

        FieldState fstate = new FieldState();
        int destination = 260;
        while(true)
        {
            FieldScene.stepField(fstate, state, id, destination);
            switch(fstate.action)
            {
                case 0:
                    return;

                case 1:
                    // Mode is read before copyFrom replaces the header, so the next scene gets the
                    // old mode as its destination.
                    destination = game.inventory.header.mode;
                    game.inventory.header.copyFrom(fstate.params);
                    id = 0;
                    continue;

                case 2:
                    PrologueScene.launch();
                    id = 0;
                    continue;

                case 3:
                    FadeTransition.setFadeStep(8);
                    FadeTransition.setFadeColor(0);
                    FadeTransition.setFadeMode(0);
                    // Only modes from 124 to 211 inclusive go on down the action-1 path; for
                    // example 123 or 212 ends the session.
                    if(game.inventory.header.mode < 124) return;
                    if(game.inventory.header.mode > 211) return;
                    // within range: continue the same way as action 1
                    destination = game.inventory.header.mode;
                    game.inventory.header.copyFrom(fstate.params);
                    id = 0;
                    continue;

                case 4:
                    EpilogueScene.start();
                    FadeTransition.setFadeStep(8);
                    FadeTransition.setFadeColor(0);
                    FadeTransition.setFadeMode(0);
                    // Marks the game object from getGame as dirty after the epilogue, and then
                    // leaves the loop.
                    GameState4 test = GameState4.getGame();
                    test.dirty = true;
                    return;

                case 5:
                    // Saves the current fade settings so they can be put back after
                    // GameLauncher.launch returns, and only then does the field run again.
                    int originalStep = FadeTransition.getFadeStep();
                    int originalColor = FadeTransition.getFadeColor();
                    int originalMode = FadeTransition.getFadeMode();
                    FadeTransition.setFadeStep(8);
                    FadeTransition.setFadeColor(0);
                    FadeTransition.setFadeMode(0);
                    GameLauncher.launch();
                    FadeTransition.setFadeStep(originalStep);
                    FadeTransition.setFadeColor(originalColor);
                    FadeTransition.setFadeMode(originalMode);
                    id = 0;
                    continue;

                case 6:
                    FadeTransition.setFadeStep(8);
                    FadeTransition.setFadeColor(0);
                    FadeTransition.setFadeMode(0);
                    // Sets mode back to 260, the same value runField starts destination at, before
                    // the progress screen opens and the inventory state is reset.
                    game.inventory.header.mode = 260;
                    ProgressManager.open();
                    StateHelper.resetState(game.inventory);
                    return;

                default:
                    Assert.check(false);
                    continue;
            }
        }
    }

    public static void stepField(FieldState fstate, SaveData state, int id, int destination)
    {
        // Logs the id and the destination for every pass of the loop.
        DiagnosticLog.log("FF1Field(" + id + "," + destination + ")");
        FieldMapScene scene = new FieldMapScene(state, id, destination);

        Assert.check(true);

        // The steps run in this order: init, then fillStatus, which receives fstate and sets the
        // action that runField switches on, then unlinkPalette, and last a garbage collection.
        scene.init();
        scene.fillStatus(fstate);
        scene.unlinkPalette();
        main.collectGarbage();
    }
}
