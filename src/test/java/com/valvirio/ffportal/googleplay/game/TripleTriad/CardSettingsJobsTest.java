package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.menu;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.untilState;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valvirio.ffportal.googleplay.game.TripleTriad.Lib.Notification.LocalNotificationReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import org.robolectric.util.ReflectionHelpers;

import unnamed.AnimationAsset;
import unnamed.AppController;
import unnamed.Button2;
import unnamed.CardGameServer;
import unnamed.ModalDialog;
import unnamed.GraphicRenderer;
import unnamed.HeaderScene;
import unnamed.MainMenuScene;
import unnamed.NameInputScene;
import unnamed.SingleHomeScene;
import unnamed.SoundEffectPlayer;
import unnamed.StreamPlayer;
import unnamed.Task;
import unnamed.TripleTriadScene;
import unnamed.Vec2;
import unnamed.Vec3;

/** The menu's setting jobs and the "lives full" notification. */
@RunWith(RobolectricTestRunner.class)
public class CardSettingsJobsTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TripleTriadScene.gameMode = TripleTriadScene.GameMode.SINGLE;
        TripleTriadScene.networkBusy = false;
        TripleTriadScene.lastSelection = -1;
        CardGameStartTest.stopAll();
    }

    @Test
    public void spendingALifeSchedulesTheLivesFullNotificationAndTheReceiverPostsIt() throws Exception {
        HeaderScene header = menu().getMenu();
        TripleTriadScene.settings.enablePush();
        TripleTriadScene.saveData.lifeCount = 5;
        // One life spent from a full bar: all five are back after one recovery time.
        header.decrementLife();
        assertEquals(4, TripleTriadScene.saveData.lifeCount);
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        long full = TripleTriadScene.elapsedSeconds + TripleTriadScene.cardDatabase.getRankValue(3);
        assertEquals(full * 1000L, alarm.triggerAtTime);

        // At that time the alarm's broadcast reaches the receiver, which posts the sheet's text.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        new LocalNotificationReceiver().onReceive(context, intent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(0);
        assertEquals("Your lives are full again.", shadowOf(posted).getContentText().toString());

        // Once the recovery time has passed the header gives the life back; five again cancels it.
        TripleTriadScene.saveData.lastLifeRefillDt -= TripleTriadScene.cardDatabase.getRankValue(3);
        frames(3);
        assertEquals(5, TripleTriadScene.saveData.lifeCount);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void aBannedNameIsRefusedAnotherIsSentAndTheNotificationSettingGoesToTheServer() throws Exception {
        // From the game's start to the single page; the footer's menu tab and the menu page's
        // settings button open the settings page (menu state 19), each by a tap where it is shown.
        TripleTriadScene root = CardSingleBattleTest.singlePage(5);
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        Button2[] footer = ReflectionHelpers.getField(menu, "buttons");
        NameInputScene scene = settingsPage(root);
        assertEquals(19, menu.getLayer());
        // The name button opens the name dialog; "badword" (banned_word_info), typed and entered,
        // is refused, and the message's OK returns to the dialog.
        Button2[] buttons = ReflectionHelpers.getField(scene, "buttons");
        CardGameStartTest.press(buttons[1]);
        enter(scene, "badword");
        assertEquals("BAD_CHARACTER", String.valueOf(ReflectionHelpers.<Object>getField(scene, "result")));
        CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(scene, "messageBox"), "buttons");
        untilState(scene, 3, 100);
        // Another name is confirmed (yes) and sent; the server keeps it, and the message's OK
        // returns to the page.
        enter(scene, "Squall");
        CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(scene, "confirmBox"), "buttons");
        untilState(scene, 10, 300);
        CardGameServer.Player p = CardGameStartTest.server.getPlayer("player-1");
        assertEquals("Squall", p.name);
        assertEquals("Squall", TripleTriadScene.saveData.playerName.getValue());
        CardSingleBattleTest.pressWhenOpen(ReflectionHelpers.getField(scene, "messageBox"), "buttons");
        untilState(scene, 2, 100);
        // A tap on the notification box unticks it; leaving the page by the footer's single tab
        // sends the setting.
        assertTrue(TripleTriadScene.settings.isPush());
        CardGameStartTest.press(buttons[0]);
        assertFalse(TripleTriadScene.settings.isPush());
        assertTrue(p.localNotification);
        CardGameStartTest.press(footer[0]);
        CardMenuJobsTest.untilPage(root, SingleHomeScene.class, 20);
        assertFalse(p.localNotification);
    }

    @Test
    public void theVolumeHandlesDraggedOnTheirSlidersSetTheMusicAndTheEffectsAtOnceAndAfterARestart() throws Exception {
        TripleTriadScene root = CardCollectionJobsTest.returning(p -> { });
        NameInputScene scene = settingsPage(root);
        AnimationAsset[] views = ReflectionHelpers.getField(scene, "widgets");
        // Both levels start full: each handle on its slider, at its right end.
        float full = music();
        assertEquals(1.0f, effects(), 0.001f);
        float bgm = views[1].getWorldPosition().x, se = views[2].getWorldPosition().x;
        assertEquals(bgm + 150, views[3].getScreenPosition("collision").x, 1);
        assertEquals(views[1].getWorldPosition().y, views[3].getScreenPosition("collision").y, 1);
        assertEquals(views[2].getWorldPosition().y, views[4].getScreenPosition("collision").y, 1);
        // The BGM handle dragged a quarter along its slider (its hook travels 300, -150 to 150 about
        // the slider's centre, as the placeholder layout draws it): the music is a quarter as loud
        // at once, the effects as they were.
        drag(views[3].getScreenPosition("collision"), bgm - 150 + 300 * 0.255f);
        assertEquals(25, (int) ReflectionHelpers.<Integer>getField(scene, "bgmVolume"));
        assertEquals(full * 0.25f, music(), 0.001f);
        assertEquals(1.0f, effects(), 0.001f);
        // The SE handle dragged to 60: the effects' pool at 0.6, the music as it was.
        drag(views[4].getScreenPosition("collision"), se - 150 + 300 * 0.605f);
        assertEquals(0.6f, effects(), 0.001f);
        assertEquals(full * 0.25f, music(), 0.001f);
        // A drag that starts on the slider but off its handle moves nothing.
        drag(new Vec3(bgm + 120, views[1].getWorldPosition().y, 0), bgm - 140);
        assertEquals(25, (int) ReflectionHelpers.<Integer>getField(scene, "bgmVolume"));
        assertEquals(full * 0.25f, music(), 0.001f);
        // Leaving the page by the footer's single tab stores the levels; after a restart the game
        // plays at them.
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(menu, "buttons")[0]);
        CardMenuJobsTest.untilPage(root, SingleHomeScene.class, 20);
        CardSingleBattleTest.signInAgain(false);
        assertEquals(25, TripleTriadScene.settings.getBgmVolume());
        assertEquals(60, TripleTriadScene.settings.getSeVolume());
        assertEquals(full * 0.25f, music(), 0.001f);
        assertEquals(0.6f, effects(), 0.001f);
    }

    @Test
    public void theNameBoxClosedByItsCloseGivesThePageBack() throws Exception {
        NameInputScene scene = settingsPage(CardCollectionJobsTest.returning(p -> { }));
        Button2[] buttons = ReflectionHelpers.getField(scene, "buttons");
        CardGameStartTest.press(buttons[1]);
        ModalDialog box = ReflectionHelpers.getField(scene, "nameBox");
        untilState(box, 2, 100);
        // The box's close ends it once: the page is back in its idle state and stays there.
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(box, "buttons")[1]);
        untilState(scene, 2, 100);
        frames(30);
        assertEquals(2, scene.getLayer());
        assertTrue(box.isIdle());
        // The page takes taps again: the notification box switches, the name button opens the box.
        boolean push = TripleTriadScene.settings.isPush();
        CardGameStartTest.press(buttons[0]);
        assertEquals(!push, TripleTriadScene.settings.isPush());
        CardGameStartTest.press(buttons[1]);
        untilState(scene, 3, 100);
        untilState(box, 2, 100);
    }

    /** From the single page, the footer's menu tab and the menu page's settings button, each tapped where shown; the settings page once it takes input. */
    private static NameInputScene settingsPage(TripleTriadScene root) throws Exception {
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(menu, "buttons")[4]);
        Task page = CardMenuJobsTest.untilPage(root, MainMenuScene.class, 2);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(page, "menuItems")[1]);
        return (NameInputScene) CardMenuJobsTest.untilPage(root, NameInputScene.class, 2);
    }

    /** A finger pressed at a point of the game's screen, moved along to x and lifted there, as the platform delivers it to the game's view. */
    private static void drag(Vec3 from, float x) throws Exception {
        Vec2 size = AppController.graphicRenderer.pipeline.getScreenSize();
        Vec2 view = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D).computeViewSize();
        float k = Math.max(view.x / size.x, view.y / size.y);
        View game = CardGameStartTest.current.game.get().getWindow().getDecorView();
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, size.x / 2 + from.x / k, size.y / 2 - from.y / k, 0);
        game.dispatchTouchEvent(e);
        frames(3);
        for (int i = 1; i <= 4; i++) {
            e.setAction(MotionEvent.ACTION_MOVE);
            e.setLocation(size.x / 2 + (from.x + (x - from.x) * i / 4) / k, size.y / 2 - from.y / k);
            game.dispatchTouchEvent(e);
            frames(2);
        }
        e.setAction(MotionEvent.ACTION_UP);
        game.dispatchTouchEvent(e);
        frames(3);
    }

    /** The volume the music's player (the stream pool's first channel) gives its audio track. */
    private static float music() {
        StreamPlayer player = ReflectionHelpers.<StreamPlayer[]>getField(AppController.audioManager.effectChannels, "channels")[0];
        return ReflectionHelpers.<Float>getField(ReflectionHelpers.getField(player, "audioTrack"), "mLeftVolume");
    }

    /** The level every player of the effects' pool plays its sounds at (the factor of each SoundPool volume); one for all. */
    private static float effects() {
        float level = -1;
        for (SoundEffectPlayer player : ReflectionHelpers.<SoundEffectPlayer[]>getField(AppController.audioManager.musicChannels, "channels")) {
            float rate = ReflectionHelpers.<Float>getField(player, "rate") * ReflectionHelpers.<Float>getField(player, "masterVolume");
            assertTrue(level < 0 || level == rate);
            level = rate;
        }
        return level;
    }

    /** The name dialog's input tapped, the name typed on the keyboard, and its enter tapped. */
    private static void enter(NameInputScene scene, String name) throws Exception {
        ModalDialog box = ReflectionHelpers.getField(scene, "nameBox");
        CardSingleBattleTest.pressWhenOpen(box, "buttons");
        frames(2);
        EditText keys = ReflectionHelpers.getField(AppController.inputManager.keyInput, "editText");
        keys.setText(name);
        keys.onEditorAction(EditorInfo.IME_ACTION_DONE);
        untilState(scene, 3, 100);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(box, "buttons")[2]);
        untilState(scene, 8, 100);
    }
}
