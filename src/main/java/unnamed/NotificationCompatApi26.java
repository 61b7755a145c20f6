/*
 * Builds platform notifications with the builder constructor that takes a channel ID. Fields from
 * a base Notification and many explicit arguments are copied into one Notification.Builder. The
 * builder is exposed for further settings, actions are converted through NotificationCompatApi24's
 * helper, and build produces the final notification.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

class NotificationCompatApi26
{
  /**
   * Holds a single builder that is created once in the constructor and shared by all three
   * methods.
   */
  public static class PlatformBuilder
    implements NotificationBuilderWithBuilderAccessor, NotificationBuilderWithActions
  {
    private Notification.Builder builder;

    PlatformBuilder(Context context, Notification notification, CharSequence title, CharSequence text, CharSequence info, RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate, boolean showWhen, boolean useChronometer, int priority, CharSequence subText, boolean localOnly, String category, ArrayList<String> people, Bundle extras, int color, int visibility, Notification publicVersion, String group, boolean isGroupSummary, String sortKey, CharSequence[] remoteInputHistory, RemoteViews contentView, RemoteViews bigContentView, RemoteViews headsUpContentView, String channelId, int badgeIcon, String shortcutId, long timeoutAfter, boolean colorized, boolean hasColorized, int groupAlertBehavior)
    {
      // Ongoing, only-alert-once, auto-cancel and the full-screen intent's high-priority setting
      // are each read from one bit of notification.flags; setChannelId repeats the channel already
      // given to the constructor.
      this.builder = new Notification.Builder(context, channelId).setWhen(notification.when)
              .setShowWhen(showWhen).setSmallIcon(notification.icon, notification.iconLevel)
              .setContent(notification.contentView).setTicker(notification.tickerText, tickerView)
              .setSound(notification.sound, notification.audioStreamType)
              .setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
              .setOngoing((notification.flags & 0x2) != 0)
              .setOnlyAlertOnce((notification.flags & 0x8) != 0)
              .setAutoCancel((notification.flags & 0x10) != 0).setDefaults(notification.defaults)
              .setContentTitle(title).setContentText(text).setSubText(subText)
              .setContentInfo(info).setContentIntent(contentIntent).setDeleteIntent(notification.deleteIntent)
              .setFullScreenIntent(fullScreenIntent, (notification.flags & 0x80) != 0)
              .setLargeIcon(largeIcon).setNumber(number).setUsesChronometer(useChronometer)
              .setPriority(priority).setProgress(progressMax, progress, progressIndeterminate)
              .setLocalOnly(localOnly).setExtras(extras)
              .setGroup(group).setGroupSummary(isGroupSummary).setSortKey(sortKey)
              .setCategory(category).setColor(color).setVisibility(visibility)
              .setPublicVersion(publicVersion).setRemoteInputHistory(remoteInputHistory).setChannelId(channelId)
              .setBadgeIconType(badgeIcon).setShortcutId(shortcutId).setTimeoutAfter(timeoutAfter)
              .setGroupAlertBehavior(groupAlertBehavior);
      // colorized has no effect unless hasColorized is true.
      if (hasColorized)
          builder.setColorized(colorized);
      // Custom views are applied only when non-null; otherwise the content view copied from
      // notification stays.
      if (contentView != null)
          builder.setCustomContentView(contentView);
      if (bigContentView != null)
          builder.setCustomBigContentView(bigContentView);
      if (headsUpContentView != null)
          builder.setCustomHeadsUpContentView(headsUpContentView);
      // people must be non-null, since the loop would throw on null; each entry becomes a separate
      // person.
      for (String person : people)
          builder.addPerson(person);
    }

    /**
     * Returns the live builder, so changes made by callers appear in what build produces.
     */
    @Override
    public Notification.Builder getBuilder()
    {
        return builder;
    }

    @Override
    public void addAction(NotificationCompatBase.Action action)
    {
        // Converts the compat action onto this same builder through NotificationCompatApi24.
        NotificationCompatApi24.addAction(builder, action);
    }

    @Override
    public Notification build()
    {
        // Each call builds from the builder's current state.
        return builder.build();
    }
  }
}
