package unnamed;

public class FrameTimer {
    private static FrameTimer instance;

    protected float fps;
    private long currentTime;
    private long lastTime;
    private float frameTime;
    private int frameLimit;

    private FrameTimer() {
        this.setFps(60.0f);
    }

    public static FrameTimer getInstance() {
        if (instance == null) {
            instance = new FrameTimer();
        }
        return instance;
    }

    public static float getCurrentFps() {
        return getInstance().getFps();
    }

    public void setFps(float fps) {
        // Find the divisor of 60 that gives the requested framerate,
        // capped at 60
        frameLimit = (int) (60.0f / (fps >= 60.0f ? 60.0f : fps));
        // Set the current fps and time per frame
        this.fps = 60.0f / frameLimit;
        this.frameTime = 1.0f / this.fps;
    }

    public void tick() {
        // Update timings
        lastTime = currentTime;
        currentTime = System.currentTimeMillis();
    }

    public float getFps() {
        return fps;
    }
}
