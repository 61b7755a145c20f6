package unnamed;

import android.app.Notification;

/**
 * A platform builder of one OS level that the Extender can build and whose Notification.Builder
 * the styles write to.
 */
public interface NotificationBuilderWithBuilderAccessor {
    Notification.Builder getBuilder();

    Notification build();
}
