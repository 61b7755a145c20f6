/*
 * Turns compat notification data into a platform Notification through Notification.Builder.
 * addAction converts one compat action, with its remote inputs and extras, into a
 * Notification.Action. PlatformBuilder copies a template Notification and explicit arguments into
 * a builder in its constructor and takes actions through addAction. Its build() then attaches the
 * extras, replaces the custom views and may silence group alerts, so actions have to be added
 * before build().
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

class NotificationCompatApi20 {
    public static void addAction(Notification.Builder b, NotificationCompatBase.Action action) {
        // The platform action takes the compat action's icon, title and intent unchanged.
        Notification.Action.Builder actionBuilder = new Notification.Action.Builder(
                action.getIcon(),
                action.getTitle(),
                action.getActionIntent());
        // A null list means no remote inputs; otherwise each one is converted by
        // RemoteInputConverter and added in order.
        if (action.getRemoteInputs() != null) {
            for (RemoteInput remoteInput : RemoteInputConverter.convert(action.getRemoteInputs())) {
                actionBuilder.addRemoteInput(remoteInput);
            }
        }
        // Copying into a new Bundle keeps the flag written below out of the compat action's own
        // extras; null extras start from an empty bundle.
        Bundle actionExtras = action.getExtras() != null
                ? new Bundle(action.getExtras()) : new Bundle();
        // The allow-generated-replies flag travels in the action extras under the support key.
        actionExtras.putBoolean("android.support.allowGeneratedReplies",
                action.getAllowGeneratedReplies());
        actionBuilder.addExtras(actionExtras);
        b.addAction(actionBuilder.build());
    }

    public static class PlatformBuilder
            implements NotificationBuilderWithActions, NotificationBuilderWithBuilderAccessor {

        private Notification.Builder builder;
        private Bundle    extras;
        private RemoteViews contentView;
        private RemoteViews bigContentView;
        private int         groupAlertBehavior;


        /**
         * Clears the sound and vibrate pattern and then two default bits. -2 is ~1 and -3 is ~2,
         * so the two masks clear Notification.DEFAULT_SOUND and DEFAULT_VIBRATE; for example,
         * defaults 7 becomes 6 and then 4.
         */
        private void clearSoundAndVibrate(Notification notification) {
            notification.sound = null;
            notification.vibrate = null;
            notification.defaults &= -2;
            notification.defaults &= -3;
        }

        public PlatformBuilder(Context context,
                                         Notification notification,
                                         CharSequence contentTitle,
                                         CharSequence contentText,
                                         CharSequence contentInfo,
                                         RemoteViews tickerView,
                                         int number,
                                         PendingIntent contentIntent,
                                         PendingIntent fullScreenIntent,
                                         Bitmap largeIcon,
                                         int progressMax,
                                         int progress,
                                         boolean progressIndeterminate,
                                         boolean showWhen,
                                         boolean usesChronometer,
                                         int priority,
                                         CharSequence subText,
                                         boolean localOnly,
                                         ArrayList<String> people,
                                         Bundle extras,
                                         String groupKey,
                                         boolean groupSummary,
                                         String sortKey,
                                         RemoteViews contentView,
                                         RemoteViews bigContentView,
                                         int groupAlertBehavior) {
            // when, icon, sound, vibrate, lights, delete intent and flags come from the template
            // Notification, while titles, intents, progress, group and sort key come from the
            // arguments. Flag bits 2, 8 and 16 feed setOngoing, setOnlyAlertOnce and
            // setAutoCancel, and bit 128 is passed as the full-screen intent's highPriority
            // argument.
            this.builder = (new Notification.Builder(context))
                    .setWhen(notification.when)
                    .setShowWhen(showWhen)
                    .setSmallIcon(notification.icon, notification.iconLevel)
                    .setContent(notification.contentView)
                    .setTicker(notification.tickerText, tickerView)
                    .setSound(notification.sound, notification.audioStreamType)
                    .setVibrate(notification.vibrate)
                    .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                    .setOngoing((notification.flags & 2) != 0)
                    .setOnlyAlertOnce((notification.flags & 8) != 0)
                    .setAutoCancel((notification.flags & 16) != 0)
                    .setDefaults(notification.defaults)
                    .setContentTitle(contentTitle).setContentText(contentText)
                    .setSubText(subText).setContentInfo(contentInfo)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(notification.deleteIntent)
                    .setFullScreenIntent(fullScreenIntent, (notification.flags & 128) != 0)
                    .setLargeIcon(largeIcon)
                    .setNumber(number)
                    .setUsesChronometer(usesChronometer)
                    .setPriority(priority)
                    .setProgress(progressMax, progress, progressIndeterminate)
                    .setLocalOnly(localOnly)
                    .setGroup(groupKey)
                    .setGroupSummary(groupSummary)
                    .setSortKey(sortKey);
            // Keeps its own Bundle, so null extras give an empty bundle. The people list is stored
            // under android.people only when it is non-empty.
            this.extras = new Bundle();
            if (extras != null) {
                this.extras.putAll(extras);
            }

            if (people != null && !people.isEmpty()) {
                this.extras.putStringArray("android.people", people.toArray(new String[people.size()]));
            }

            // These views are held back and applied after build(), where they override the
            // template's content view set above.
            this.contentView = contentView;
            this.bigContentView = bigContentView;
            this.groupAlertBehavior = groupAlertBehavior;
        }

        @Override
        public Notification.Builder getBuilder() {
            return this.builder;
        }

        @Override
        public void addAction(NotificationCompatBase.Action action) {
            NotificationCompatApi20.addAction(this.builder, action);
        }

        @Override
        public Notification build() {
            // Extras are attached only at build time, so the copied bundle with people is what the
            // notification carries.
            this.builder.setExtras(this.extras);
            Notification notification = this.builder.build();
            // Each custom view replaces the built one only when it is non-null.
            if (this.contentView != null) {
                notification.contentView = this.contentView;
            }

            if (this.bigContentView != null) {
                notification.bigContentView = this.bigContentView;
            }

            // 0 leaves alerts alone, and a notification with no group is never silenced. 2
            // silences a group summary (FLAG_GROUP_SUMMARY, 512), while 1 silences a grouped
            // notification that is not a summary. For example, groupKey set, groupSummary false
            // and behavior 1 gives a notification with no sound or vibration.
            if (this.groupAlertBehavior != 0) {
                if (notification.getGroup() != null && (notification.flags & 512) != 0 && this.groupAlertBehavior == 2) {
                    this.clearSoundAndVibrate(notification);
                }

                if (notification.getGroup() != null && (notification.flags & 512) == 0 && this.groupAlertBehavior == 1) {
                    this.clearSoundAndVibrate(notification);
                }
            }

            return notification;
        }
    }
}
