/*
 * Forwards activity lifecycle, menu, state-saving and view-creation calls to the
 * FragmentManagerImpl that a FragmentHost exposes as its manager field, and sends loader, dump and
 * pending-action calls to the host itself. The only state is the final host reference, and manager
 * is read from it again on each call, so the controller always acts on whatever manager the host
 * holds at that moment. Instances come only from the static factory, since the constructor is
 * private. Results from the manager or host are returned unchanged, and no call order is checked
 * here.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManagerNonConfig;
import android.support.v4.util.SimpleArrayMap;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class FragmentController {
	private final FragmentHost<?> host;

	private FragmentController(FragmentHost<?> callbacks) {
		this.host = callbacks;
	}

	// Create a new FragmentController
	public static final FragmentController create(FragmentHost<?> callbacks) {
		return new FragmentController(callbacks);
	}

	// Attach the controller to a fragment
	public void attachFragment(Fragment fragment) {
		FragmentManagerImpl fm = host.manager;
		FragmentHost<?> host = this.host;
		// The same host object fills two parameters of the manager's attachFragment; the local
		// variable only shadows the field with the same reference.
		fm.attachFragment(host, host, fragment);
	}

	public void dispatchActivityCreated() {
		host.manager.dispatchActivityCreated();
	}

	public void dispatchConfigurationChanged(Configuration newConfig) {
		host.manager.dispatchConfigurationChanged(newConfig);
	}

	public boolean dispatchContextItemSelected(MenuItem item) {
		return host.manager.contextItemSelected(item);
	}

	public void dispatchCreate() {
		host.manager.dispatchCreate();
	}

	public boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		return host.manager.createOptionsMenu(menu, inflater);
	}

	public void dispatchDestroy() {
		host.manager.dispatchDestroy();
	}

	public void dispatchDestroyView() {
		host.manager.dispatchDestroyView();
	}

	public void dispatchLowMemory() {
		host.manager.dispatchLowMemory();
	}

	public void dispatchMultiWindowModeChanged(boolean isInMultiWindowMode) {
		host.manager.dispatchMultiWindowChanged(isInMultiWindowMode);
	}

	public boolean dispatchOptionsItemSelected(MenuItem item) {
		return host.manager.optionsItemSelected(item);
	}

	public void dispatchOptionsMenuClosed(Menu menu) {
		host.manager.dispatchOptionsMenuClosed(menu);
	}

	public void dispatchPause() {
		host.manager.dispatchPause();
	}

	public void dispatchPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
		host.manager.dispatchPictureInPictureChanged(isInPictureInPictureMode);
	}

	public boolean dispatchPrepareOptionsMenu(Menu menu) {
		return host.manager.prepareOptionsMenu(menu);
	}

	public void dispatchResume() {
		host.manager.dispatchResume();
	}

	public void dispatchStart() {
		host.manager.dispatchStart();
	}

	/**
	 * The Parcelable returned here is one half of what restoreAllState takes; the other half is
	 * the object from retainNonConfig.
	 */
	public Parcelable saveAllState() {
		return host.manager.saveAllState();
	}

	public FragmentManagerNonConfig retainNonConfig() {
		return host.manager.retainNonConfig();
	}

	/**
	 * Loader and fragment managers come from the host, not from host.manager, unlike the lifecycle
	 * dispatches above.
	 */
	public LoaderManager getLoaderManager() {
		return host.getLoaderManager();
	}

	public FragmentManager getFragmentManager() {
		return host.getFragmentManager();
	}

	public void noteStateNotSaved() {
		host.manager.noteStateNotSaved();
	}

	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return host.manager.onCreateView(parent, name, context, attrs);
	}

	/**
	 * The loader map round-trips through the host: retainLoaderNonConfig returns it and this
	 * method hands it back.
	 */
	public void restoreLoaderNonConfig(SimpleArrayMap<String, LoaderManager> loaderNonConfig) {
		host.restoreLoaders(loaderNonConfig);
	}

	public SimpleArrayMap<String, LoaderManager> retainLoaderNonConfig() {
		return host.retainLoaders();
	}

	public void restoreAllState(Parcelable state, FragmentManagerNonConfig nonConfig) {
		host.manager.restoreState(state, nonConfig);
	}

	public Fragment findFragmentByWho(String who) {
		return host.manager.findFragment(who);
	}

	public boolean isComponentEnabled() {
		return host.manager.isComponentEnabled();
	}

	/**
	 * Print the Fragments's state into the given stream.
	 *
	 * @param prefix Text to print at the front of each line.
	 * @param fd The raw file descriptor that the dump is being sent to.
	 * @param writer A PrintWriter to which the dump is to be set.
	 * @param args Additional arguments to the dump request.
	 */
	public void dumpState(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		host.dump(prefix, fd, writer, args);
	}

	/**
	 * Pending actions run on the host rather than directly on the manager.
	 */
	public void execPendingActions() {
		host.execPendingActions();
	}

	/**
	 * Asks the host to start loaders; pending actions run through execPendingActions instead.
	 */
	public void doLoaderStart() {
		host.doLoaderStart();
	}

	/**
	 * Stops the manager's fragments, then asks the host to stop loaders.
	 */
	public void dispatchStop() {
		host.manager.dispatchStop();
		host.doLoaderStop();
	}

	/**
	 * Unlike the other loader calls, retaining goes to the manager, not to the host.
	 */
	public void doLoaderRetain() {
		host.manager.doLoaderRetain();
	}

	/**
	 * The retaining flag is passed to the host; doLoaderRetain is the call that acts on the
	 * manager.
	 */
	public void setRetaining(boolean retaining) {
		host.setRetaining(retaining);
	}
}
