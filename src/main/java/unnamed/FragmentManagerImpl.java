/*
 * Forwards each lifecycle, menu, state and view call to the support library FragmentController it
 * is given, under a matching name, and returns the controller's result unchanged. FragmentHost
 * makes one from FragmentController.createController(this) and reads controller directly to reach
 * the support fragment manager and run pending actions. Nothing here checks the order of dispatch
 * calls, so the caller must send them in the lifecycle order the library expects.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManagerNonConfig;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * The fragments of one host, driven through the support library's controller made for that host.
 */
class FragmentManagerImpl {
    /**
     * Package-visible so FragmentHost can reach the controller's fragment manager and pending
     * actions without a wrapper.
     */
    final android.support.v4.app.FragmentController controller;

    FragmentManagerImpl(android.support.v4.app.FragmentController controller) {
        this.controller = controller;
    }

    /**
     * The controller already knows its host and container, so only the parent fragment is passed on.
     */
    void attachFragment(FragmentHost<?> host, FragmentHost<?> container, Fragment parent) {
        controller.attachHost(parent);
    }

    void dispatchActivityCreated() {
        controller.dispatchActivityCreated();
    }

    void dispatchConfigurationChanged(Configuration newConfig) {
        controller.dispatchConfigurationChanged(newConfig);
    }

    /**
     * The boolean is the controller's answer on whether a fragment handled the item, passed back
     * as is.
     */
    boolean contextItemSelected(MenuItem item) {
        return controller.dispatchContextItemSelected(item);
    }

    void dispatchCreate() {
        controller.dispatchCreate();
    }

    boolean createOptionsMenu(Menu menu, MenuInflater inflater) {
        return controller.dispatchCreateOptionsMenu(menu, inflater);
    }

    void dispatchDestroy() {
        controller.dispatchDestroy();
    }

    void dispatchDestroyView() {
        controller.dispatchDestroyView();
    }

    void dispatchLowMemory() {
        controller.dispatchLowMemory();
    }

    void dispatchMultiWindowChanged(boolean isInMultiWindowMode) {
        controller.dispatchMultiWindowModeChanged(isInMultiWindowMode);
    }

    boolean optionsItemSelected(MenuItem item) {
        return controller.dispatchOptionsItemSelected(item);
    }

    void dispatchOptionsMenuClosed(Menu menu) {
        controller.dispatchOptionsMenuClosed(menu);
    }

    void dispatchPause() {
        controller.dispatchPause();
    }

    void dispatchPictureInPictureChanged(boolean isInPictureInPictureMode) {
        controller.dispatchPictureInPictureModeChanged(isInPictureInPictureMode);
    }

    boolean prepareOptionsMenu(Menu menu) {
        return controller.dispatchPrepareOptionsMenu(menu);
    }

    void dispatchResume() {
        controller.dispatchResume();
    }

    void dispatchStart() {
        controller.dispatchStart();
    }

    void dispatchStop() {
        controller.dispatchStop();
    }

    Parcelable saveAllState() {
        return controller.saveAllState();
    }

    /**
     * Uses the controller's nested retain call; its result and the Parcelable from saveAllState
     * are the pair restoreState later takes.
     */
    FragmentManagerNonConfig retainNonConfig() {
        return controller.retainNestedNonConfig();
    }

    /**
     * Clears the controller's saved-state mark, so later transactions are no longer treated as
     * coming after a save.
     */
    void noteStateNotSaved() {
        controller.noteStateNotSaved();
    }

    View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return controller.onCreateView(parent, name, context, attrs);
    }

    void restoreState(Parcelable state, FragmentManagerNonConfig nonConfig) {
        controller.restoreAllState(state, nonConfig);
    }

    /**
     * Looks up by the library's internal who id, not by tag as FragmentManager.findFragmentByTag
     * does.
     */
    Fragment findFragment(String who) {
        return controller.findFragmentByWho(who);
    }

    /**
     * True until the host's fragment manager is destroyed.
     */
    boolean isComponentEnabled() {
        return !controller.getSupportFragmentManager().isDestroyed();
    }

    /**
     * The library's own retain step for the host's loaders.
     */
    void doLoaderRetain() {
        // Works on the controller's loaders, apart from the LoaderManager map that FragmentHost
        // keeps and hands on itself.
        controller.doLoaderRetain();
    }
}
