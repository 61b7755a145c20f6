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

import unnamed.AppController;
import unnamed.Button2;
import unnamed.CardGameServer;
import unnamed.Dialog2;
import unnamed.HeaderScene;
import unnamed.MainMenuScene;
import unnamed.NameInputScene;
import unnamed.SingleHomeScene;
import unnamed.Task;
import unnamed.TripleTriadScene;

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
        Task menu = ReflectionHelpers.getField(root, "battleScene");
        Button2[] footer = ReflectionHelpers.getField(menu, "buttons");
        CardGameStartTest.press(footer[4]);
        Task page = CardMenuJobsTest.untilPage(root, MainMenuScene.class, 2);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(page, "menuItems")[1]);
        NameInputScene scene = (NameInputScene) CardMenuJobsTest.untilPage(root, NameInputScene.class, 2);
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

    /** The name dialog's input tapped, the name typed on the keyboard, and its enter tapped. */
    private static void enter(NameInputScene scene, String name) throws Exception {
        Dialog2 box = ReflectionHelpers.getField(scene, "nameBox");
        CardSingleBattleTest.pressWhenOpen(box, "buttons");
        frames(2);
        EditText keys = ReflectionHelpers.getField(AppController.imageCache.keyInput, "editText");
        keys.setText(name);
        keys.onEditorAction(EditorInfo.IME_ACTION_DONE);
        untilState(scene, 3, 100);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(box, "buttons")[2]);
        untilState(scene, 8, 100);
    }
}
