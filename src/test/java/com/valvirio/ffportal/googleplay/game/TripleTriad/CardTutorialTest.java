package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.launch;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppController;
import unnamed.Button2;
import unnamed.RuleSettingScene;
import unnamed.Task;
import unnamed.TripleTriadScene;
import unnamed.TutorialHelper;
import unnamed.Vec2;

/** A new player's tutorial steps on the single-battle screen (the tutorial_info rows the code asks for). */
@RunWith(RobolectricTestRunner.class)
public class CardTutorialTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TripleTriadScene.gameMode = TripleTriadScene.GameMode.SINGLE;
        CardGameStartTest.stopAll();
    }

    static void tap() throws Exception {
        Vec2 size = AppController.viewManager.pipeline.getScreenSize();
        AppController.imageCache.touchInput.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, size.x / 2, size.y / 2, 0));
        frames(2);
        AppController.imageCache.touchInput.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, size.x / 2, size.y / 2, 0));
    }

    @Test
    public void aNewPlayerReadsTheFirstPagesAndThePickStartsTheTutorialBattle() throws Exception {
        launch();
        assertEquals("TitleScene (state 34)", CardGameStartTest.last(until("TitleScene (state 34)", 1500)));
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        // No tutorial flag is set: the menu opens the single-battle screen at tutorial step 0.
        root.setLayerNow(3);
        TutorialHelper helper = TripleTriadScene.rankingScene;
        int closed = 0;
        for (int i = 0, was = 0; i < 600 && closed < 3; i++) {
            if (helper.getLayer() == 1 && helper.isHelperReady() && i % 20 == 0)
                tap();
            frames(1);
            closed += helper.getLayer() == 2 && was != 2 ? 1 : 0;
            was = helper.getLayer();
        }
        // Pages 0 and 1 closed on a tap; the hint 0/14 stays open (no close on a tap) over the
        // opponent choice.
        assertEquals(2, closed);
        assertEquals(1, helper.getLayer());
        assertEquals(0, ReflectionHelpers.<Integer>getField(helper, "stepId").intValue());
        assertEquals(6, ReflectionHelpers.<Integer>getField(helper, "flags").intValue());
        // The pointed-at opponent is picked and the next button pressed.
        Task home = ReflectionHelpers.getField(ReflectionHelpers.getField(root, "battleScene"), "currentPage");
        ReflectionHelpers.setField(home, "selectedIndex", 0);
        frames(1);
        ReflectionHelpers.<Button2[]>getField(home, "buttons")[0].decide();
        frames(1);
        // Step 0 is not done: the pick starts the tutorial battle, here and on a resume.
        assertEquals(26, home.getLayer());
        assertEquals(TripleTriadScene.GameMode.TUTORIAL, TripleTriadScene.gameMode);
        assertEquals(TripleTriadScene.GameMode.TUTORIAL, TripleTriadScene.settings.getGameMode());
        // The screen slides out and the menu goes on to the rule settings (its state 13).
        Task menu = ReflectionHelpers.getField(root, "battleScene");
        for (int i = 0; i < 100 && !(ReflectionHelpers.getField(menu, "currentPage") instanceof RuleSettingScene); i++)
            frames(1);
        assertTrue(home.isExited());
        assertEquals(13, menu.getLayer());
        assertTrue(ReflectionHelpers.getField(menu, "currentPage") instanceof RuleSettingScene);
    }
}
