package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.valvirio.ffportal.googleplay.ui.activity.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimationSprite;
import unnamed.AppController;
import unnamed.Button2;
import unnamed.CardGameServer;
import unnamed.GraphicRenderer;
import unnamed.Task;
import unnamed.Vec2;
import unnamed.Vec3;

/**
 * The card game's start: the portal's GameActivity starts TripleTriadActivity with its extras,
 * then the renderer's callbacks are driven as the GL thread would, until a scene is reached.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGameStartTest {
    static CardGameServer server;

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    /** A new game server stand-in for the next launch. */
    public static void startServer() throws Exception {
        server = new CardGameServer(0, "/tt/");
        System.setProperty("tt.server.url", server.getUrl());
    }

    /** Closes the game and the server, and drops the player and save data as a new process finds them. */
    public static void stopAll() throws Exception {
        unnamed.PlayerData.reset();
        unnamed.SaveData2.clearInstance();
        // A result's day bonus waits for the menu's dialog in a static the game's start leaves as it is.
        unnamed.TripleTriadScene.rewardPending = false;
        unnamed.TripleTriadScene.networkBusy = false;
        finish();
        server.stop();
        System.clearProperty("tt.server.url");
    }

    @After
    public void tearDown() throws Exception {
        finish();
        server.stop();
        System.clearProperty("tt.server.url");
    }

    static Launch current;

    /** Destroys a game a test left running and lets its loop end, so the next test starts afresh. */
    static void finish() throws Exception {
        java.lang.reflect.Field f = unnamed.EngineLoopThread.class.getDeclaredField("loopThread");
        f.setAccessible(true);
        Thread loop = (Thread) f.get(null);
        // A game the loop is closing itself is destroyed once the loop has ended.
        if (current != null && current.game.get().isFinishing() && loop != null)
            loop.join(5000);
        if (current != null && !current.game.get().isDestroyed())
            current.game.destroy();
        current = null;
        // (A loop still running would release the next game's singletons as it ends.)
        if (loop != null)
            loop.join(30000);
        Thread.sleep(100);
    }

    /** The portal's GameActivity, and the card game it started. */
    public static class Launch {
        public ActivityController<GameActivity> portal;
        public Intent intent;
        public ActivityController<TripleTriadActivity> game;
    }

    /**
     * MainActivity calls requestLaunch and starts GameActivity for the player; GameActivity starts
     * TripleTriadActivity with its extras. The GL surface is then created, as the GL thread would.
     */
    static Launch launch() throws Exception {
        TripleTriadActivity.requestLaunch();
        return launch(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
            .putExtra("GameActivity:PlayerId", "player-1").putExtra("GameActivity:GameId", "TripleTriad"));
    }

    /** GameActivity started by the given intent (as the portal's MainActivity sends it, after its requestLaunch), and the card game it starts. */
    public static Launch launch(Intent portal) throws Exception {
        // The menu's count of open rules from its last visit, unknown as in a new process (a test before may have left its own).
        unnamed.TripleTriadScene.lastResult = -1;
        Launch l = new Launch();
        l.portal = Robolectric.buildActivity(GameActivity.class, portal).setup();
        l.intent = shadowOf(l.portal.get()).getNextStartedActivityForResult().intent;
        l.game = Robolectric.buildActivity(TripleTriadActivity.class, l.intent).setup();
        AppController.graphicRenderer.onSurfaceCreated(null, null);
        AppController.graphicRenderer.onSurfaceChanged(null, 640, 1136);
        current = l;
        // The GL thread draws its first frame as soon as the surface is there.
        frames(1);
        return l;
    }

    /** The sub-scene the root's layer runs and its state, or the root's layer. */
    static String scene() throws Exception {
        Task root = AppController.getListener();
        for (String name : new String[] { "titleScene", "tripleTriadMenu", "duelScene", "resultScene" }) {
            java.lang.reflect.Field f = root.getClass().getDeclaredField(name);
            f.setAccessible(true);
            Task t = (Task) f.get(root);
            if (t != null)
                return t.getClass().getSimpleName() + " (state " + t.getLayer() + ")";
        }
        return root.getClass().getSimpleName() + " (layer " + root.getLayer() + ")";
    }

    /** Frames as the GL thread draws them, each followed by the main looper's posted work. */
    public static void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            AppController.graphicRenderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
    }

    /**
     * Frames until the scene is the given one, for at least max frames and at most max * 20 ms (the
     * loader and the server run on their own threads); the scenes seen on the way, in order.
     */
    public static List<String> until(String target, int max) throws Exception {
        List<String> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + max * 20L;
        for (int i = 0; i < max || System.currentTimeMillis() < end; i++) {
            String now = scene();
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(now))
                seen.add(now);
            if (now.equals(target))
                break;
            frames(1);
        }
        return seen;
    }

    /**
     * Whether a wait for the game goes on after i frames: for at least max frames and max * 20 ms, as
     * until does (a loaded machine answers the server and the loader threads later).
     */
    static boolean waiting(int i, int max, long start) {
        return i < max || System.currentTimeMillis() - start < max * 20L;
    }

    /**
     * A tap as the platform delivers it: a press and a release dispatched to the game's view, at the
     * pixel where the 2D camera shows the point (x, y) of the game's screen.
     */
    static void touch(float x, float y) throws Exception {
        Vec2 size = AppController.graphicRenderer.pipeline.getScreenSize();
        Vec2 view = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D).computeViewSize();
        float k = Math.max(view.x / size.x, view.y / size.y);
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, size.x / 2 + x / k, size.y / 2 - y / k, 0);
        View game = current.game.get().getWindow().getDecorView();
        game.dispatchTouchEvent(e);
        frames(3);
        e.setAction(MotionEvent.ACTION_UP);
        game.dispatchTouchEvent(e);
        frames(3);
    }

    /** A tap on the button where it is shown (its collision box), once it takes input and stands still. */
    public static void press(Button2 button) throws Exception {
        AnimationSprite sprite = ReflectionHelpers.getField(button, "sprite");
        Vec3 at = sprite.getScreenPosition("collision"), was = null;
        long start = System.currentTimeMillis();
        for (int i = 0; waiting(i, 100, start) && (!button.isInteractable() || was == null || was.x != at.x || was.y != at.y); i++) {
            frames(1);
            was = at;
            at = sprite.getScreenPosition("collision");
        }
        touch(at.x, at.y);
    }

    public static String last(List<String> seen) {
        return seen.get(seen.size() - 1);
    }

    @Test
    public void startsFromGameActivityAndReachesTheTitle() throws Exception {
        Launch l = launch();
        // A portal player is signed in at once: config, user code, asset check, player document,
        // server time, store products; a new player then gets the terms of use (state 34).
        List<String> seen = until("TitleScene (state 34)", 1500);
        System.out.println("card game scenes: " + seen);
        System.out.println("card game scene reached: " + last(seen));
        assertEquals("TitleScene (state 34)", last(seen));
    }

    @Test
    public void aNewPlayerAgreesToTheTermsOfUseByATouch() throws Exception {
        launch();
        assertEquals("TitleScene (state 34)", last(until("TitleScene (state 34)", 1500)));
        // A tap where the terms dialog shows its agree button (its second) closes it; the title then
        // waits for a tap to start (state 25).
        Task title = ReflectionHelpers.getField(AppController.getListener(), "titleScene");
        frames(1);
        Task terms = ReflectionHelpers.getField(title, "policyDialog");
        CardMenuJobsTest.untilState(terms, 2, 100);
        press(ReflectionHelpers.<Button2[]>getField(terms, "buttons")[1]);
        assertEquals("TitleScene (state 25)", last(until("TitleScene (state 25)", 100)));
    }
}
