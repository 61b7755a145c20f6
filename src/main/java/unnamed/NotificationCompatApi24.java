/*
 * Turns compat notification data into platform Notification objects. addAction copies a
 * NotificationCompatBase.Action, with its remote inputs, extras and generated-reply flag, into a
 * platform action on a given Notification.Builder. PlatformBuilder fills a Notification.Builder
 * from a template Notification plus the separate fields passed to its constructor, lets callers
 * add actions through addAction, and in build applies alertMode by clearing sound and vibration on
 * group summaries or group children of the built notification.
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

class NotificationCompatApi24 {
    public static void addAction(Notification.Builder builder, NotificationCompatBase.Action action) {

        Notification.Action.Builder actionBuilder = new Notification.Action.Builder(
                action.getIcon(),
                action.getTitle(),
                action.getActionIntent());
        if (action.getRemoteInputs() != null) {
            // Remote inputs are converted to platform RemoteInput objects first; a null array
            // skips this step, and the action gets none.
            RemoteInput[] remoteInputs = RemoteInputConverter.convert(action.getRemoteInputs());
            for (RemoteInput remoteInput : remoteInputs) {
                actionBuilder.addRemoteInput(remoteInput);
            }
        }
        Bundle actionBundle;
        if (action.getExtras() != null) {
            // The extras are copied into a new Bundle so that the flag written below does not
            // change the Action's own Bundle.
            actionBundle = new Bundle(action.getExtras());
        } else {
            actionBundle = new Bundle();
        }
        // The generated-replies setting goes in two places: under this extra key, and through
        // setAllowGeneratedReplies on the action builder.
        actionBundle.putBoolean("android.support.allowGeneratedReplies", action.getAllowGeneratedReplies());
        actionBuilder.setAllowGeneratedReplies(action.getAllowGeneratedReplies());
        actionBuilder.addExtras(actionBundle);
        builder.addAction(actionBuilder.build());
    }


    /**
     * Holds the platform builder and the alert mode between construction and build; getBuilder
     * exposes the builder for direct changes.
     */
    public static class PlatformBuilder implements NotificationBuilderWithActions, NotificationBuilderWithBuilderAccessor
    {
        private Notification.Builder builder;
        /**
         * 0 keeps every alert, and 1 or 2 silence one side of a group in build; any other value
         * silences nothing, because neither branch matches.
         */
        private int alertMode;


        /* Build using .build() */
        public PlatformBuilder(
                Context context, Notification n,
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
                boolean useChronometer,
                int priority,
                CharSequence subText,
                boolean localOnly,
                String category,
                ArrayList<String> peopleList,
                Bundle extras,
                int color,
                int visibility,
                Notification publicVersion,
                String groupKey,
                boolean groupSummary,
                String sortKey,
                CharSequence[] remoteInputHistory,
                RemoteViews contentView,
                RemoteViews bigContentView,
                RemoteViews headsUpContentView,
                int alertMode)
        {
            // Fields without a dedicated parameter come from n, and flags are split into booleans
            // by masking: FLAG_ONGOING_EVENT set in n.flags makes setOngoing(true), and
            // FLAG_HIGH_PRIORITY decides whether the full-screen intent is treated as high
            // priority.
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
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSubText(subText)
                    .setContentInfo(contentInfo)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(n.deleteIntent)
                    .setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                    .setLargeIcon(largeIcon)
                    .setNumber(number)
                    .setUsesChronometer(useChronometer)
                    .setPriority(priority)
                    .setProgress(progressMax, progress, progressIndeterminate)
                    .setLocalOnly(localOnly)
                    .setExtras(extras)
                    .setGroup(groupKey)
                    .setGroupSummary(groupSummary)
                    .setSortKey(sortKey)
                    .setCategory(category)
                    .setColor(color)
                    .setVisibility(visibility)
                    .setPublicVersion(publicVersion)
                    .setRemoteInputHistory(remoteInputHistory);

            // Each custom view is applied only when it is non-null, so a null contentView leaves
            // the view taken from n.contentView above.
            if (contentView != null) {
                builder.setCustomContentView(contentView);
            }

            if (bigContentView != null) {
                builder.setCustomBigContentView(bigContentView);
            }

            if (headsUpContentView != null) {
                builder.setCustomHeadsUpContentView(headsUpContentView);
            }

            // peopleList is iterated without a null check, so callers must pass a list, even an
            // empty one.
            for (String person: peopleList) {
                builder.addPerson(person);
            }

            this.alertMode = alertMode;
        }

        /**
         * Works on the built Notification, not on the builder, so a later build call starts with
         * sound again. Clearing only the two default bits keeps the rest: defaults of 7 (sound,
         * vibrate and lights) become 4.
         */
        private void stripSoundAndVibration(Notification n) {

            n.sound = null;
            n.vibrate = null;
            n.defaults &= ~Notification.DEFAULT_SOUND;
            n.defaults &= ~Notification.DEFAULT_VIBRATE;
        }

        @Override
        public Notification.Builder getBuilder() {

            return builder;
        }

        @Override
        public void addAction(NotificationCompatBase.Action action) {

            NotificationCompatApi24.addAction(builder, action);
        }

        @Override
        public Notification build() {

            // Group membership is read from the built notification: a null group means neither
            // mode applies, and FLAG_GROUP_SUMMARY, which setGroupSummary sets, tells a summary
            // from a child.
            Notification n = builder.build();
            if (alertMode != 0) {
                // Mode 2: silence group summaries; mode 1: silence group children.
                if (( n.getGroup() != null ) && 
                        (n.flags & Notification.FLAG_GROUP_SUMMARY ) != 0 &&
                        (alertMode == 2)) {
                    stripSoundAndVibration(n);
                }
                if (( n.getGroup() != null ) && 
                        (n.flags & Notification.FLAG_GROUP_SUMMARY ) == 0 &&
                        (alertMode == 1)) {
                    stripSoundAndVibration(n);
                }
            }
            return n;
        }

    }
}
