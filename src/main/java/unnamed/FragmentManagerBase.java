package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

/**
 * Abstract fragment manager surface over support-library Fragments. Implementations supply the
 * transaction, back-stack, lookup and dump behaviour.
 */
public abstract class FragmentManagerBase
{
    public abstract Fragment findFragmentByTag(final String tag);

    public abstract FragmentTransaction beginTransaction();

    public abstract void popBackStack(final int id, final int flags);

    public abstract void dump(final String prefix, final FileDescriptor fd, final PrintWriter writer, final String[] args);

    public abstract boolean executePendingTransactions();

    public abstract boolean popBackStackImmediate();

    public abstract List<Fragment> getFragments();

    public abstract boolean isStateSaved();

    /**
     * Every callback here is an empty no-op, so a subclass overrides only the lifecycle events it
     * needs. Callbacks it leaves alone do nothing.
     */
    public static abstract class FragmentLifecycleCallbacks
    {
        public void onFragmentPreAttached(final FragmentManagerBase fragmentManagerBase, final Fragment fragment) {
        }

        public void onFragmentAttached(final FragmentManagerBase fragmentManagerBase, final Fragment fragment, final Context context) {
        }

        public void onFragmentPreCreated(final FragmentManagerBase fragmentManagerBase, final Fragment fragment, final Bundle bundle) {
        }

        public void onFragmentViewCreated(final FragmentManagerBase fragmentManagerBase, final Fragment fragment, final View view, final Bundle bundle) {
        }

        public void onFragmentActivityCreated(final FragmentManagerBase fragmentManagerBase, final Fragment fragment) {
        }

        public void onFragmentDetached(final FragmentManagerBase fragmentManagerBase, final Fragment fragment, final Context context) {
        }

        public void onFragmentCreated(final FragmentManagerBase fragmentManagerBase, final Fragment fragment, final Bundle bundle) {
        }

        public void onFragmentStarted(final FragmentManagerBase fragmentManagerBase, final Fragment fragment) {
        }

        public void onFragmentSaveInstanceState(final FragmentManagerBase fragmentManagerBase, final Fragment fragment, final Bundle bundle) {
        }

        public void onFragmentResumed(final FragmentManagerBase fragmentManagerBase, final Fragment fragment) {
        }

        public void onFragmentPreDestroyed(final FragmentManagerBase fragmentManagerBase, final Fragment fragment, final Bundle bundle) {
        }

        public void onFragmentPaused(final FragmentManagerBase fragmentManagerBase, final Fragment fragment) {
        }

        public void onFragmentStopped(final FragmentManagerBase fragmentManagerBase, final Fragment fragment) {
        }

        public void onFragmentDestroyed(final FragmentManagerBase fragmentManagerBase, final Fragment fragment) {
        }
    }

    /**
     * Single no-argument action with no return value.
     */
    public interface Callback
    {
        void execute();
    }
}
