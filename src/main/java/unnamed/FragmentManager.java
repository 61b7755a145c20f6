/*
 * Declares the abstract fragment API the package codes against, all in terms of the support
 * library's Fragment: lookup by tag, starting a transaction, popping the back stack, running
 * queued transactions, listing fragments and asking whether state is saved. A lifecycle callback
 * base and a one-method action type are nested here, but nothing in this class calls either, so
 * when they fire depends wholly on the implementation.
 */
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
public abstract class FragmentManager
{
    public abstract Fragment findFragmentByTag(final String tag);

    /**
     * Returns this package's FragmentTransaction, not the support library's, so callers build
     * transactions with its own short-named methods.
     */
    public abstract FragmentTransaction beginTransaction();

    /**
     * Returns nothing, unlike popBackStackImmediate, so a caller of this method cannot learn
     * whether any entry was popped.
     */
    public abstract void popBackStack(final int id, final int flags);

    /**
     * Takes the same four arguments, in the same order, as FragmentHost.dump receives.
     */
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
        /**
         * The callbacks are declared out of lifecycle order (created after detached, for example),
         * so their order here says nothing about when each is called.
         */
        public void onFragmentPreAttached(final FragmentManager fragmentManager, final Fragment fragment) {
        }

        public void onFragmentAttached(final FragmentManager fragmentManager, final Fragment fragment, final Context context) {
        }

        public void onFragmentPreCreated(final FragmentManager fragmentManager, final Fragment fragment, final Bundle bundle) {
        }

        public void onFragmentViewCreated(final FragmentManager fragmentManager, final Fragment fragment, final View view, final Bundle bundle) {
        }

        public void onFragmentActivityCreated(final FragmentManager fragmentManager, final Fragment fragment) {
        }

        public void onFragmentDetached(final FragmentManager fragmentManager, final Fragment fragment, final Context context) {
        }

        public void onFragmentCreated(final FragmentManager fragmentManager, final Fragment fragment, final Bundle bundle) {
        }

        public void onFragmentStarted(final FragmentManager fragmentManager, final Fragment fragment) {
        }

        public void onFragmentSaveInstanceState(final FragmentManager fragmentManager, final Fragment fragment, final Bundle bundle) {
        }

        public void onFragmentResumed(final FragmentManager fragmentManager, final Fragment fragment) {
        }

        public void onFragmentPreDestroyed(final FragmentManager fragmentManager, final Fragment fragment, final Bundle bundle) {
        }

        public void onFragmentPaused(final FragmentManager fragmentManager, final Fragment fragment) {
        }

        public void onFragmentStopped(final FragmentManager fragmentManager, final Fragment fragment) {
        }

        public void onFragmentDestroyed(final FragmentManager fragmentManager, final Fragment fragment) {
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
