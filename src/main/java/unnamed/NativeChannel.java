/*
 * Wraps one numbered sound channel and forwards each call to a static SoundManager3 method with
 * that channel number; every int-returning method here returns 0.
 */
package unnamed;

public class NativeChannel
{
    private static int maxVolume;
    private int channelId;
    
    public NativeChannel(final int channelId) {
        this.channelId = channelId;
        // A new wrapper resets its channel's volume before any other call.
        SoundManager3.resetVolume(channelId);
    }
    
    public int stop() {
        SoundManager3.pause(this.channelId, 0);
        return 0;
    }
    
    public int setVolume(final int n) {
        // The int product n times maxVolume is divided twice by 127, giving a 0 to 1 scale for n
        // in 0 to 127: n=127 gives 1.0 and n=64 about 0.504, applied to both sides.
        final float n2 = n * NativeChannel.maxVolume / 127.0f / 127.0f;
        SoundManager3.setVolume(this.channelId, n2, n2, 0);
        return 0;
    }
    
    public int play(final String str, final int n, final int n2, final int n3) {
        SoundManager3.load(this.channelId, str);
        // The two later arguments are divided by 11.03 and truncated toward zero, so 11030 becomes
        // 1000 and anything under 11.03 becomes 0.
        SoundManager3.play(this.channelId, n, (int)(n2 / 11.03f), (int)(n3 / 11.03f));
        return 0;
    }
    
    public int pause() {
        SoundManager3.resume(this.channelId, 0);
        return 0;
    }
    
    public int setPitch(final int n) {
        return 0;
    }
    
    public boolean isPlaying() {
        return SoundManager3.stop(this.channelId, 0);
    }
    
    public boolean isIdle() {
        return !SoundManager3.isPlaying(this.channelId);
    }
    
    public boolean isActive() {
        return SoundManager3.isPlaying(this.channelId);
    }
    
    public boolean isAvailable() {
        return !SoundManager3.isPlaying(this.channelId);
    }
    
    static {
        NativeChannel.maxVolume = 127;
    }
}
