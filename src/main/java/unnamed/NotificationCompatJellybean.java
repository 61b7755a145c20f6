/*
 * Turns a template Notification plus separate fields into a platform notification for SDK 16 to
 * 18. The PlatformBuilder constructor fills a Notification.Builder and a private copy of the
 * extras. build() then creates the notification, merges that copy into its extras through
 * getExtras, and overwrites any custom views that were given. putSupportExtras stores the
 * local-only, group and sort key settings as extras keys, and the KitKat builder calls it as well.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.lang.reflect.Field;

/**
 * SDK 16 to 18: the extras Bundle is not public yet, so it is reached through its field, and the
 * builder settings that have no setter there are kept in the extras under support-library keys.
 */
class NotificationCompatJellybean {

    /**
     * Returns the notification's extras, creating them when the notification has none; null when
     * the field cannot be reached.
     */
    static Bundle getExtras(Notification notif) {
        try {
            Field field = Notification.class.getDeclaredField("extras");
            field.setAccessible(true);
            Bundle extras = (Bundle) field.get(notif);
            // A missing Bundle is created and stored back into the field. Keys merged into it
            // later then stay in the notification instead of in a detached copy.
            if (extras == null) {
                extras = new Bundle();
                field.set(notif, extras);
            }
            return extras;
        } catch (ReflectiveOperationException e) {
            // Any reflection failure yields null. build() then skips the merge, and the
            // notification keeps only what the builder put there.
            return null;
        }
    }

    static void applyBigTextStyle(NotificationBuilderWithBuilderAccessor b, CharSequence bigContentTitle, boolean useSummary, CharSequence summaryText, CharSequence bigText) {
        // The style constructor binds the style to the builder, so the object is not returned and
        // takes effect when the builder builds. summaryText is ignored unless useSummary is true.
        Notification.BigTextStyle style = new Notification.BigTextStyle(b.getBuilder()).setBigContentTitle(bigContentTitle).bigText(bigText);
        if (useSummary) {
            style.setSummaryText(summaryText);
        }
    }

    public static class PlatformBuilder implements NotificationBuilderWithActions, NotificationBuilderWithBuilderAccessor {
        private Notification.Builder builder;
        private final Bundle extras;
        private RemoteViews contentView;
        private RemoteViews bigContentView;

        PlatformBuilder(Context context, Notification n, CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate, boolean useChronometer, int priority, CharSequence subText, boolean localOnly, Bundle extras, String groupKey, boolean groupSummary, String sortKey, RemoteViews contentView, RemoteViews bigContentView) {
            // Values not passed as arguments come from the template n. Each flag bit tested in
            // n.flags drives the setter it is passed to, including the high-priority argument of
            // the full-screen intent.
            this.builder = new Notification.Builder(context).setWhen(n.when).setSmallIcon(n.icon, n.iconLevel).setContent(n.contentView).setTicker(n.tickerText, tickerView).setSound(n.sound, n.audioStreamType).setVibrate(n.vibrate).setLights(n.ledARGB, n.ledOnMS, n.ledOffMS).setOngoing((n.flags & 2) != 0).setOnlyAlertOnce((n.flags & 8) != 0).setAutoCancel((n.flags & 16) != 0).setDefaults(n.defaults).setContentTitle(contentTitle).setContentText(contentText).setSubText(subText).setContentInfo(contentInfo).setContentIntent(contentIntent).setDeleteIntent(n.deleteIntent).setFullScreenIntent(fullScreenIntent, (n.flags & 128) != 0).setLargeIcon(largeIcon).setNumber(number).setUsesChronometer(useChronometer).setPriority(priority).setProgress(progressMax, progress, progressIndeterminate);
            // The caller's extras are copied, so later changes to their bundle do not reach the
            // notification. Null extras leave the copy empty.
            this.extras = new Bundle();
            if (extras != null) {
                this.extras.putAll(extras);
            }
            // The support keys are written after the copy, so they replace any same-named keys
            // from the caller's extras.
            putSupportExtras(this.extras, localOnly, groupKey, groupSummary, sortKey);
            this.contentView = contentView;
            this.bigContentView = bigContentView;
        }

        @Override
        public void addAction(NotificationCompatBase.Action action) {
            // Only the icon, title and intent reach the platform action. The action's extras,
            // remote inputs and generated-reply setting are not carried over.
            this.builder.addAction(action.getIcon(), action.getTitle(), action.getActionIntent());
        }

        @Override
        public Notification.Builder getBuilder() {
            return this.builder;
        }

        @Override
        public Notification build() {
            Notification notif = this.builder.build();
            // The merge must follow build() because the extras are reached on the finished
            // notification. When getExtras returns null, the stored extras are left out.
            Bundle notifExtras = getExtras(notif);
            if (notifExtras != null) {
                notifExtras.putAll(this.extras);
            }
            // A custom view replaces the built one only when it is non-null.
            if (this.contentView != null) {
                notif.contentView = this.contentView;
            }
            if (this.bigContentView != null) {
                notif.bigContentView = this.bigContentView;
            }
            return notif;
        }
    }

    /**
     * Below SDK 20 the builder has no local-only, group or sort key setters; these keys carry them.
     */
    static void putSupportExtras(Bundle extras, boolean localOnly, String groupKey, boolean groupSummary, String sortKey) {
        // Only true is written. A false localOnly leaves the key absent.
        if (localOnly) {
            extras.putBoolean("android.support.localOnly", true);
        }
        // The group-summary flag is written only together with a group key.
        if (groupKey != null) {
            extras.putString("android.support.groupKey", groupKey);
            extras.putBoolean("android.support.isGroupSummary", groupSummary);
        }
        if (sortKey != null) {
            extras.putString("android.support.sortKey", sortKey);
        }
    }
}
