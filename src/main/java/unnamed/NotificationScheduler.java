/*
 * Schedules and cancels a local notification through AlarmManager. The alarm fires a broadcast to
 * LocalNotificationReceiver carrying the message and key as extras. The message text is also
 * written to a document named after the key, so cancelNotification can read it back and delete it.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.valvirio.ffportal.googleplay.game.TripleTriad.Lib.Notification.LocalNotificationReceiver;

import java.io.UnsupportedEncodingException;

public class NotificationScheduler extends BaseComponent
{
    public void scheduleNotification(long afterSeconds, String message, String key)
    {
        FragmentActivity activity = AppController.getContext().getActivity();
        Intent intent = new Intent(activity.getApplicationContext(), LocalNotificationReceiver.class);
        intent.putExtra("GAMEDO_NotificationMessage", message);
        intent.putExtra("GAMEDO_NotificationKey", key);
        try {
            // Stored under DO_Notification/Notification_ plus the key, the same path that
            // cancelNotification loads and deletes.
            AppController.fileWriter.writeDocument(message.getBytes("UTF-8"), "Notification_"+key, "DO_Notification/");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // Every alarm uses the same request code and receiver class, and extras are ignored when
        // PendingIntents are matched, so FLAG_UPDATE_CURRENT replaces the extras of any earlier
        // pending one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(),
                71229046,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes an absolute wall-clock time in milliseconds, so afterSeconds is treated
        // as seconds since the epoch rather than a delay.
        alarmManager.set(AlarmManager.RTC_WAKEUP, afterSeconds * 1000L, pendingIntent);
    }

    public void cancelNotification(String key)
    {
        FragmentActivity activity = AppController.getContext().getActivity();
        AlarmManager alarmManager = (AlarmManager) activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity.getApplicationContext(), LocalNotificationReceiver.class);
        String msg = "";
        byte[] buf = AppController.dataStore.loadDocument("DO_Notification/Notification_"+key);
        if (buf != null)
        {
            AppController.dataStore.deleteDocument("DO_Notification/Notification_" + key);
            try {
                msg = new String(buf, "UTF-8");
                msg = msg.trim();
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            intent.putExtra("GAMEDO_NotificationMessage", msg);
        }
        intent.putExtra("GAMEDO_NotificationKey", key);
        // Built with the same receiver and request code as in scheduleNotification, so it matches
        // that alarm whatever its extras hold.
        PendingIntent pi = PendingIntent.getBroadcast(activity.getApplicationContext(),
                71229046,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        alarmManager.cancel(pi);
    }
}
