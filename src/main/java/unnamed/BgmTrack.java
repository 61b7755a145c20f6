package unnamed;

/**
 * One BGM track of BgmManager on its own SoundManager3 channel. Track id N plays
 * files/res/bgm_NNN.ogg, looping. Volume changes are immediate or fade over FADE_MS; a track is
 * stopped by a volume of 0 or by fadeOut.
 */
public class BgmTrack {
    /** Length of a volume fade in milliseconds. */
    private static final int FADE_MS = 500;

    private final int channel;
    private final boolean primary;
    private int id = -1;
    private float volume = 1.0f;
    private long fadeEnd;
    private boolean stopping;

    /** primary marks the track of the ids BgmManager.isTrackSupported accepts. */
    public BgmTrack(boolean primary) {
        this.primary = primary;
        this.channel = SoundManager3.allocateId(primary ? "bgmA" : "bgmB");
    }

    public static String fileName(int id) {
        return String.format("bgm_%03d.ogg", id);
    }

    public int getId() {
        return id;
    }

    public boolean isPlaying() {
        return SoundManager3.isPlaying(channel);
    }

    /** Nothing plays: the track is free for a new id. */
    public boolean isFinished() {
        return !isPlaying();
    }

    public boolean isFading() {
        return System.currentTimeMillis() < fadeEnd;
    }

    /** No volume change is under way. */
    public boolean isStopped() {
        return !isFading();
    }

    /** A fade-out to silence is still running, so no new id may start. */
    public boolean isLocked() {
        return stopping && isFading();
    }

    /**
     * Loads id's file and plays it, looping, at the track's volume; the fade that follows
     * (BgmManager.updateFade) brings it up to full.
     */
    public void begin(int id) {
        this.id = id;
        stopping = false;
        fadeEnd = System.currentTimeMillis() + FADE_MS;
        SoundManager3.setVolume(channel, volume, volume, 0);
        SoundManager3.load(channel, fileName(id));
        SoundManager3.play(channel, -1, 0, 0);
    }

    /**
     * Starts id (looping or once); a negative id (BgmManager's cleared selection) leaves the track
     * as it is.
     */
    public void start(int id, boolean loop) {
        if (id < 0) {
            return;
        }
        begin(id);
        if (!loop) {
            SoundManager3.play(channel, 0, 0, 0);
        }
    }

    public void fadeOut() {
        fadeOut(FADE_MS);
    }

    public void fadeOut(int ms) {
        stopping = true;
        fadeEnd = System.currentTimeMillis() + ms;
        SoundManager3.stop(channel, ms);
    }

    /** Fades to vol. */
    public void setTargetVolume(float vol) {
        volume = vol;
        fadeEnd = System.currentTimeMillis() + FADE_MS;
        SoundManager3.setVolume(channel, vol, vol, FADE_MS);
    }

    /** Sets vol at once; 0 stops the track. */
    public void setVolume(float vol) {
        volume = vol;
        SoundManager3.setVolume(channel, vol, vol, 0);
    }

    public void changeVolume(float vol) {
        setVolume(vol);
    }

    public void setPan(float left, float right, float vol) {
        SoundManager3.setVolume(channel, left * vol, right * vol, 0);
    }

    /** Ends a finished fade-out: the track forgets its id. */
    public void updateState() {
        if (stopping && !isFading()) {
            stopping = false;
            id = -1;
        }
    }
}
