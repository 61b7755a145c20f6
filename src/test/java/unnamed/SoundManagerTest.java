/*
 * Starts the game through MainActivityTest.startGame with a 30000-byte bgm01.ogg in its archive
 * and plays sounds through MainActivity's static calls, checking each channel's state, the
 * MediaPlayer state from Robolectric's shadow and the files written to the cache directory. setUp
 * gives every media source a 1000 ms duration and no preparation delay, so the shadow players
 * prepare and start at once. Channel states seen here are 0 for stopped or never played, 1 for
 * playing and 2 for paused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;

import com.valvirio.android_googleplay.finalfantasy2.MainActivity;
import com.valvirio.android_googleplay.finalfantasy2.MainActivityTest;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Sounds the engine names, played from the archive through the game screen's callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundManagerTest {

	private ActivityController<MainActivity> controller;
	private File cache;

	@Before
	public void setUp() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = MainActivityTest.startGame(Collections.singletonMap("sound/bgm01.ogg", new byte[30000]));
		cache = new File(ObbDownloadManager.getCacheResourceDir(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void musicPlaysOnItsChannelPausesWithTheGameAndStops() {
		MainActivity.playSound(0, "bgm01.ogg", true);
		MediaPlayer player = MainActivity.soundManager.players[0];
		assertEquals(1, MainActivity.getSoundState(0));
		assertTrue(player.isLooping());
		assertEquals(State.STARTED, shadowOf(player).getState());
		// Before playing, the archive entry is copied at its full 30000 bytes to a per-channel
		// cache file, sound0.ogg for channel 0.
		assertEquals(30000, new File(cache, "sound0.ogg").length());

		controller.pause();
		assertEquals(State.PAUSED, shadowOf(player).getState());
		controller.resume();
		// A frame drawn after resume restarts music that was playing when the game paused; the
		// next block shows that a sound paused by pauseSound stays paused across the same cycle.
		controller.get().onDrawFrame(null);
		assertEquals(State.STARTED, shadowOf(player).getState());

		MainActivity.pauseSound(0, true);
		assertEquals(2, MainActivity.getSoundState(0));
		controller.pause();
		controller.resume();
		controller.get().onDrawFrame(null);
		assertEquals(State.PAUSED, shadowOf(player).getState());

		MainActivity.stopSound(0);
		assertEquals(0, MainActivity.getSoundState(0));
		assertNull(MainActivity.soundManager.players[0]);
		assertFalse(new File(cache, "sound0.ogg").exists());
	}

	@Test
	public void shortClipKeepsItsFileForThePoolAndMissingSoundsStaySilent() {
		// se01 is named without an extension, yet it is found and pooled, and its cache file
		// soundse01.ogg survives stop, unlike the music file.
		MainActivity.playSound(1, "se01", false);
		assertEquals(1, MainActivity.getSoundState(1));
		assertTrue(MainActivity.soundManager.soundIds.containsKey("se01"));
		MainActivity.stopSound(1);
		assertTrue(new File(cache, "soundse01.ogg").exists());

		// A name missing from the archive leaves the channel at 0 without throwing.
		MainActivity.playSound(2, "nosuch.ogg", false);
		assertEquals(0, MainActivity.getSoundState(2));
	}
}
