/*
 * Routes music between two tracks: ids the table marks supported go to bgmA, built with true, and
 * all others to bgmB. selectTrack makes the routed track current; play, updateFade, isFinished and
 * checkFinished call into current without a null check, so they need a selectTrack first and none
 * after current is cleared. Id-based calls act on whichever track reports that id and do nothing,
 * or return false, when neither does. updateTracks is the per-tick step that drops a stopped
 * selection, starts each unselected track and updates both.
 */
package unnamed;

public class BgmManager extends DebugLog {

    /**
     * Indexed by id over 35 entries, 0 to 34; true sends the id to bgmA. Example: entry 13 is
     * false, so id 13 goes to bgmB.
     */
    private static final boolean[] supportedTracks = {
        false, true, true, true, true, true, true, true,
        true, true, true, true, true, false, true, true,
        true, false, false, true, true, false, true, false,
        false, false, false, true, false, true, false, true,
        false, false, true
    };

    private BgmTrack bgmA, bgmB;
    private BgmTrack current;
    private int currentId;
    private boolean stopping;

    public BgmManager(int unused) {
        bgmA = new BgmTrack(true);
        bgmB = new BgmTrack(false);
        current = null;
        currentId = -1;
        stopping = false;
    }

    public static boolean isTrackSupported(int id) {
        // Ids 0x3E to 0x46 are rejected before indexing; any other id outside 0 to 34 throws on
        // the array lookup.
        if (id >= 0x3E && id <= 0x46) {
            return false;
        }
        return supportedTracks[id];
    }

    public void updateFade() {
        if (current.isFading()) {
            current.setTargetVolume(1.0f);
        } else if (!current.isPlaying()) {
            current.fadeOut();
        }
    }

    public void setVolume(int id, float vol) {
        // A negative id applies to both tracks, bgmA through changeVolume and bgmB through
        // setVolume.
        if (id < 0) {
            bgmA.changeVolume(vol);
            bgmB.setVolume(vol);
            return;
        }

        BgmTrack track = null;
        if (bgmA.getId() == id) {
            track = bgmA;
        } else if (bgmB.getId() == id) {
            track = bgmB;
        } else {
            return;
        }

        track.changeVolume(vol);
    }

    public void setPan(int id, float pan, float vol) {
        float realVol = 1.0f;
        // The level is pan capped at 1: pan 0.5 gives 0.5, pan 2 gives 1; that level goes to both
        // channel arguments.
        if (pan < 1.0f) {
            realVol *= pan;
        }

        if (id < 0) {
            bgmA.setPan(realVol, realVol, vol);
            bgmB.setPan(realVol, realVol, vol);
            return;
        }

        BgmTrack track = null;
        if (bgmA.getId() == id) {
            track = bgmA;
        } else if (bgmB.getId() == id) {
            track = bgmB;
        } else {
            return;
        }

        track.setPan(realVol, realVol, vol);
    }

    public boolean play(int id) {
        if (current.isLocked()) {
            return false;
        }

        current.begin(id);
        return true;
    }

    public void stopTrack(int id) {
        BgmTrack track = null;
        // A supported id zeroes bgmB, then zeroes bgmA too unless bgmA already holds that id; the
        // unsupported case is the same with the tracks swapped.
        if (isTrackSupported(id)) {
            bgmB.setVolume(0.0f);
            if (bgmA.getId() == id) {
                return;
            }

            track = bgmA;
        } else {
            bgmA.changeVolume(0.0f);
            if (bgmB.getId() == id) {
                return;
            }

            track = bgmB;
        }

        track.setVolume(0.0f);
    }

    public boolean isFinished() {
        // A finished current track is started again with currentId before the result is returned.
        boolean done = current.isFinished();
        if (done) {
            current.start(currentId, false);
        }

        return done;
    }

    public boolean changeVolume(int id, float vol) {
        BgmTrack track = null;
        // The other track's level is set to vol and the matching track's target to vol.
        if (bgmA.getId() == id) {
            bgmB.setVolume(vol);
            track = bgmA;
        } else if (bgmB.getId() == id) {
            bgmA.changeVolume(vol);
            track = bgmB;
        } else {
            return false;
        }

        track.setTargetVolume(vol);
        return true;
    }

    public void updateTracks() {
        // The selection is cleared only after checkFinished has flagged stopping and the current
        // track still reports stopped.
        if (stopping && current != null && current.isStopped()) {
            currentId = -1;
            current = null;
            stopping = false;
        }

        // Every track that is not current gets start(currentId, true); right after a clear above,
        // that is both tracks with id -1.
        if (bgmA != current) {
            bgmA.start(currentId, true);
        }
        if (bgmB != current) {
            bgmB.start(currentId, true);
        }
        bgmA.updateState();
        bgmB.updateState();
    }

    public void onSeek(int id) {
    }

    public void setTargetVolume(int id, float vol) {
        BgmTrack track = null;
        if (id < 0) {
            bgmA.setVolume(vol);
            track = bgmB;
        } else if (bgmA.getId() == id) {
            track = bgmA;
        } else if (bgmB.getId() == id) {
            track = bgmB;
        } else {
            return;
        }

        track.setVolume(vol);
    }

    public boolean selectTrack(int id) {
        current = isTrackSupported(id) ? bgmA : bgmB;

        // A finished track is accepted without touching its volume; a track already playing the
        // same id is refused.
        if (current.isFinished()) {
            return true;
        }

        if (current.getId() == id && current.isPlaying()) {
            log("same play BGM request");
            return false;
        }

        current.setVolume(0.0f);
        return true;
    }

    public boolean isStopping() {
        return stopping;
    }

    public boolean checkFinished() {
        stopping = current.isStopped();
        return stopping;
    }

    public boolean isTrackPlaying(int id) {
        BgmTrack track = null;
        if (bgmA.getId() == id) {
            track = bgmA;
        } else if (bgmB.getId() == id) {
            track = bgmB;
        } else {
            return false;
        }

        return track.isPlaying();
    }

    public boolean isIdle() {
        return (bgmA == null || !bgmA.isPlaying()) && (bgmB == null || !bgmB.isPlaying());
    }

    /**
     * Fades out the track that plays id over the given frames (30 a second).
     */
    public void stopWithFade(int id, float frames) {
        BgmTrack track = bgmA.getId() == id ? bgmA : bgmB.getId() == id ? bgmB : null;
        if (track != null) {
            // Frames become milliseconds at 30 per second, truncated: 15 frames gives 500.
            track.fadeOut((int)(frames * 1000.0f / 30.0f));
        }
    }

    /**
     * As stopWithFade, and when the track is the current one its selection ends at once.
     */
    public void forceStopWithFade(int id, float frames) {
        stopWithFade(id, frames);
        if (current != null && current.getId() == id) {
            current = null;
            currentId = -1;
            stopping = false;
        }
    }
}
