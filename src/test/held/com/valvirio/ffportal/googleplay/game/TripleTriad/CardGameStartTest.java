package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valvirio.ffportal.googleplay.ui.activity.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppController;
import unnamed.CardGameServer;
import unnamed.Task;

/**
 * The card game's start: TripleTriadActivity with the extras the portal's GameActivity gives,
 * then the renderer's callbacks driven as the GL thread would, until a scene is reached.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGameStartTest {
    private CardGameServer server;

    @Before
    public void setUp() throws Exception {
        server = new CardGameServer(0, "/tt/");
        System.setProperty("tt.server.url", server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("tt.server.url");
    }

    /** The intent GameActivity.startTripleTriad builds, after requestLaunch as MainActivity calls it. */
    static TripleTriadActivity launch() {
        TripleTriadActivity.requestLaunch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripleTriadActivity.class)
            .putExtra("GameActivity:PlayerId", "player-1")
            .putExtra("GameActivity:GameId", "TripleTriad")
            .putExtra("playerID", "player-1")
            .putExtra("language", GameActivity.regionId);
        TripleTriadActivity activity = Robolectric.buildActivity(TripleTriadActivity.class, intent).setup().get();
        AppController.viewManager.onSurfaceCreated(null, null);
        AppController.viewManager.onSurfaceChanged(null, 640, 1136);
        return activity;
    }

    /** The scene under the root and its state: the sub-scene the root's layer runs, if any. */
    static String scene() throws Exception {
        Task root = AppController.getListener();
        for (String name : new String[] { "resultScene", "battleScene", "duelScene", "robbyScene" }) {
            java.lang.reflect.Field f = root.getClass().getDeclaredField(name);
            f.setAccessible(true);
            Task t = (Task) f.get(root);
            if (t != null)
                return t.getClass().getSimpleName() + " (state " + t.getLayer() + ")";
        }
        return root.getClass().getSimpleName() + " (layer " + root.getLayer() + ")";
    }

    /** One frame as the GL thread draws it, then the main looper's posted work. */
    static void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            AppController.viewManager.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
    }

    /** Frames until the scene's text is the given one, at most max frames; the texts seen on the way, in order. */
    static java.util.List<String> until(String target, int max) throws Exception {
        java.util.List<String> seen = new java.util.ArrayList<>();
        for (int i = 0; i < max; i++) {
            String now = scene();
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(now))
                seen.add(now);
            if (now.equals(target))
                break;
            frames(1);
        }
        return seen;
    }

    @Test
    public void startsFromGameActivitysExtrasAndReachesTheTitle() throws Exception {
        TripleTriadActivity activity = launch();
        // A portal player is signed in at once: config, user code, asset check, player document,
        // server time, store products; a new player then gets the terms of use (state 34).
        java.util.List<String> seen = until("TitleScene (state 34)", 1500);
        System.out.println("card game scenes: " + seen);
        System.out.println("card game scene reached: " + seen.get(seen.size() - 1));
        assertEquals("TitleScene (state 34)", seen.get(seen.size() - 1));
        activity.finish();
    }
}
