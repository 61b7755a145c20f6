/*
 * Holds the playback state of a single sound: ids, volumes, rate, pan, priority, loop fields and a
 * volume fade. updateFade moves a fade forward by one step per call, so its durations are counted
 * in calls, not in time. Fades end exactly on the target volume, and OUT_STOP also stops the
 * sound. Most playback methods are empty here and getState always reports STOPPED, so in this
 * class isPlaying is always false.
 */
package unnamed;

public class SoundObject extends Node2 {
  
  /**
   * IN and OUT step the volume the same way. OUT_STOP also calls stop when the fade ends. NONE
   * leaves the volume alone.
   */
  public enum FadeState {
    NONE,
    IN,
    OUT,
    OUT_STOP
  };
  
  public enum PlayState {
    INITIAL,
    PLAYING,
    PAUSED,
    STOPPED
  };
  
  /**
   * -1 means no sound or stream is assigned, and isPlaying needs soundId to be something else.
   */
  protected int soundId;
  protected int streamId;
  
  protected float volume;
  protected float rate;
  protected float masterVolume;
  protected float speed;
  
  protected FadeState fadeState;
  /**
   * Counted in updateFade calls: each call adds 1 to fadeElapsed, and the fade ends once it
   * reaches fadeDuration.
   */
  protected float fadeElapsed;
  protected float fadeDuration;
  protected float fadeStartVolume;
  protected float fadeTargetVolume;
  
  protected int priority;
  
  protected int channel;
  
  protected float pan;
  
  protected int loopCount;
  protected int totalLoops;
  protected boolean looping;
  
  protected int ageTicks;
  
  public SoundObject() {
    setTag("SoundObject");
    
    resetState();
  }
  
  /**
   * Called from the constructor to restore defaults: ids at -1, unit volume, rate, pan and speed,
   * no priority or loops, and no fade.
   */
  protected void resetState() {
    streamId = -1;
    soundId = -1;
    
    volume = 1.0f;
    rate = 1.0f;
    pan = 1.0f;
    masterVolume = 1.0f;
    
    fadeStartVolume = 0.0f;
    fadeTargetVolume = 0.0f;
    
    speed = 1.0f;
    fadeDuration = 0.0f;
    
    priority = 0;
    
    loopCount = 0;
    ageTicks = 0;
    totalLoops = 0;
    looping = false;
    
    fadeState = FadeState.NONE;
  }
  
  public void play(String serialization, int priority, int loopCount, int type, float volume, float rate, int startOffsetInMS) {
  }
  
  public void pause() {
  }
  
  public void setMasterVolume(float volume) {
    masterVolume = volume;
    onParamsChanged();
  }
  
  public void setRate(float pitch) {
    rate = pitch;
    onParamsChanged();
  }
  
  public void setPriority(int level) {
  }
  
  public void applyVolume(float volume, int fadeDurationMS) {
  }
  
  public void setLooping(boolean looping, int loopCount) {
    this.looping = looping;
  }
  
  /**
   * Worked case: fadeDuration 4. Calls one to three bring fadeElapsed to 1, 2 and 3, which are all
   * below 4, so the volume is blended between start and target. The fourth call sets the target
   * exactly and clears the state. With fadeDuration 0, the first call jumps straight to the
   * target.
   */
  public void updateFade() {
    ageTicks++;
    switch (fadeState) {
      case IN :
        fadeElapsed += 1.0f;
        if (fadeElapsed < fadeDuration) {
          float t = MathUtil.ease(fadeElapsed, fadeDuration, MathUtil.Easing.LINEAR);
          // The blend runs from fadeStartVolume toward fadeTargetVolume; for example, start 1.0,
          // target 0.0 and t 0.5 give 0.5.
          float v = fadeStartVolume + (fadeTargetVolume - fadeStartVolume) * t;
          setVolumeNow(v);
        }
        else {
          setVolumeNow(fadeTargetVolume);
          fadeState = FadeState.NONE;
        }
        break;
      case OUT :
      case OUT_STOP :
        fadeElapsed += 1.0f;
        if (fadeElapsed < fadeDuration) {
          float t = MathUtil.ease(fadeElapsed, fadeDuration, MathUtil.Easing.LINEAR);
          float v = fadeStartVolume + (fadeTargetVolume - fadeStartVolume) * t;
          setVolumeNow(v);
        }
        else {
          setVolumeNow(fadeTargetVolume);
          
          // stop runs before fadeState is cleared, so the fade ends with the sound stopped.
          if (fadeState == FadeState.OUT_STOP)
            stop();
          
          fadeState = FadeState.NONE;
        }
        break;
    }
  }
  
  public void onParamsChanged() {
  }
  
  public void setVolumeNow(float volume) {
    // Every immediate volume change goes through applyVolume with a duration of 0.
    applyVolume(volume, 0);
  }
  
  public void stop() {
    setPriority(0);
  }
  
  public boolean isPlaying() {
    return (soundId != -1) && (getState() == PlayState.PLAYING);
  }
  
  public PlayState getState() {
    return PlayState.STOPPED;
  }
  
  public float getVolume() {
    return volume;
  }
  
  public int getPriority() {
    return priority;
  }
  
}
