package com.valvirio.ffportal.googleplay.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import unnamed.AppLogger;
import unnamed.CommonDialogFragment;
import unnamed.ProgressDialogFragment;

/**
 * Base of the portal's screens: one shared progress dialog, dialog fragments shown by tag, links
 * opened outside the app, and the common dialogs' buttons handed to the onDialog* hooks.
 */
public class BaseActivity extends FragmentActivity implements CommonDialogFragment.DialogCallback {

    public BaseActivity() {
        super();
    }

    /**
     * Shows the progress dialog with the message, replacing one already shown.
     */
    public void showProgressDialog(String message) {
        dismissProgressDialog();
        showDialog(ProgressDialogFragment.newNonCancellableInstance(null, null, message), ProgressDialogFragment.TAG);
    }

    public void dismissProgressDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    public void showLoading() {
        showProgressDialog(null);
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    /**
     * Adds the dialog under the tag at once, also after the state was saved.
     */
    public void showDialog(DialogFragment dialog, String tag) {
        getSupportFragmentManager().beginTransaction().add(dialog, tag).commitNowAllowingStateLoss();
    }

    public void openExternalUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            AppLogger.warn("no activity for " + url);
        }
    }

    /**
     * Opens the store page of the package (to install or update it).
     */
    public void launchPackage(String packageName) {
        openExternalUrl("market://details?id=" + packageName);
    }

    /**
     * Opens the URL in the app that handles its scheme; false when no installed app does.
     */
    public boolean isSchemeInstalled(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(getPackageManager()) == null) {
            return false;
        }
        startActivity(intent);
        return true;
    }

    public void onDialogPositive(String tag, Bundle args) {
    }

    public void onDialogCancel(String tag, Bundle args) {
    }

    public void onDialogClosed(String tag, Bundle args) {
    }

    // callback - CommonDialogFragment.DialogCallback
    @Override
    public void onPositiveClicked(String tag, Bundle arguments) {
        onDialogPositive(tag, arguments);
    }

    @Override
    public void onCancelled(String tag, Bundle arguments) {
        onDialogCancel(tag, arguments);
    }

    /**
     * Back on a dialog that cannot be cancelled closes it and its screen's flow.
     */
    @Override
    public void onBackPressed(String tag, Bundle arguments) {
        onDialogClosed(tag, arguments);
    }
}
