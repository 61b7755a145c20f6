/*
 * Builds platform Notifications from one version-neutral Builder, choosing by SDK level which
 * platform builder receives the collected fields. The static block fixes IMPL once. Builder.build
 * passes itself and a fresh Extender to IMPL. IMPL copies the fields its level supports into a
 * PlatformBuilder (or a BaseBuilder below 16), adds the actions, and lets the Style write to that
 * builder. Extender.buildExtended then builds the Notification and swaps in any content views the
 * Style makes, and most levels finish by letting the Style write into the built Notification's
 * extras. Style and Builder link to each other through setStyle and setBuilder.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Iterator;

public class NotificationCompat {
    /**
     * Chosen once by the static block below and shared by every Builder.build call.
     */
    static final BuilderImpl IMPL;

    /**
     * Reads the extras Bundle of a built notification. From SDK 19 this is the public field; 16 to
     * 18 delegate to NotificationCompatJellybean; below 16 the result is always null.
     */
    public static Bundle getExtras(Notification notif) {
        if (Build.VERSION.SDK_INT >= 19) {
            return notif.extras;
        } else if (Build.VERSION.SDK_INT >= 16) {
            return NotificationCompatJellybean.getExtras(notif);
        }
        return null;
    }

    // Picks the builder implementation matching the running platform version.
    static {

        // The checks run from the highest level down and the first match wins. For example, SDK 23
        // gets ImplApi21 and SDK 15 gets ImplBase.
        if (Build.VERSION.SDK_INT >= 26) {
            IMPL = new ImplApi26();
        } else if (Build.VERSION.SDK_INT >= 24) {
            IMPL = new ImplApi24();
        } else if (Build.VERSION.SDK_INT >= 21) {
            IMPL = new ImplApi21();
        } else if (Build.VERSION.SDK_INT >= 20) {
            IMPL = new ImplApi20();
        } else if (Build.VERSION.SDK_INT >= 19) {
            IMPL = new ImplApi19();
        } else if (Build.VERSION.SDK_INT >= 16) {
            IMPL = new ImplApi16();
        } else {
            IMPL = new ImplBase();
        }

    }

    /**
     * Adds each Action in list order; an empty list adds nothing.
     */
    static void addActions(NotificationBuilderWithActions b, ArrayList<Action> actionList) {
        Iterator iter = actionList.iterator();
        while (iter.hasNext()) {
            b.addAction((Action)iter.next());
        }
    }

    /**
     * Each Impl class extends the next lower one and overrides build with the same steps,
     * differing mainly in which Builder fields its PlatformBuilder receives. ImplApi26 adds
     * channelId, visibility, groupKey, whenMillis, colorized and usesChronometer to what ImplApi24
     * passes.
     */
    static class ImplApi26 extends ImplApi24 {
        @Override
        public Notification build(Builder builder, Extender extender) {
            NotificationCompatApi26.PlatformBuilder b = new NotificationCompatApi26.PlatformBuilder(builder.context, builder.notification, builder.contentTitle, builder.contentText, builder.contentInfo, builder.tickerView, builder.number, builder.contentIntent, builder.fullScreenIntent, builder.largeIcon, builder.progressMax, builder.progress, builder.progressIndeterminate, builder.showWhen, builder.localOnly, builder.defaults, builder.subText, builder.ongoing, builder.shortcutId, builder.people, builder.extras, builder.color, builder.priority, builder.publicVersion, builder.category, builder.groupSummary, builder.sortKey, builder.remoteInputHistory, builder.contentView, builder.bigContentView, builder.headsUpContentView, builder.channelId, builder.visibility, builder.groupKey, builder.whenMillis, builder.colorized, builder.usesChronometer, builder.groupAlertBehavior);
            NotificationCompat.addActions(b, builder.actions);
            if (builder.style != null) {
                // The Style is applied to the platform builder before the build, and again
                // afterwards to the built Notification's extras.
                builder.style.apply(b);
            }
            Notification notif = extender.buildExtended(builder, b);
            if (builder.style != null) {
                builder.style.apply(NotificationCompat.getExtras(notif));
            }
            return notif;
        }
    }

    static class ImplApi24 extends ImplApi21 {
        @Override
        public Notification build(Builder builder, Extender extender) {
            // Passes remoteInputHistory on top of the ImplApi21 fields.
            NotificationCompatApi24.PlatformBuilder b = new NotificationCompatApi24.PlatformBuilder(builder.context, builder.notification, builder.contentTitle, builder.contentText, builder.contentInfo, builder.tickerView, builder.number, builder.contentIntent, builder.fullScreenIntent, builder.largeIcon, builder.progressMax, builder.progress, builder.progressIndeterminate, builder.showWhen, builder.localOnly, builder.defaults, builder.subText, builder.ongoing, builder.shortcutId, builder.people, builder.extras, builder.color, builder.priority, builder.publicVersion, builder.category, builder.groupSummary, builder.sortKey, builder.remoteInputHistory, builder.contentView, builder.bigContentView, builder.headsUpContentView, builder.groupAlertBehavior);
            NotificationCompat.addActions(b, builder.actions);
            if (builder.style != null) {
                builder.style.apply(b);
            }
            Notification notif = extender.buildExtended(builder, b);
            if (builder.style != null) {
                builder.style.apply(NotificationCompat.getExtras(notif));
            }
            return notif;
        }
    }

    static class ImplApi21 extends ImplApi20 {
        @Override
        public Notification build(Builder builder, Extender extender) {
            // Adds shortcutId, color, priority, publicVersion and headsUpContentView to the
            // ImplApi20 fields.
            NotificationCompatApi21.PlatformBuilder b = new NotificationCompatApi21.PlatformBuilder(builder.context, builder.notification, builder.contentTitle, builder.contentText, builder.contentInfo, builder.tickerView, builder.number, builder.contentIntent, builder.fullScreenIntent, builder.largeIcon, builder.progressMax, builder.progress, builder.progressIndeterminate, builder.showWhen, builder.localOnly, builder.defaults, builder.subText, builder.ongoing, builder.shortcutId, builder.people, builder.extras, builder.color, builder.priority, builder.publicVersion, builder.category, builder.groupSummary, builder.sortKey, builder.contentView, builder.bigContentView, builder.headsUpContentView, builder.groupAlertBehavior);
            NotificationCompat.addActions(b, builder.actions);
            if (builder.style != null) {
                builder.style.apply(b);
            }
            Notification notif = extender.buildExtended(builder, b);
            if (builder.style != null) {
                builder.style.apply(NotificationCompat.getExtras(notif));
            }
            return notif;
        }
    }

    static class ImplApi20 extends ImplApi19 {
        @Override
        public Notification build(Builder builder, Extender extender) {
            // Takes the same fields as ImplApi19, plus groupAlertBehavior.
            NotificationCompatApi20.PlatformBuilder b = new NotificationCompatApi20.PlatformBuilder(builder.context, builder.notification, builder.contentTitle, builder.contentText, builder.contentInfo, builder.tickerView, builder.number, builder.contentIntent, builder.fullScreenIntent, builder.largeIcon, builder.progressMax, builder.progress, builder.progressIndeterminate, builder.showWhen, builder.localOnly, builder.defaults, builder.subText, builder.ongoing, builder.people, builder.extras, builder.category, builder.groupSummary, builder.sortKey, builder.contentView, builder.bigContentView, builder.groupAlertBehavior);
            NotificationCompat.addActions(b, builder.actions);
            if (builder.style != null) {
                builder.style.apply(b);
            }
            Notification notif = extender.buildExtended(builder, b);
            if (builder.style != null) {
                builder.style.apply(NotificationCompat.getExtras(notif));
            }
            return notif;
        }
    }

    static class ImplApi19 extends ImplApi16 {
        ImplApi19() {
        }

        @Override
        public Notification build(Builder builder, Extender extender) {
            // Adds showWhen and people to the ImplApi16 fields. Unlike the other levels from 16
            // up, this one returns the built Notification without applying the Style to its
            // extras.
            NotificationCompatKitKat.PlatformBuilder b = new NotificationCompatKitKat.PlatformBuilder(builder.context, builder.notification, builder.contentTitle, builder.contentText, builder.contentInfo, builder.tickerView, builder.number, builder.contentIntent, builder.fullScreenIntent, builder.largeIcon, builder.progressMax, builder.progress, builder.progressIndeterminate, builder.showWhen, builder.localOnly, builder.defaults, builder.subText, builder.ongoing, builder.people, builder.extras, builder.category, builder.groupSummary, builder.sortKey, builder.contentView, builder.bigContentView);
            NotificationCompat.addActions(b, builder.actions);
            if (builder.style != null) {
                builder.style.apply(b);
            }
            return extender.buildExtended(builder, b);
        }
    }

    static class ImplApi16 extends ImplBase {
        ImplApi16() {
        }

        @Override
        public Notification build(Builder builder, Extender extender) {
            // At this level the extras come through NotificationCompatJellybean.getExtras and are
            // null-checked before the Style writes into them.
            NotificationCompatJellybean.PlatformBuilder b = new NotificationCompatJellybean.PlatformBuilder(builder.context, builder.notification, builder.contentTitle, builder.contentText, builder.contentInfo, builder.tickerView, builder.number, builder.contentIntent, builder.fullScreenIntent, builder.largeIcon, builder.progressMax, builder.progress, builder.progressIndeterminate, builder.localOnly, builder.defaults, builder.subText, builder.ongoing, builder.extras, builder.category, builder.groupSummary, builder.sortKey, builder.contentView, builder.bigContentView);
            NotificationCompat.addActions(b, builder.actions);
            if (builder.style != null) {
                builder.style.apply(b);
            }
            Notification notif = extender.buildExtended(builder, b);
            if (builder.style != null) {
                Bundle extras = NotificationCompat.getExtras(notif);
                if (extras != null) {
                    builder.style.apply(extras);
                }
            }
            return notif;
        }
    }

    static class ImplBase implements BuilderImpl {

        public static class BaseBuilder implements NotificationBuilderWithBuilderAccessor {
            /**
             * Platform builder that the constructor fills from the passed Notification's own
             * fields; build and getBuilder expose it.
             */
            private Notification.Builder builder;

            BaseBuilder(Context context, Notification n, CharSequence contentTitle, CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate) {
                // Flag bits feed boolean setters: 2 goes to setOngoing, 8 to setOnlyAlertOnce, 16
                // to setAutoCancel, and 128 to the high-priority argument of setFullScreenIntent.
                // With flags 18 (2|16), ongoing and auto-cancel are set and the other two are not.
                this.builder = new Notification.Builder(context).setWhen(n.when).setSmallIcon(n.icon, n.iconLevel).setContent(n.contentView).setTicker(n.tickerText, tickerView).setSound(n.sound, n.audioStreamType).setVibrate(n.vibrate).setLights(n.ledARGB, n.ledOnMS, n.ledOffMS).setOngoing((n.flags & 2) != 0).setOnlyAlertOnce((n.flags & 8) != 0).setAutoCancel((n.flags & 16) != 0).setDefaults(n.defaults).setContentTitle(contentTitle).setContentText(contentText).setContentInfo(contentInfo).setContentIntent(contentIntent).setDeleteIntent(n.deleteIntent).setFullScreenIntent(fullScreenIntent, (n.flags & 128) != 0).setLargeIcon(largeIcon).setNumber(number).setProgress(progressMax, progress, progressIndeterminate);
            }

            @Override
            public Notification build() {
                return this.builder.getNotification();
            }

            @Override
            public Notification.Builder getBuilder() {
                return this.builder;
            }
        }

        ImplBase() {
        }

        @Override
        public Notification build(Builder builder, Extender extender) {
            // Below SDK 16 only the base fields reach the platform builder. No actions are added
            // and Style.apply is not called, but Extender still installs any views the Style
            // makes.
            return extender.buildExtended(builder, new BaseBuilder(builder.context, builder.notification, builder.contentTitle, builder.contentText, builder.contentInfo, builder.tickerView, builder.number, builder.contentIntent, builder.fullScreenIntent, builder.largeIcon, builder.progressMax, builder.progress, builder.progressIndeterminate));
        }
    }

    public static class Action extends NotificationCompatBase.Action {
        public static final NotificationCompatBase.Action.Factory EMPTY_FACTORY = new NotificationCompatBase.Action.Factory() {};

        final Bundle extras;
        public int icon;
        public PendingIntent actionIntent;
        public CharSequence title;
        private boolean allowGeneratedReplies;
        private final RemoteInputCompat[] remoteInputs;
        private final RemoteInputCompat[] dataOnlyRemoteInputs;

        public Action(int icon, CharSequence title, PendingIntent intent) {
            // The public form supplies an empty extras Bundle and no remote inputs, and allows
            // generated replies.
            this(icon, title, intent, new Bundle(), null, null, true);
        }

        Action(int icon, CharSequence title, PendingIntent intent, Bundle extras, RemoteInputCompat[] remoteInputs, RemoteInputCompat[] dataOnlyRemoteInputs, boolean allowGeneratedReplies) {
            this.icon = icon;
            // The title is cut to 5120 characters, and a null extras is replaced by a new Bundle,
            // so getExtras never returns null.
            this.title = Builder.limitLength(title);
            this.actionIntent = intent;
            if (extras == null) {
                extras = new Bundle();
            }
            this.extras = extras;
            this.remoteInputs = remoteInputs;
            this.dataOnlyRemoteInputs = dataOnlyRemoteInputs;
            this.allowGeneratedReplies = allowGeneratedReplies;
        }

        @Override
        public int getIcon() {
            return this.icon;
        }

        @Override
        public CharSequence getTitle() {
            return this.title;
        }

        @Override
        public PendingIntent getActionIntent() {
            return this.actionIntent;
        }

        @Override
        public Bundle getExtras() {
            return this.extras;
        }

        @Override
        public boolean getAllowGeneratedReplies() {
            return allowGeneratedReplies;
        }

        public RemoteInputCompat[] getRemoteInputs() {
            return this.remoteInputs;
        }

        public RemoteInputCompat[] getDataOnlyRemoteInputs() {
            return this.dataOnlyRemoteInputs;
        }

        @Override
        public RemoteInputBase.RemoteInputSpec[] getDataOnlyRemoteInputSpecs() {
            // Both spec getters return the stored RemoteInputCompat arrays as they are, which are
            // null when the public constructor was used.
            return getDataOnlyRemoteInputs();
        }

        @Override
        public RemoteInputBase.RemoteInputSpec[] getRemoteInputSpecs() {
            return getRemoteInputs();
        }
    }

    public static class BigTextStyle extends Style {
        private CharSequence bigText;

        public BigTextStyle setBigText(CharSequence cs) {
            // Long text is truncated through limitLength, the same as other text fields.
            this.bigText = Builder.limitLength(cs);
            return this;
        }

        @Override
        public void apply(NotificationBuilderWithBuilderAccessor builder) {
            // Below SDK 16 this style writes nothing.
            if (Build.VERSION.SDK_INT >= 16) {
                NotificationCompatJellybean.applyBigTextStyle(builder, this.bigContentTitle, this.summarySet, this.summaryText, this.bigText);
            }
        }
    }

    /**
     * The default hooks return null views and apply nothing, so Extender keeps the Builder's own
     * views unless a subclass overrides them.
     */
    public abstract static class Style {
        protected Builder builder;
        CharSequence bigContentTitle;
        boolean summarySet = false;
        CharSequence summaryText;

        public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor builder) {
            return null;
        }

        public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor builder) {
            return null;
        }

        public RemoteViews makeHeadsUpContentView(NotificationBuilderWithBuilderAccessor builder) {
            return null;
        }

        public void setBuilder(Builder builder) {
            // The identity check ends the mutual call with Builder.setStyle. setStyle(s) stores s
            // and calls s.setBuilder(b); that stores b and calls b.setStyle(s), which sees s
            // already set and returns.
            if (this.builder != builder) {
                this.builder = builder;
                if (this.builder != null) {
                    this.builder.setStyle(this);
                }
            }
        }

        public void apply(NotificationBuilderWithBuilderAccessor builder) {
        }

        public void apply(Bundle extras) {
        }
    }

    public static class Builder {
        public ArrayList<Action> actions = new ArrayList();
        Notification publicVersion;
        public Context context;
        Bundle extras;
        public CharSequence contentTitle;
        RemoteViews contentView;
        RemoteViews headsUpContentView;
        RemoteViews bigContentView;
        /**
         * Holds the values written straight onto a Notification (when, icon, ticker, sound, stream
         * type, flags, deleteIntent) that every Impl passes on to its platform builder.
         */
        public Notification notification;
        PendingIntent contentIntent;
        public CharSequence contentText;
        public CharSequence contentInfo;
        PendingIntent fullScreenIntent;
        public Bitmap largeIcon;

        public CharSequence[] remoteInputHistory;

        String groupKey;
        public int number;
        int color = 0;
        int defaults;
        int progress;
        int progressMax;
        public ArrayList<String> people;
        int priority = 0;
        RemoteViews tickerView;
        public Style style;
        public CharSequence subText;
        boolean usesChronometer, colorized, groupSummary, ongoing;
        public boolean localOnly;
        boolean showWhen = true;
        String shortcutId, category, sortKey, channelId;
        long whenMillis;
        boolean progressIndeterminate;
        int visibility = 0;
        private int groupAlertBehavior = 0;

        @Deprecated
        public Builder(Context context) {
            // Passes a null channelId.
            this(context, null);
        }

        public Builder(Context context, String channelId) {
            this.ongoing = false;
            this.notification = new Notification();
            this.context = context;
            this.channelId = channelId;
            // Defaults the timestamp to creation time; setWhen overrides it.
            this.notification.when = System.currentTimeMillis();
            // setSound writes the same -1, so the stream type stays the same after any setSound
            // call.
            this.notification.audioStreamType = -1;
            this.defaults = 0;
            this.people = new ArrayList();
        }

        private void setFlag(int mask, boolean value) {
            if (value) {
                this.notification.flags |= mask;
            } else {
                // mask ^ -1 equals ~mask, so only the mask bits are cleared. For example, flags 18
                // with mask 16 becomes 2.
                this.notification.flags &= mask ^ -1;
            }
        }

        // Truncates text to at most 5120 characters.
        protected static CharSequence limitLength(CharSequence cs) {
            // Null passes through unchanged, and a 6000-character text comes back as its first
            // 5120 characters.
            if (cs == null) {
                return cs;
            }
            if (cs.length() > 5120) {
                return cs.subSequence(0, 5120);
            }
            return cs;
        }


        public Builder setContentTitle(CharSequence contentTitle) {
            this.contentTitle = limitLength(contentTitle);
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            this.contentText = limitLength(contentText);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            this.notification.tickerText = limitLength(tickerText);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            this.notification.icon = icon;
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            this.actions.add(new Action(icon, title, intent));
            return this;
        }

        protected Extender createExtender() {
            return new Extender();
        }

        public Notification build() {
            // Each build gets a new Extender from the overridable createExtender, and IMPL picks
            // the SDK path.
            return NotificationCompat.IMPL.build(this, createExtender());
        }

        public Builder setWhen(long when) {
            this.notification.when = when;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public Builder setSound(Uri sound) {
            this.notification.sound = sound;
            this.notification.audioStreamType = -1;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            // Bit 16 is the bit BaseBuilder reads back for setAutoCancel.
            setFlag(16, autoCancel);
            return this;
        }

        public Builder setDefaults(int defaults) {
            this.defaults = defaults;
            return this;
        }

        public Builder setStyle(Style style) {
            if (this.style != style) {
                this.style = style;
                if (this.style != null) {
                    this.style.setBuilder(this);
                }
            }
            return this;
        }

        public Builder setDeleteIntent(PendingIntent intent) {
            this.notification.deleteIntent = intent;
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            // Stored in the ongoing field that the PlatformBuilders receive, not in
            // notification.flags.
            this.ongoing = ongoing;
            return this;
        }
    }

    interface BuilderImpl {
        Notification build(Builder builder, Extender extender);
    }

    public static class Extender {

        protected Extender() {
        }

        public Notification buildExtended(Builder builder, NotificationBuilderWithBuilderAccessor extendableBuilder) {
            RemoteViews content = null;
            if (builder.style != null) {
                // The Style's content view is made before the build and then replaces the built
                // one. If the Style returns null, builder.contentView is used instead; if both are
                // null, the platform's view stays.
                content = builder.style.makeContentView(extendableBuilder);
            }
            Notification notif = extendableBuilder.build();
            if (content != null) {
                notif.contentView = content;
            } else if (builder.contentView != null) {
                notif.contentView = builder.contentView;
            }
            // Big and heads-up views are only requested from SDK 16 and 21 up, and each is set
            // only when the Style returns one.
            if (Build.VERSION.SDK_INT >= 16 && builder.style != null) {
                content = builder.style.makeBigContentView(extendableBuilder);
                if (content != null) {
                    notif.bigContentView = content;
                }
            }
            if (Build.VERSION.SDK_INT >= 21 && builder.style != null) {
                content = builder.style.makeHeadsUpContentView(extendableBuilder);
                if (content != null) {
                    notif.headsUpContentView = content;
                }
            }
            return notif;
        }
    }

}
