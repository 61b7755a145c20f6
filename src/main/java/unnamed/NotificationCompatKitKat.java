/*
 * Builds a platform notification for SDK 19 from a template Notification plus separate fields. The
 * constructor fills a Notification.Builder and collects the caller's extras, the people list and
 * the support keys from NotificationCompatJellybean.putSupportExtras into a private Bundle.
 * build() merges that Bundle into the public extras of the built notification and then overwrites
 * any custom views that were given.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * SDK 19: the extras Bundle is public and show-when has a setter; local-only, group and sort key
 * still go into the extras, as on SDK 16.
 */
class NotificationCompatKitKat {

    public static class PlatformBuilder implements NotificationBuilderWithActions, NotificationBuilderWithBuilderAccessor {
        private Notification.Builder builder;
        private final Bundle extras;
        private RemoteViews contentView;
        private RemoteViews bigContentView;

        PlatformBuilder(Context context, Notification n, CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate, boolean showWhen, boolean useChronometer, int priority, CharSequence subText, boolean localOnly, ArrayList<String> people, Bundle extras, String groupKey, boolean groupSummary, String sortKey, RemoteViews contentView, RemoteViews bigContentView) {
            // Time, icon, ticker text, sound, vibration, lights, defaults, delete intent and the
            // flag-driven switches come from the template n. The rest comes from the arguments.
            this.builder = new Notification.Builder(context).setWhen(n.when).setShowWhen(showWhen).setSmallIcon(n.icon, n.iconLevel).setContent(n.contentView).setTicker(n.tickerText, tickerView).setSound(n.sound, n.audioStreamType).setVibrate(n.vibrate).setLights(n.ledARGB, n.ledOnMS, n.ledOffMS).setOngoing((n.flags & 2) != 0).setOnlyAlertOnce((n.flags & 8) != 0).setAutoCancel((n.flags & 16) != 0).setDefaults(n.defaults).setContentTitle(contentTitle).setContentText(contentText).setSubText(subText).setContentInfo(contentInfo).setContentIntent(contentIntent).setDeleteIntent(n.deleteIntent).setFullScreenIntent(fullScreenIntent, (n.flags & 128) != 0).setLargeIcon(largeIcon).setNumber(number).setUsesChronometer(useChronometer).setPriority(priority).setProgress(progressMax, progress, progressIndeterminate);
            // This is a copy, so later edits to the caller's bundle do not reach the notification.
            // Null extras give an empty bundle.
            this.extras = new Bundle();
            if (extras != null) {
                this.extras.putAll(extras);
            }
            // A null or empty people list writes no key. Otherwise the names go, in list order,
            // into a string array under android.people.
            if (people != null && !people.isEmpty()) {
                this.extras.putStringArray("android.people", people.toArray(new String[people.size()]));
            }
            // These keys are added after the caller's extras and people, so they win over any of
            // the same name.
            NotificationCompatJellybean.putSupportExtras(this.extras, localOnly, groupKey, groupSummary, sortKey);
            this.contentView = contentView;
            this.bigContentView = bigContentView;
        }

        @Override
        public void addAction(NotificationCompatBase.Action action) {
            // Only the icon, title and intent are passed on. Action extras and remote inputs are
            // dropped here.
            this.builder.addAction(action.getIcon(), action.getTitle(), action.getActionIntent());
        }

        @Override
        public Notification.Builder getBuilder() {
            return this.builder;
        }

        @Override
        public Notification build() {
            Notification notif = this.builder.build();
            // The merge runs after build(), so these keys override any of the same name that the
            // builder wrote into the notification's extras.
            notif.extras.putAll(this.extras);
            // A custom view replaces the built view only when it is non-null.
            if (this.contentView != null) {
                notif.contentView = this.contentView;
            }
            if (this.bigContentView != null) {
                notif.bigContentView = this.bigContentView;
            }
            return notif;
        }
    }
}
