package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

/**
 * The action surface the platform builders of every OS level read.
 */
public class NotificationCompatBase {

    public abstract static class Action {
        public abstract int getIcon();

        public abstract CharSequence getTitle();

        public abstract PendingIntent getActionIntent();

        public abstract Bundle getExtras();

        public abstract boolean getAllowGeneratedReplies();

        public abstract RemoteInputBase.RemoteInputSpec[] getRemoteInputs();

        public abstract RemoteInputBase.RemoteInputSpec[] getRemoteInputSpecs();

        public abstract RemoteInputBase.RemoteInputSpec[] getDataOnlyRemoteInputSpecs();

        /**
         * Makes actions of one kind.
         */
        public interface Factory {
        }
    }
}
