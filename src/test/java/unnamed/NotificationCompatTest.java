/*
 * Builds a notification with NotificationCompat.Builder and posts it through the platform
 * NotificationManager under id 0. It then reads the notification back through Robolectric's shadow
 * and checks that every value set on the builder arrived in the platform Notification. Title and
 * text are read from its extras. Ticker, time, small icon resource id and content intent are read
 * from its fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valvirio.ffportal.googleplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The card game's local notification, built through NotificationCompat the way its receiver builds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationCompatTest {

    @Test
    public void receiverNotificationCarriesItsTexts() {
        Context context = RuntimeEnvironment.getApplication();
        // FLAG_UPDATE_CURRENT with request code 0; the test only needs an intent it can compare by
        // identity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent("activity"), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher).setTicker("Your cards are waiting").setWhen(1234L).setContentTitle((CharSequence) context.getString(R.string.app_name_portal)).setContentText("Your cards are waiting").setContentIntent(pendingIntent).build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, notification);

        // The shadow returns what was posted under id 0, so an id mismatch with notify would
        // return no notification.
        Notification shown = shadowOf(manager).getNotification(0);
        // The title comes from the app_name_portal string resource, which must resolve to
        // "Portal".
        assertEquals("Portal", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your cards are waiting", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Your cards are waiting", shown.tickerText.toString());
        assertEquals(1234L, shown.when);
        assertEquals(R.drawable.ic_launcher, shown.getSmallIcon().getResId());
        // assertSame, not assertEquals: the built notification must carry the very PendingIntent
        // object passed to the builder.
        assertSame(pendingIntent, shown.contentIntent);
    }
}
