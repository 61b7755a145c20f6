package unnamed;

public class SoundSession
{
    private static int sessionId;
    private static int sampleIndex;

    static {
        SoundSession.sessionId = 1;
        SoundSession.sampleIndex = 0;
    }

    /**
     * This replaces the session id with the language id and restarts the sample index at zero, and
     * starts an empty TextMap glyph cache. It always returns 0.
     */
    public static int startSession() {
        SoundSession.sessionId = LocaleUtil.getLanguageId();
        SoundSession.sampleIndex = 0;
        TextMap.init();
        return 0;
    }

    public static int getSessionId() {
        return SoundSession.sessionId;
    }
}
