package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.choose;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.menu;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.open;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.untilState;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.valvirio.ffportal.googleplay.game.TripleTriad.Lib.Notification.LocalNotificationReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import org.robolectric.util.ReflectionHelpers;

import unnamed.Button2;
import unnamed.CardGameServer;
import unnamed.HeaderScene;
import unnamed.NameInputScene;
import unnamed.TripleTriadMenuScene;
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
        TripleTriadMenuScene menu = menu();
        // The menu's settings page (state 19): the name button opens the name dialog.
        NameInputScene scene = open(menu, 19);
        untilState(scene, 2, 300);
        Button2[] buttons = ReflectionHelpers.getField(scene, "buttons");
        buttons[1].decide();
        untilState(scene, 3, 100);
        // The keyboard gave "badword" (banned_word_info): Enter (choice 2) refuses it.
        ReflectionHelpers.setField(scene, "inputName", "badword");
        choose(scene, "nameBox", 2);
        untilState(scene, 8, 100);
        assertEquals("BAD_CHARACTER", String.valueOf(ReflectionHelpers.<Object>getField(scene, "result")));
        choose(scene, "messageBox", 0);
        untilState(scene, 3, 100);
        // Another name is confirmed (yes) and sent; the server keeps it.
        ReflectionHelpers.setField(scene, "inputName", "Squall");
        choose(scene, "nameBox", 2);
        untilState(scene, 8, 100);
        choose(scene, "confirmBox", 0);
        untilState(scene, 10, 300);
        CardGameServer.Player p = CardGameStartTest.server.getPlayer("player-1");
        assertEquals("Squall", p.name);
        assertEquals("Squall", TripleTriadScene.saveData.playerName.getValue());
        choose(scene, "messageBox", 0);
        untilState(scene, 2, 100);
        // The notification box unticked, leaving the page sends the setting.
        frames(2);
        buttons[0].decide();
        frames(1);
        assertFalse(TripleTriadScene.settings.isPush());
        scene.setLayerNow(11);
        untilState(scene, 12, 300);
        assertFalse(p.localNotification);
    }
}
