/*
 * Holds a shared table of up to 32 sound channels and starts a note on the first free one.
 * setChannels must run first to fill the table; playNote then scans only the first channelCount
 * entries, fetches the note's file name and triple from the SoundPack, and plays them.
 */
package unnamed;

public class NotePlayer
{
    private static NotePlayer instance;
    private NativeChannel[] channels;
    private int channelCount;
    
    public NotePlayer() {
        this.channels = new NativeChannel[32];
        this.channelCount = 0;
    }
    
    public static NotePlayer getInstance() {
        if (NotePlayer.instance == null) {
            // Created lazily on the first call; later calls return the same object.
            NotePlayer.instance = new NotePlayer();
        }
        return NotePlayer.instance;
    }
    
    public NativeChannel playNote(final int n, final SoundPack soundPack) {
        NativeChannel nativeChannel = null;
        this.beginUpdate();
        for (int i = 0; i < this.channelCount; ++i) {
            final NativeChannel nativeChannel2 = this.channels[i];
            if (nativeChannel2 != null) {
                if (nativeChannel2.isAvailable()) {
                    final String fileName = soundPack.getFileName(n);
                    final IntTriple3 info = soundPack.getInfo(n);
                    nativeChannel2.play(fileName, info.first, info.second, info.third);
                    nativeChannel = nativeChannel2;
                    break;
                }
            }
        }
        this.endUpdate();
        // A logged null result means no channel was free, which is also the case while
        // channelCount is still 0.
        if (nativeChannel == null) {
            DiagnosticLog.log("call[NoteOn], NotAudioPlayer");
        }
        return nativeChannel;
    }
    
    public void setChannels(final int channelCount) {
        this.beginUpdate();
        // Counts above 32 overflow the fixed table and throw ArrayIndexOutOfBoundsException
        // partway through the loop, after channelCount has already been set.
        this.channelCount = channelCount;
        for (int i = 0; i < this.channelCount; ++i) {
            // Channel numbers start at 2, so setChannels(3) makes channels 2, 3 and 4; entries
            // past the new count keep their earlier objects.
            this.channels[i] = new NativeChannel(i + 2);
        }
        this.endUpdate();
    }
    
    public void beginUpdate() {
    }
    
    public void endUpdate() {
    }
}
