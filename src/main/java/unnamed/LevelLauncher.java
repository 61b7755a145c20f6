/*
 * Builds the link scene for a level index, runs its transition, then unlinks its palette.
 */
package unnamed;

public class LevelLauncher {
    public static void launchLevel(int index) {
        LinkScene linkScene = new LinkScene(index);
        Assert.expectFlag(1);
        linkScene.runTransition();
        linkScene.unlinkPalette();
    }
}
