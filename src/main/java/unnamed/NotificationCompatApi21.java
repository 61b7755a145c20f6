/*
 * Copies a compat notification's settings onto a platform Notification.Builder and produces the
 * final Notification. The PlatformBuilder constructor feeds most values straight into the builder
 * and keeps extras, the three custom views and the group alert behavior aside for build(), while
 * addAction hands actions to the API 20 helper. build() sets the kept extras, builds, puts back
 * each custom view that is non-null, and then silences one side of a group according to the alert
 * behavior.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

class NotificationCompatApi21 {
    public static class PlatformBuilder implements NotificationBuilderWithActions, NotificationBuilderWithBuilderAccessor {
        private Notification.Builder builder;
        private Bundle extras;
        private RemoteViews contentView;
        private RemoteViews bigContentView;
        private RemoteViews headsUpContentView;
        private int groupAlertBehavior;

        public PlatformBuilder(Context context, Notification n, CharSequence title, CharSequence text, CharSequence info, RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate, boolean showWhen, boolean useChronometer, int priority, CharSequence subText, boolean localOnly, String category, ArrayList<String> people, Bundle extras, int color, int visibility, Notification publicVersion, String groupKey, boolean isGroupSummary, String sortKey, RemoteViews contentView, RemoteViews bigContentView, RemoteViews headsUpContentView, int groupAlertBehavior) {
            // Flag bits of n become booleans here: ongoing, only-alert-once and auto-cancel each
            // test their own bit, and FLAG_HIGH_PRIORITY decides whether the full-screen intent is
            // marked high priority.
            builder = new Notification.Builder(context)
                    .setWhen(n.when)
                    .setShowWhen(showWhen)
                    .setSmallIcon(n.icon, n.iconLevel)
                    .setContent(n.contentView)
                    .setTicker(n.tickerText, tickerView)
                    .setSound(n.sound, n.audioStreamType)
                    .setVibrate(n.vibrate)
                    .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
                    .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setDefaults(n.defaults)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSubText(subText)
                    .setContentInfo(info)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(n.deleteIntent)
                    .setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                    .setLargeIcon(largeIcon)
                    .setNumber(number)
                    .setUsesChronometer((useChronometer))
                    .setPriority(priority)
                    .setProgress(progressMax, progress, progressIndeterminate)
                    .setLocalOnly((localOnly))
                    .setGroup(groupKey)
                    .setGroupSummary((isGroupSummary))
                    .setSortKey(sortKey)
                    .setCategory(category)
                    .setColor((color))
                    .setVisibility((visibility))
                    .setPublicVersion(publicVersion);

            // Extras are copied into a new Bundle, so later puts on the caller's Bundle do not
            // reach this builder; a null Bundle leaves it empty.
            this.extras = new Bundle();
            if (extras != null) {
                this.extras.putAll(extras);
            }
            // people is iterated with no null check, so callers pass an empty list, not null, when
            // there are none.
            for (String person : people) {
                builder.addPerson(person);
            }
            this.contentView = contentView;
            this.bigContentView = bigContentView;
            this.headsUpContentView = headsUpContentView;
            this.groupAlertBehavior = groupAlertBehavior;
        }

        @Override
        public Notification.Builder getBuilder() {
            return builder;
        }

        @Override
        public void addAction(NotificationCompatBase.Action action) {
            NotificationCompatApi20.addAction(builder, action);
        }

        private void clearSoundAndVibrate(Notification n) {
            // Clears both the explicit sound and vibration pattern and the matching default bits,
            // so neither plays; defaults of DEFAULT_SOUND | DEFAULT_VIBRATE | DEFAULT_LIGHTS (7)
            // become DEFAULT_LIGHTS (4).
            n.sound = null;
            n.vibrate = null;
            n.defaults &= ~Notification.DEFAULT_SOUND;
            n.defaults &= ~Notification.DEFAULT_VIBRATE;
        }

        @Override
        public Notification build() {

            // Extras must be set before builder.build() to end up in the built Notification.
            builder.setExtras(extras);

            Notification n = builder.build();
            // Custom views are assigned on the built Notification, after build(), and a null one
            // leaves whatever the builder produced.
            if (contentView != null) {
                n.contentView = contentView;
            }
            if (bigContentView != null) {
                n.bigContentView = bigContentView;
            }
            if (headsUpContentView != null) {
                n.headsUpContentView = headsUpContentView;
            }

            // 2: only the children of a group alert
            if (groupAlertBehavior == 2) {
                if (n.getGroup() != null && (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                    // the summary stays silent
                    clearSoundAndVibrate(n);
                }
            }
            // 1: only the summary of a group alerts
            if (groupAlertBehavior == 1) {
                if (n.getGroup() != null && (n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                    // only the summary should play sound&vibrate - this one is not
                    clearSoundAndVibrate(n);
                }
            }
            // Any other groupAlertBehavior value, and any notification without a group, keeps its
            // sound and vibration.
            return n;
        }
    }
}
