/*
 * Hands control to InputLoop.run, whose title loop never exits normally.
 */
package unnamed;

public class LoopLauncher {

    public static void run() {
        InputLoop.run();
    }
}
