/*
 * Robolectric tests of the jobs the card game's start chain takes on: the launch gate, the back
 * key, pause and resume, closing back to the portal, rotation and the stored document. They reuse
 * CardGameStartTest's static helpers: launch builds the portal and the game, frames drives the
 * renderer's draw callback and idles the main looper, and until steps frames until a named scene
 * shows. Each test starts its own server in setUp. In tearDown, finish ends any running game and
 * its loop before the server stops, so game singletons such as the AppController listener do not
 * carry over to the next test.
 */
package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.last;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.launch;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;

import com.valvirio.ffportal.googleplay.ui.activity.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import unnamed.AppController;
import unnamed.CryptAes;
import unnamed.DisplayManager;
import unnamed.TripleTriadScene;

/** The start chain's jobs: launch gate, back key, pause and resume, closing, rotation, stored blob. */
@RunWith(RobolectricTestRunner.class)
public class CardGameJobsTest {
    @Before
    public void setUp() throws Exception {
        // A new server on a free port (0) for each test; its URL goes into the tt.server.url
        // property, which tearDown clears.
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // The game is destroyed and its loop thread joined before the server stops, so the loop
        // ends without a server it still talks to.
        CardGameStartTest.finish();
        CardGameStartTest.server.stop();
        System.clearProperty("tt.server.url");
    }

    @Test
    public void withoutRequestLaunchTheActivityClosesAtOnce() {
        // No requestLaunch call comes first here, unlike in launch(), so the activity closes
        // during setup and installs no listener.
        TripleTriadActivity activity = Robolectric.buildActivity(TripleTriadActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), TripleTriadActivity.class).putExtra("playerID", "player-1")).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(AppController.getListener());
    }

    @Test
    public void backKeyPauseAndResumeReachTheRunningScene() throws Exception {
        CardGameStartTest.Launch l = launch();
        // Waits at least 600 frames and about 12 s (600 × 20 ms) for the title's state 1.
        assertEquals("TitleScene (state 1)", last(until("TitleScene (state 1)", 600)));
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();

        l.game.pause();
        assertTrue(root.isPaused());
        l.game.resume();
        assertFalse(root.isPaused());

        // The back key reads as a pause request for one update: the root opens its quit dialog.
        l.game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        l.game.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(2);
        assertEquals(7, root.getLayer());
    }

    @Test
    public void closingTheGameReturnsToThePortalWithItsResult() throws Exception {
        CardGameStartTest.Launch l = launch();
        until("TitleScene (state 34)", 1500);
        // An exit out of the session (as the title's portal button makes it) fades out, stops the
        // loop, and the loop finishes the activity.
        ((TripleTriadScene) AppController.getListener()).handleExit(true);
        // Closing fades out over several frames, so frames are stepped until the activity is
        // finishing, up to 400 of them.
        for (int i = 0; i < 400 && !l.game.get().isFinishing(); i++)
            frames(1);
        assertTrue(l.game.get().isFinishing());

        // Hands the game's result back to the portal through the intent recorded at launch, as the
        // system would when the game closes.
        shadowOf(l.portal.get()).receiveResult(l.intent, Activity.RESULT_OK, null);
        assertTrue(l.portal.get().isFinishing());
        assertTrue(shadowOf(l.portal.get()).getResultIntent().getBooleanExtra("GameActivity:ExitByOutOfSession", false));
    }

    @Test
    public void thePortalRestoredUnderTheGameStartsNoSecondGame() {
        // The system recreates GameActivity with its saved state when the game above it returns.
        GameActivity portal = Robolectric.buildActivity(GameActivity.class, new Intent(RuntimeEnvironment.getApplication(),
            GameActivity.class).putExtra("GameActivity:PlayerId", "player-1")).setup(new Bundle()).get();
        // setup(Bundle) restores the portal from saved state; a null next start shows it started
        // no second TripleTriadActivity.
        assertNull(shadowOf(portal).getNextStartedActivity());
    }

    @Test
    public void rotationSetsTheEnterSide() throws Exception {
        CardGameStartTest.Launch l = launch();
        TripleTriadActivity activity = l.game.get();
        org.robolectric.shadows.ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        // A tall 720×1280 display turned to ROTATION_90 gives the BOTTOM enter side.
        display.setWidth(720);
        display.setHeight(1280);
        display.setRotation(Surface.ROTATION_90);
        activity.onConfigurationChanged(new Configuration());
        assertEquals(DisplayManager.Side.BOTTOM, AppController.getEnterTransition());
        // A natural landscape device: rotation 0 on a wide display is the left side.
        display.setWidth(1280);
        display.setHeight(720);
        display.setRotation(Surface.ROTATION_0);
        activity.onConfigurationChanged(new Configuration());
        assertEquals(DisplayManager.Side.LEFT, AppController.getEnterTransition());
    }

    @Test
    public void theStoredBlobSurvivesARestart() throws Exception {
        File doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), "TT/Document/1506571638");
        doc.getParentFile().mkdirs();
        // The document is written encrypted before the first launch, so that start has a stored
        // blob to load.
        Files.write(doc.toPath(), CryptAes.encryptAes("blob-1".getBytes("UTF-8"), "YOUR_AES_KEY_16B".getBytes("UTF-8")));
        // The first start loads the blob; the restart writes it back though its file is gone.
        launch();
        CardGameStartTest.finish();
        // The delete succeeding shows the file was still there after the first session ended.
        assertTrue(doc.delete());
        launch();
        // After the second launch the file exists again and decrypts to the original bytes.
        assertArrayEquals("blob-1".getBytes("UTF-8"), CryptAes.decryptAes(Files.readAllBytes(doc.toPath()), "YOUR_AES_KEY_16B".getBytes("UTF-8")));
    }
}
