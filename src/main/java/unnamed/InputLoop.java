/*
 * Runs the title menu loop. readInput shows the logo and title screen and returns a choice, and
 * handleInput acts on that choice, either backing out to the title or running the field scene.
 * Static fields link the calls: restartRequested and phase make the next readInput skip the logo
 * and reopen the title in phase 3. The three one-element arrays carry values from SaveDataLoader
 * into TitleScreen. When handleInput returns true, a play session has ended, and runLoop clears
 * that state before the next pass.
 */
package unnamed;

public class InputLoop {
    /**
     * Set when a choice backs out to the title, so readInput skips LogoScene once; readInput then
     * clears it.
     */
    private static boolean restartRequested;
    /**
     * One-element arrays passed to SaveDataLoader.loadSaveData and then read as TitleScreen.launch
     * arguments; inputStatus also receives the title result.
     */
    private static int[] inputStatus = new int[1];
    private static int[] inputData = new int[1];
    private static int[] inputFlags = new int[1];
    private static int phase = 0;

    public static void run() {
        GameState4.createInstance();

        InputLoop.runLoop();

    }

    private static void runLoop() {
        while (true) {
            phase = 0;
            inputStatus[0] = 0;
            InputLoop.inputData[0] = 0;
            inputFlags[0] = 0;
            boolean restartLoop = false;
            while (!restartLoop) {
                int input = InputLoop.readInput();
                // Choice 10 is dropped, and the next readInput runs the logo again because
                // restartRequested is already false.
                if (input == 10) continue;
                restartLoop = InputLoop.handleInput(input);
            }
        }
    }

    private static boolean handleInput(int input) {
        int chapterIndex = 0;
        boolean playOpening = false;
        // Choices 0, 1 and 8 either back out (false) or set chapterIndex and whether the opening
        // demo plays; 9 runs level 0 and backs out; 3 to 6 go straight to the field at chapter 0.
        switch (input) {
            case 0: {
                if (!InputLoop.isOkPressed()) {
                    phase = 3;
                    restartRequested = true;
                    return false;
                }
                playOpening = true;
                break;
            }
            case 1: {
                // Result 0 backs out, 1 starts the field at chapter 1, and 2 writes the color
                // table and then requires ModeRunner mode 2 to give 1 before the opening plays.
                switch (SaveLoadLauncher.runSaveLoad((short)1)) {
                    case 0: {
                        phase = 3;
                        restartRequested = true;
                        return false;
                    }
                    case 1: {
                        chapterIndex = 1;
                        break;
                    }
                    case 2: {
                        InputLoop.initColorTable();
                        if (!InputLoop.isButtonPressed(2)) {
                            phase = 3;
                            restartRequested = true;
                            return false;
                        }
                        playOpening = true;
                        break;
                    }
                    default: {
                        Assert.check(false);
                    }
                }
                break;
            }
            case 8: {
                Engine.getExistingInstance().getDebugOverlay().setPaused(true);
                int result = InterruptionSaveManager.loadInterruptGame();
                switch (result) {
                    case 0: {
                        phase = 3;
                        restartRequested = true;
                        return false;
                    }
                    case 1: {
                        chapterIndex = 1;
                        break;
                    }
                    case 2: {
                        InputLoop.initColorTable();
                        if (!InputLoop.isButtonPressed(2)) {
                            phase = 3;
                            restartRequested = true;
                            return false;
                        }
                        playOpening = true;
                        break;
                    }
                    // Any other resume result goes to the field at chapter 0 without the opening.
                    default: break;
                }
                break;
            }
            case 9: {
                LevelLauncher.launchLevel(0);
                phase = 3;
                restartRequested = true;
                return false;
            }
            case 3: 
            case 4: 
            case 5: 
            case 6: {
                break;
            }
            default: {
                Assert.check(false);
            }
        }
        if (playOpening) {
            OpeningScene.runOpeningDemo(CostEstimator.scaledMaxHeight(GameState4.getInstance().saveData.states[0]));
        }
        FieldScene.startField(chapterIndex);
        Engine.getExistingInstance().setSoundMuted(false);
        Engine.getExistingInstance().setClearColor(-1);
        // Pauses the game loop on each pass until the engine reports sound busy.
        while (!Engine.getExistingInstance().isSoundBusy()) {
            GameLoop.pause();
            GameLoop.waitWhilePaused();
        }
        // A dirty game changes the clear color and hands off to GameLauncher before true returns
        // control to runLoop.
        if (GameState4.getGame().dirty) {
            Engine.getExistingInstance().setClearColor(-16777216);
            GameLauncher.launch();
        }
        return true;
    }

    private static int readInput() {
        // status 7 keeps the title screen running
        do {
            SaveDataLoader.loadSaveData(inputData, inputStatus, inputFlags);
            if (!restartRequested) {
                LogoScene.launch();
                phase = 0;
            }
            restartRequested = false;
            // The previous status and phase are fed back, so phase 3 after a back-out reaches the
            // title screen.
            inputStatus[0] = TitleScreen.launch(phase, inputData[0], inputStatus[0], inputFlags[0]);
        } while (inputStatus[0] == 7);
        return inputStatus[0];
    }

    private static boolean isButtonPressed(int tag) {
        // Gives true only when ModeRunner returns 1, and in that case also sets sound pitch 1 to
        // 1.0.
        int result = ModeRunner.runMode(tag);
        if (result == 1) {
            Engine.getExistingInstance().setSoundPitch(1, 1.0f);
            return true;
        }
        return false;
    }

    private static boolean isOkPressed() {
        return InputLoop.isButtonPressed(0);
    }

    private static void initColorTable() {
        // Overwrites the first four entries of the save header counts, so that array needs at
        // least four elements.
        int[] table = GameState4.getGame().saveData.header.counts;
        table[0] = -805371904;
        table[1] = -813694976;
        table[2] = -817889280;
        table[3] = -813694976;
    }
}
