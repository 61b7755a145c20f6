/*
 * Plays short effects through the shared SoundPool; soundId −1 means nothing is playing. play
 * looks up the sound resource, stops the previous sound, starts playback at the product of the
 * volume factors and can set up a fade-in. setPriority either stops at once or starts a fade-out
 * through the inherited fade fields, and onParamsChanged pushes the volume to the pool. getState
 * reports PLAYING only while ageTicks is below 30.
 */
package unnamed;

public class SoundEffectPlayer extends SoundObject {
	@Override
	public void applyVolume(float volume, int fadeMillis) {
		// Only stores the level; the pool hears of it at the next onParamsChanged, and fadeMillis
		// is not used.
		if (soundId != -1) {
			this.volume = volume;
		}
	}

	@Override
	public void setPriority(int delayMillis) {
		if (soundId != -1) {
			loopCount = 0;

			// With a positive delay the sound fades from its current volume to 0 in the OUT_STOP
			// state over delayMillis; with no delay it stops at once.
			if (delayMillis > 0) {
				fadeState = FadeState.OUT_STOP;
				fadeStartVolume = getVolume();
				fadeTargetVolume = 0;
				fadeElapsed = 0;
				fadeDuration = delayMillis;
			} else {
				AppController.audioManager.getSoundPool().stop(soundId);
				soundId = -1;
			}
		}
	}

	@Override
	public void play(String soundPath, int loops, int fadeMillis, int channel,
					  float volume, float pan, int totalLoops) {
		SoundResource sound = AppController.resourceManager.getSound(soundPath);

		if (sound != null) {
			stop();

			ageTicks = 0;
			streamId = sound.getStreamId();

			this.loopCount = fadeMillis;
			this.totalLoops = totalLoops;

			setVolumeNow(volume);
			
			// Same product for both channels. Example: master 1, volume 0.8, rate 0.5 and pan 1
			// give 0.4. The loop argument 0 plays the sound once.
			float effectiveVolume = masterVolume * this.volume * rate * this.pan;
			
			soundId = AppController.audioManager.getSoundPool().play(streamId,
				effectiveVolume, effectiveVolume, 1, 0, pan);

			// For a fade-in the sound has already started and is then dropped to volume 0 at once.
			if (loops > 0) {
				fadeState = FadeState.IN;
				fadeStartVolume = 0;
				fadeTargetVolume = getVolume();
				fadeElapsed = 0;
				fadeDuration = loops;
				setVolumeNow(fadeStartVolume);
			}
		}
	}

	@Override
	public PlayState getState() {
		// ageTicks is reset by play, so a new effect counts as playing for its first 30 ticks; the
		// pool itself is not queried.
		if (ageTicks < 30) {
			return PlayState.PLAYING;
		}

		return PlayState.STOPPED;
	}

	@Override
	public void onParamsChanged() {
		// Does nothing while no sound is playing.
		if (soundId == -1) {
			return;
		}
		
		float effectiveVolume = masterVolume * volume * rate * pan;
		AppController.audioManager.getSoundPool().setVolume(soundId,
			effectiveVolume, effectiveVolume);
	}
}
