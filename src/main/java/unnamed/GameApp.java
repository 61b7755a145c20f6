package unnamed;

/**
 * The menu program's settings, one instance for the process.
 */
public class GameApp {
    public static class Section {
        /** A setting's value: 0 off, else on. */
        public int value;
    }

    public static class Config {
        public Section section = new Section();
    }

    private static GameApp instance;
    public Config config = new Config();

    public static GameApp getInstance() {
        if (instance == null) {
            instance = new GameApp();
        }
        return instance;
    }
}
