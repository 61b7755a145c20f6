package unnamed;

public class LevelLauncher {
    public static void launchLevel(int index) {
        // The level scene is initialised before it is shown.
        LinkScene linkScene = new LinkScene(index);
        Assert.check(1);
        linkScene.init();
        linkScene.show();
    }
}
