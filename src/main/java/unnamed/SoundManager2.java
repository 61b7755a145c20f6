/*
 * Keeps one shared audio manager that owns two fixed-size channel pools and an Android SoundPool.
 * effectChannels is a two-slot pool of StreamPlayer and musicChannels is a fifteen-slot pool of
 * SoundEffectPlayer. Callers reach the instance through getInstance, and the volume and pitch
 * setters forward to one pool, which applies the value to every player in it. Play requests run
 * through a chain of play overloads into playOnChannel, which picks a slot and applies the
 * priority rule. release frees the SoundPool and drops the instance, so the next getInstance
 * builds fresh pools.
 */
package unnamed;

import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager2 extends Node2 {
  
  public static class LargeChannelPool {
    
    /**
     * NUM's ordinal is the slot count (15 here), and ERROR comes after it. Every range check below
     * keeps only ordinals below NUM, so NUM and ERROR are both rejected. ERROR is returned when a
     * play is refused and is passed in to ask for the first idle slot.
     */
    public enum ChannelIndex {
      CHANNEL_0,
      CHANNEL_1,
      CHANNEL_2,
      CHANNEL_3,
      CHANNEL_4,
      CHANNEL_5,
      CHANNEL_6,
      CHANNEL_7,
      CHANNEL_8,
      CHANNEL_9,
      CHANNEL_A,
      CHANNEL_B,
      CHANNEL_C,
      CHANNEL_D,
      CHANNEL_E,
      NUM,
      ERROR
    };
    
    /**
     * One player per slot, all created in the constructor. The array is indexed by ChannelIndex
     * ordinal.
     */
    private SoundEffectPlayer[] channels;
    
    /**
     * Holds the last value given to setVolume, and pitch holds the last value given to setPitch.
     * Neither is read back inside this class.
     */
    private float volume = 1.0f;
    private float pitch = 1.0f;
    private float gain = 1.0f;
    
    public LargeChannelPool() {
      channels = new SoundEffectPlayer[ChannelIndex.NUM.ordinal()];
      for (int iter = 0; iter < ChannelIndex.NUM.ordinal(); iter++) {
        channels[iter] = new SoundEffectPlayer();
      }
    }
    
    /**
     * The overloads each fill one more default and pass it on: priority 0, loopCount 0, type 0,
     * volume 1.0, pitch 1.0, start offset 0 ms. The last one passes ERROR as the channel, which
     * means automatic selection.
     */
    public ChannelIndex play(String serialization) {
      return play(serialization, 0);
    }
    
    public ChannelIndex play(String serialization, int priority) {
      return play(serialization, priority, 0);
    }
    
    public ChannelIndex play(String serialization, int priority, int loopCount) {
      return play(serialization, priority, loopCount, 0);
    }
    
    public ChannelIndex play(String serialization, int priority, int loopCount, int type) {
      return play(serialization, priority, loopCount, type, 1.0f);
    }
    
    public ChannelIndex play(String serialization, int priority, int loopCount, int type, float volume) {
      return play(serialization, priority, loopCount, type, volume, 1.0f);
    }
    
    public ChannelIndex play(String serialization, int priority, int loopCount, int type, float volume, float pitch) {
      return play(serialization, priority, loopCount, type, volume, pitch, 0);
    }
    
    public ChannelIndex play(String serialization, int priority, int loopCount, int type, float volume, float pitch, int startOffsetInMS) {
      return playOnChannel(serialization, priority, loopCount, type, volume, pitch, startOffsetInMS, ChannelIndex.ERROR);
    }
    
    // ERROR picks the first idle channel; a busy channel is only taken over
    // when the new sound's priority is at least that of the playing one.
    public ChannelIndex playOnChannel(String serialization, int priority, int loopCount, int type, float volume, float pitch, int startOffsetInMS, ChannelIndex chnIdx) {
      // The scan starts at slot 0 and takes the first idle slot. If all fifteen are playing,
      // chnIdx stays ERROR, fails the range check below, and ERROR is returned without playing
      // anything.
      if (chnIdx == ChannelIndex.ERROR) {
        for (int idx = 0; idx < ChannelIndex.NUM.ordinal(); idx++) {
          if (!channels[idx].isPlaying()) {
            chnIdx = EnumUtil.getEnumConstant(ChannelIndex.class, idx);
            break;
          }
        }
      }
      // Worked case: slot 3 plays at priority 5. A request for slot 3 at priority 4 returns ERROR.
      // A request at priority 5 or more stops the old sound and plays the new one, so ties go to
      // the newcomer.
      if (chnIdx.ordinal() >= ChannelIndex.CHANNEL_0.ordinal() && chnIdx.ordinal() < ChannelIndex.NUM.ordinal()) {
        int idx = chnIdx.ordinal();
        if (channels[idx].isPlaying()) {
          if (channels[idx].getPriority() > priority) {
            return ChannelIndex.ERROR;
          }
          // The current sound is stopped before play so the slot holds a single sound.
          channels[idx].stop();
        }
        // The returned index names the slot that now holds the sound, so callers can address it
        // later.
        channels[idx].play(serialization, priority, loopCount, type, volume, pitch, startOffsetInMS);
      }
      return chnIdx;
    }
    
    public void stopAll() {
      for (int iter = 0; iter < ChannelIndex.NUM.ordinal(); iter++) {
        channels[iter].pause();
      }
    }
    
    /**
     * Each player stores the value as its master volume, and SoundObject.setMasterVolume then
     * calls its onParamsChanged hook.
     */
    public void setVolume(float volume) {
      this.volume = volume;
      for (int iter = 0; iter < ChannelIndex.NUM.ordinal(); iter++) {
        channels[iter].setMasterVolume(volume);
      }
    }
    
    /**
     * Each ordinal is turned back into its enum constant so that setChannelLoopCount's range check
     * runs for every slot.
     */
    public void setAllLoopCount(int loopCount) {
      for (int iter = 0; iter < ChannelIndex.NUM.ordinal(); iter++) {
        setChannelLoopCount(EnumUtil.getEnumConstant(ChannelIndex.class, iter), loopCount);
      }
    }
    
    public void stopChannel(ChannelIndex chnIdx) {
      setChannelLoopCount(chnIdx, 0);
    }
    
    /**
     * Indexes outside CHANNEL_0 to CHANNEL_E, such as ERROR returned by a refused play, are
     * ignored silently.
     */
    public void setChannelLoopCount(ChannelIndex chnIdx, int loopCount) {
      if (chnIdx.ordinal() >= ChannelIndex.CHANNEL_0.ordinal() &&
        chnIdx.ordinal() < ChannelIndex.NUM.ordinal()) {
        int idx = chnIdx.ordinal();
        if (channels[idx] != null) {
          channels[idx].setPriority(loopCount);
        }
      }
    }
    
    public void pauseAll() {
      for (int iter = 0; iter < ChannelIndex.NUM.ordinal(); iter++) {
        channels[iter].updateFade();
      }
    }
    
    /**
     * The pitch reaches each player as its playback rate through setRate, which also fires
     * onParamsChanged.
     */
    public void setPitch(float pitch) {
      this.pitch = pitch;
      for (int iter = 0; iter < ChannelIndex.NUM.ordinal(); iter++) {
        channels[iter].setRate(pitch);
      }
    }
    
    public void clearLoops() {
      setAllLoopCount(0);
    }
    
  }
  
  /**
   * Follows the same slot and priority rules as LargeChannelPool, but for two StreamPlayer slots.
   * It adds per-channel volume, looping and is-playing queries.
   */
  public static class SmallChannelPool {
    
    /**
     * NUM's ordinal is 2, and ERROR plays the same role as in ChannelIndex.
     */
    public enum SmallChannelIndex {
      CHANNEL_0,
      CHANNEL_1,
      NUM,
      ERROR
    };
    
    private float volume = 1.0f;
    private float pitch = 1.0f;
    private float gain = 1.0f;
    
    private StreamPlayer[] channels;
    
    public SmallChannelPool() {
      channels = new StreamPlayer[SmallChannelIndex.NUM.ordinal()];
      for (int iter = 0; iter < SmallChannelIndex.NUM.ordinal(); iter++) {
        channels[iter] = new StreamPlayer();
      }
    }
    
    /**
     * ERROR takes whichever of the two slots is idle first. When both are busy, nothing plays and
     * ERROR comes back. A busy slot gives way only to a priority at least equal to its own.
     */
    public SmallChannelIndex playOnChannel(String serialization, int priority, int loopCount, int type, float volume, float pitch, int startOffsetInMS, SmallChannelIndex chnIdx) {
      if (chnIdx == SmallChannelIndex.ERROR) {
        for (int idx = 0; idx < SmallChannelIndex.NUM.ordinal(); idx++) {
          if (!channels[idx].isPlaying()) {
            chnIdx = EnumUtil.getEnumConstant(SmallChannelIndex.class, idx);
            break;
          }
        }
      }
      if (chnIdx.ordinal() >= SmallChannelIndex.CHANNEL_0.ordinal() && chnIdx.ordinal() < SmallChannelIndex.NUM.ordinal()) {
        int idx = chnIdx.ordinal();
        if (channels[idx].isPlaying()) {
          if (channels[idx].getPriority() > priority) {
            return SmallChannelIndex.ERROR;
          }
          channels[idx].stop();
        }
        channels[idx].play(serialization, priority, loopCount, type, volume, pitch, startOffsetInMS);
      }
      return chnIdx;
    }
    
    public void stopAll() {
      for (int iter = 0; iter < SmallChannelIndex.NUM.ordinal(); iter++) {
        channels[iter].pause();
      }
    }
    
    public void setVolume(float volume) {
      for (int iter = 0; iter < SmallChannelIndex.NUM.ordinal(); iter++) {
        channels[iter].setMasterVolume(volume);
      }
    }
    
    public void setAllLoopCount(int loopCount) {
      for (int iter = 0; iter < SmallChannelIndex.NUM.ordinal(); iter++) {
        setChannelLoopCount(EnumUtil.getEnumConstant(SmallChannelIndex.class, iter), loopCount);
      }
    }
    
    /**
     * Sets a channel's volume with a time of 0 ms.
     */
    public void setChannelVolume(SmallChannelIndex chnIdx, float volume) {
      setChannelVolumeAt(chnIdx, volume, 0);
    }
    
    /**
     * timeMS goes straight to the player's applyVolume. Out-of-range indexes, including NUM and
     * ERROR, do nothing.
     */
    public void setChannelVolumeAt(SmallChannelIndex chnIdx, float volume, int timeMS) {
      if (chnIdx.ordinal() >= SmallChannelIndex.CHANNEL_0.ordinal() && chnIdx.ordinal() < SmallChannelIndex.NUM.ordinal()) {
        int idx = chnIdx.ordinal();
        if (channels[idx] != null) {
          channels[idx].applyVolume(volume, timeMS);
        }
      }
    }
    
    public void setChannelLoopCount(SmallChannelIndex chnIdx, int loopCount) {
      if (chnIdx.ordinal() >= SmallChannelIndex.CHANNEL_0.ordinal() && chnIdx.ordinal() < SmallChannelIndex.NUM.ordinal()) {
        int idx = chnIdx.ordinal();
        if (channels[idx] != null) {
          channels[idx].setPriority(loopCount);
        }
      }
    }
    
    /**
     * Only the looping flag is stored by SoundObject.setLooping. Any use of loopCount is up to the
     * player class.
     */
    public void setChannelLooping(SmallChannelIndex chnIdx, boolean looping, int loopCount) {
      if (chnIdx.ordinal() >= SmallChannelIndex.CHANNEL_0.ordinal() && chnIdx.ordinal() < SmallChannelIndex.NUM.ordinal()) {
        int idx = chnIdx.ordinal();
        if (channels[idx] != null) {
          channels[idx].setLooping(looping, loopCount);
        }
      }
    }
    
    /**
     * Returns false for NUM or ERROR, so a caller can pass the result of a refused playOnChannel
     * straight in without checking it first.
     */
    public boolean isChannelPlaying(SmallChannelIndex chnIdx) {
      if (chnIdx.ordinal() >= SmallChannelIndex.CHANNEL_0.ordinal() && chnIdx.ordinal() < SmallChannelIndex.NUM.ordinal()) {
        int idx = chnIdx.ordinal();
        if (channels[idx] != null) {
          return channels[idx].isPlaying();
        }
      }
      return false;
    }
    
    public void pauseAll() {
      for (int iter = 0; iter < SmallChannelIndex.NUM.ordinal(); iter++) {
        channels[iter].updateFade();
      }
    }
    
    /**
     * The value is stored, then applied as the playback rate of both slots.
     */
    public void setPitch(float pitch) {
      this.pitch = pitch;
      for (int iter = 0; iter < SmallChannelIndex.NUM.ordinal(); iter++) {
        channels[iter].setRate(pitch);
      }
    }
    
    public void clearLoops() {
      setAllLoopCount(0);
    }
    
  }
  
  /**
   * Created lazily by getInstance and set back to null by release.
   */
  private static SoundManager2 instance = null;
  
  private float volume = 1f;
  
  private long[] soundStartTimes = new long[SmallChannelPool.SmallChannelIndex.NUM.ordinal() - 1];
  private long[] soundEndTimes = new long[SmallChannelPool.SmallChannelIndex.NUM.ordinal() - 1];
  private long[] channelStartTimes = new long[LargeChannelPool.ChannelIndex.NUM.ordinal() - 1];
  private long[] channelEndTimes = new long[LargeChannelPool.ChannelIndex.NUM.ordinal() - 1];
  
  private SoundPool soundPool;
  
  public SmallChannelPool effectChannels;
  public LargeChannelPool musicChannels;
  
  /**
   * The order matters: setTag and init run first, then both pools, then a SoundPool with up to 32
   * simultaneous streams on the music stream type and a sample-rate quality of 0.
   */
  private SoundManager2() {
    setTag("Sound");
    
    init();
    effectChannels = new SmallChannelPool();
    musicChannels = new LargeChannelPool();
    soundPool = new SoundPool(32, AudioManager.STREAM_MUSIC, 0);
  }
  
  public static SoundManager2 getInstance() {
    if (instance == null)
      instance = new SoundManager2();
    
    return instance;
  }
  
  /**
   * Calling release when no instance exists only leaves the field null. After a release,
   * getInstance builds a new manager with new pools and a new SoundPool.
   */
  public static void release() {
    if (instance != null) {
      instance.releaseResources();
    }
    
    instance = null;
  }
  
  private void init() {
    setupPools();
  }
  
  private void setupPools() {
  }
  
  /**
   * Both pools are stopped before the SoundPool is released. The field is then set to null, so
   * getSoundPool on the old instance returns null from then on.
   */
  private void releaseResources() {
    effectChannels.stopAll();
    musicChannels.stopAll();
    
    soundPool.release();
    soundPool = null;
  }
  
  /**
   * Effect volume goes to effectChannels, the two-slot StreamPlayer pool.
   */
  public void setEffectVolume(float volume) {
    effectChannels.setVolume(volume);
  }
  
  /**
   * Music volume goes to musicChannels, the fifteen-slot SoundEffectPlayer pool.
   */
  public void setMusicVolume(float volume) {
    musicChannels.setVolume(volume);
  }
  
  public void setDuckVolume(float gain) {
  }
  
  public void stopAll() {
    effectChannels.pauseAll();
    musicChannels.pauseAll();
  }
  
  public void setEffectPitch(float pitch) {
    effectChannels.setPitch(pitch);
  }
  
  /**
   * Returns the SoundPool shared by everything that holds this manager.
   */
  public SoundPool getSoundPool() {
    return soundPool;
  }
  
  public void setMusicPitch(float pitch) {
    musicChannels.setPitch(pitch);
  }
  
}
