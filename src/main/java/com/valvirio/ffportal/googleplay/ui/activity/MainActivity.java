/*
 * Hosts the portal's main screen in a WebView and turns the page's custom URLs, JavaScript alerts
 * and dialog buttons into native actions: launching games, in-app and free purchases, image
 * downloads, sharing and point rewards. Purchases, cancellations and free unlocks are posted to
 * the server through Volley, and a response counts as valid only when its signature check against
 * a SHA-256 hash computed here returns no error type; accepted schemes are recorded in TokenStore
 * and then launched. Each onResume sets the API environment, checks the app version and the app
 * list, loads the initial page when needed and may start a license check tied to a nonce drawn
 * once in onCreate. The pending* fields carry a purchase, app or URL from the moment a dialog is
 * shown until its button is pressed.
 */
package com.valvirio.ffportal.googleplay.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import android.support.v4.app.ShareCompat;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.squareup.otto.Subscribe;
import com.valvirio.ffportal.googleplay.R;
import com.valvirio.ffportal.googleplay.ServiceApplication;
import com.valvirio.ffportal.googleplay.game.TripleTriad.TripleTriadActivity;
import com.valvirio.ffportal.googleplay.model.App;
import com.valvirio.ffportal.googleplay.model.JsonResponse.AddPointResponse;
import com.valvirio.ffportal.googleplay.model.JsonResponse.AppsResponse;
import com.valvirio.ffportal.googleplay.model.JsonResponse.CheckEnviromentResponse;
import com.valvirio.ffportal.googleplay.model.JsonResponse.IsUpdateAppsResponse;
import com.valvirio.ffportal.googleplay.model.JsonResponse.ValidatePurchaseResponse;
import com.valvirio.ffportal.googleplay.model.JsonResponse.VersionCheckResponse;
import com.valvirio.ffportal.googleplay.ui.view.CustomSlidingPaneLayout;
import com.valvirio.ffportal.googleplay.ui.view.LoginFooterView;
import com.valvirio.ffportal.googleplay.ui.view.MainCustomBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.arnx.jsonic.JSON;

import org.json.JSONObject;

import unnamed.AESObfuscator;
import unnamed.AddPointDialogFragment;
import unnamed.ApiConfig;
import unnamed.ApiError;
import unnamed.AppLogger;
import unnamed.AppPurchaseRequest;
import unnamed.AppsSaver;
import unnamed.AppsStore;
import unnamed.BillingConfig;
import unnamed.BillingManager;
import unnamed.CookieSyncHelper;
import unnamed.DeepLink;
import unnamed.DevicePolicy;
import unnamed.DeviceRequest;
import unnamed.EventBus;
import unnamed.ForegroundTracker;
import unnamed.GameTarget;
import unnamed.GooglePurchaseRequest;
import unnamed.ImageDownloadFinishEvent;
import unnamed.LicenseCallback;
import unnamed.LicenseChecker;
import unnamed.NcmbRegistrar;
import unnamed.PlayServicesNotifier;
import unnamed.Purchase;
import unnamed.PurchaseModeRequest;
import unnamed.RequestManager;
import unnamed.SettingsUtil;
import unnamed.SimpleDialogFragment;
import unnamed.SkuDetails;
import unnamed.StoragePermissions;
import unnamed.TextUtils;
import unnamed.TokenStore;
import unnamed.UpdateCheckRequest;
import unnamed.UrlRequest;
import unnamed.UrlRouter;
import unnamed.VersionCheckRequest;
import unnamed.VersionHashRequest;

/**
 * Acts as the billing listener and as the callback of every dialog it shows; dialog results come
 * back through onDialogPositive and onDialogButton and are told apart only by the tag string
 * passed to showDialog.
 */
public class MainActivity extends BaseWebViewActivity implements BillingManager.BillingListener, AddPointDialogFragment.Callback {
    // Placeholder salt (20 bytes); supply the real value
    private final static byte[] obfuscationSalt = new byte[] { //
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, //
            0, 0, 0, 0, 0, 0, 0, 0, 0 //
    };

    private MainCustomBarView customBarView;
    private LoginFooterView loginFooterView;

    /**
     * Created at the end of onCreate and set back to null in onDestroy, so every use checks for
     * null first.
     */
    private BillingManager billingHelper;
    /**
     * Assigned in onCreate after the views exist, because it is built with the WebView's
     * user-agent string; every server call in this class goes through it.
     */
    private RequestManager requestQueue;
    private ArrayList<App> apps;
    /**
     * Prices keyed by the same scheme strings that were queried in onSetupFinished; null until
     * onInventoryLoaded runs, and applyAppPrice does nothing while it is null.
     */
    private Map<String, SkuDetails> itemPrices;
    /**
     * Purchase and mode kept for the retry dialog; onDialogPositive sends them to validatePurchase
     * again.
     */
    private Purchase pendingPurchase;
    /**
     * SKU the user is buying or restoring right now; validatePurchase shows dialogs and launches
     * the game only for a purchase whose SKU equals this value.
     */
    private String pendingSku;
    private int pendingPurchaseMode;
    /**
     * Set only when the free-purchase retry dialog is shown; requestFreePurchase clears it at the
     * start of every attempt.
     */
    private App pendingApp;
    /**
     * URL saved after the add-point call succeeds, so that the dialog's positive button can open
     * it.
     */
    private String pendingPointUrl;
    /**
     * Read only by onDialogButton for the add-point game dialog; it starts as None, which
     * startGame ignores.
     */
    private GameTarget pendingGame;

    /**
     * Kept up to date by the JavaScript alert bridge in handleJsAlert and read by the sliding
     * pane's touch interceptor set up in initViews.
     */
    private boolean carouselTouching = false;

    /**
     * Static, so it outlives this instance; onPageLoaded compares each loaded URL with it to
     * decide when to inject the carousel script.
     */
    private static String initialPageUrl;
    /**
     * Lets the anonymous listeners and callbacks below refer to the activity without writing
     * MainActivity.this.
     */
    private final MainActivity self = this;

    private LicenseChecker licenseChecker;
    /**
     * True only after a license result whose nonce matched; onResume starts a new check while this
     * is false and no check is running.
     */
    private boolean licensed;
    /**
     * Stays true across nonce-mismatch retries and is cleared in each final branch of the license
     * callback, so onResume never starts a second check while one is still in flight.
     */
    private boolean licenseCheckRunning = false;
    /**
     * Drawn once per activity instance in onCreate and reused for every later check, including the
     * ones started from onResume.
     */
    private int nonce;
    /**
     * Counts nonce mismatches in a row; a matching result sets it back to zero.
     */
    private int nonceRetryCount;
    /**
     * Blocks a second game launch until onResume sets it back to false, which happens when the
     * user returns to this screen.
     */
    private boolean gameStarting;

    public MainActivity() {
        super();
        // None makes startGame return at once if the add-point game button is pressed before a
        // real target is stored.
        this.pendingGame = GameTarget.None;
        this.nonceRetryCount = 0;
    }

    // callback - BillingManager.BillingListener
    @Override
    public void onSetupFinished(ApiError error) {
        // Runs whether setup failed or succeeded, as long as the helper still exists; the prices
        // arrive later in onInventoryLoaded.
        if (this.billingHelper != null) {
            List<String> list = GameTarget.getPurchasableSchemes();
            this.billingHelper.queryInventory(list);
        }
    }

    // callback - AddPointDialogFragment.Callback
    @Override
    public void onDialogPositive(String tag, Bundle args) {
        // Force-update and not-licensed dialogs share one action: opening this app's own package
        // through launchPackage.
        if (tag.equals("MainActivity#TAG_DIALOG_FORCE_UPDATE") || tag.equals("MainActivity#TAG_DIALOG_NOT_LICENSED")) {
            self.launchPackage("com.valvirio.ffportal.googleplay");
        } else if (tag.equals("MainActivity#TAG_DIALOG_WEBVIEW_NETWORK_ERROR")) {
            getWebView().reload();
        } else if (tag.equals("MainActivity#TAG_DIALOG_CONFIRM_IN_APP_BILLING")) {
            // Uses the pendingSku set in confirmInAppBilling when the confirmation dialog was
            // built.
            startInAppPurchase();
        } else if (tag.equals("MainActivity#TAG_DIALOG_RETRY_VALIDATE_PURCHASE_REQUEST")) {
            // Called with retry false, so a network failure gets one more automatic attempt before
            // the retry dialog comes back.
            if (pendingPurchase != null) {
                validatePurchase(pendingPurchase, pendingPurchaseMode, false);
            }
        } else if (tag.equals("MainActivity#TAG_DIALOG_RETRY_FREE_PURCHASE_REQUEST")) {
            if (pendingApp != null) {
                requestFreePurchase(pendingApp);
            }
        } else if (tag.equals("MainActivity#TAG_TT_LOGIN")) {
            loadLoginUrl();
        }
    }

    /**
     * Loads the login page in this WebView; reached from the dialog with the TT login tag.
     */
    private void loadLoginUrl() {
        String url = ApiConfig.getLoginUrl();
        webView.loadUrl(url);
    }

    // callback - BillingManager.BillingListener
    @Override
    public void onItemQueryFailed(ApiError result) {
        dismissProgressDialog();
        // Shown when the item lookup started by launchPurchase fails; the dialog's dismiss ends
        // the activity, as onDialogDismiss does for every tag.
        showBillingItemInfoError(ServiceApplication.getStringRes(R.string.dialog_billing_error_item_info_message));
    }

    // callback - BillingManager.BillingListener
    @Override
    public void onInventoryLoaded(Map<String, SkuDetails> prices) {
        // Replaces the whole map with the latest inventory; the next page load uses it in
        // applyAppPrice.
        itemPrices = prices;
    }

    // callback - BillingManager.BillingListener
    @Override
    public void onInventoryFailed(ApiError result) {
    }

    // callback - BillingManager.BillingListener
    @Override
    public void onSkuDetails(SkuDetails sku) {
        // Result of the queryItem call in launchPurchase; the user must confirm the item before
        // anything is bought.
        dismissProgressDialog();
        confirmInAppBilling(sku);
    }

    /**
     * The progress dialog stays up until onPurchaseFailed or the validation response dismisses it.
     */
    private void startInAppPurchase() {
        if (billingHelper != null) {
            AppLogger.info("purchase product: " + pendingSku);
            showProgressDialog(ServiceApplication.getStringRes(R.string.dialog_progress_purchasing));
            // The purchase result comes back through onActivityResult, which hands it to
            // billingHelper first; the outcome then arrives in onPurchaseSucceeded or
            // onPurchaseFailed.
            billingHelper.launchPurchase(self, pendingSku);
        }
    }

    // callback - BillingManager.BillingListener
    @Override
    public void onPurchaseFailed(ApiError result, Purchase purchase) {
        dismissProgressDialog();
        // A null result still shows the error; only error code -1005 closes the progress dialog
        // without showing one.
        if (result == null || result.getErrorCode() != -1005) {
            showBillingError(ServiceApplication.getStringRes(R.string.dialog_billing_error_billing_message));
        }
    }

    // callback - BillingManager.BillingListener
    @Override
    public void onOwnedPurchase(Purchase purchase) {
        // Sends this purchase to the cancel endpoint; cancelPurchase removes the local token only
        // if the server's reply passes the signature check.
        cancelPurchase(purchase, false);
    }

    // callback - BillingManager.BillingListener
    @Override
    public void onUnownedPurchase(Purchase purchase) {
        // pendingSku is not set here, so the validation runs quietly: on success the token is
        // stored but no game starts and no error dialog appears, unless pendingSku already equals
        // this SKU.
        AppLogger.info("start initial restore >>> " + purchase.getSku());
        validatePurchase(purchase, 2, false);
    }

    // callback - BillingManager.BillingListener
    @Override
    public void onPurchaseSucceeded(Purchase purchase) {
        // Mode 1 is used for a purchase made just now; the two restore paths send mode 2.
        validatePurchase(purchase, 1, false);
    }

    // callback - BillingManager.BillingListener
    @Override
    public void onPurchaseRestored(Purchase purchase) {
        // pendingSku is set before validation so that isPending is true: a valid restore launches
        // the game and a failure shows a dialog.
        pendingSku = purchase.getSku();
        showProgressDialog(ServiceApplication.getStringRes(R.string.dialog_progress_restoring));
        AppLogger.info("start restore >>> " + pendingSku);
        validatePurchase(purchase, 2, false);
    }

    // callback - BillingManager.BillingListener
    @Override
    public void onSetupRetryFailed(ApiError result) {
        // Shown after the billing setup retries have run out.
        dismissProgressDialog();
        showBillingError(ServiceApplication.getStringRes(R.string.dialog_billing_error_account_message));
    }

    /**
     * Posts the purchase with the given mode and accepts it only if the response's
     * verifySignature, given the SHA-256 hex of the purchase signature, returns an empty error
     * type. A network failure (no connection, timeout or no HTTP response) is resent once on its
     * own with retry true; a second failure shows the retry dialog. Example: a restore from
     * onUnownedPurchase with pendingSku null gives isPending false, so on success the token is
     * stored silently and on failure nothing is shown.
     */
    private void validatePurchase(final Purchase purchase, final int mode, final boolean retry) {
        PurchaseModeRequest param = new PurchaseModeRequest(purchase);
        param.setMode(mode);
        // An invalid request or a null hash returns before anything is sent, and no callback runs.
        if (!param.isValid()) {
            return;
        }
        final String signatureHash = TextUtils.sha256Hex(purchase.getSignature());
        AppLogger.info(">>>>> signature : " + purchase.getSignature());
        if (signatureHash == null) {
            return;
        }
        final String sku = purchase.getSku();
        // Worked out once before sending, so the answer does not depend on later changes to
        // pendingSku; the automatic resend works it out again from the pendingSku of that moment.
        final boolean isPending = (pendingSku != null && TextUtils.isEqual(pendingSku, sku));

        requestQueue.postJson(ApiConfig.validatePurchasePath, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppLogger.info("ValidateBillingAPI: " + response.toString());
                dismissProgressDialog();
                ValidatePurchaseResponse decoded = JSON.decode(response.toString(), ValidatePurchaseResponse.class);
                // An empty or null error type means the server answered for this same signature;
                // any other value is the text shown in the billing error dialog.
                String errorType = decoded.verifySignature(signatureHash);
                if (TextUtils.isEmpty(errorType)) {
                    // Marks the scheme as unlocked; handleAppAction checks this with
                    // TokenStore.hasToken so that later start links launch the game directly.
                    TokenStore.addToken(self, sku);
                    if (isPending) {
                        launchGameByScheme(sku);
                    }
                } else {
                    if (isPending) {
                        showBillingError(errorType);
                    }
                }
                // Cleared after every successful response, valid or not, and whether or not it was
                // the pending SKU.
                pendingSku = null;
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.error("ValidateBillingAPI " + error.toString());
                // A missing networkResponse counts as a network failure, so the else branch can
                // read networkResponse.statusCode without a null check.
                if ((error instanceof NoConnectionError) || (error instanceof TimeoutError) || (error.networkResponse == null)) {
                    if (retry) {
                        dismissProgressDialog();
                        if (isPending) {
                            showRetryValidateDialog(purchase, mode);
                        }
                    } else {
                        // Second and last automatic attempt; the progress dialog stays open while
                        // it runs.
                        validatePurchase(purchase, mode, true);
                    }
                } else {
                    dismissProgressDialog();
                    if (isPending) {
                        // A 503 gets its own server-unavailable dialog; any other HTTP error shows
                        // the generic billing message.
                        if (error.networkResponse.statusCode == 503) {
                            showServerUnavailableDialog();
                        } else {
                            showBillingError(ServiceApplication.getStringRes(R.string.dialog_billing_error_billing_message));
                        }
                        pendingSku = null;
                    }
                }
            }
        });
    }

    private void showServerUnavailableDialog() {
        SimpleDialogFragment dialog = SimpleDialogFragment.createWithDefaultDismiss( //
                ServiceApplication.getStringRes(R.string.dialog_billing_error_server_unavailable_title), //
                ServiceApplication.getStringRes(R.string.dialog_billing_error_server_unavailable_message));
        // Uses the same tag as the billing error dialogs, so no positive-button action is
        // attached.
        showDialog(dialog, "MainActivity#TAG_DIALOG_ERROR_IN_APP_BILLING");
    }

    /**
     * The purchase and mode are stored before the dialog is shown, so that its positive button can
     * resend them through onDialogPositive.
     */
    private void showRetryValidateDialog(Purchase purchase, int mode) {
        SimpleDialogFragment dialog = buildRetryPurchaseDialog();
        pendingPurchase = purchase;
        pendingPurchaseMode = mode;
        showDialog(dialog, "MainActivity#TAG_DIALOG_RETRY_VALIDATE_PURCHASE_REQUEST");
    }

    /**
     * Asks the server to cancel the purchase and, if the reply's signature check passes, removes
     * the scheme's local token. Nothing is shown to the user; a network failure is retried once
     * with retry true, and HTTP errors are only logged.
     */
    private void cancelPurchase(final Purchase purchase, final boolean retry) {
        GooglePurchaseRequest param = new GooglePurchaseRequest(purchase);
        if (!param.isValid()) {
            return;
        }
        final String signatureHash = TextUtils.sha256Hex(purchase.getSignature());
        if (signatureHash == null) {
            return;
        }

        final String sku = purchase.getSku();
        requestQueue.postJson(ApiConfig.cancelPurchasePath, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppLogger.info("CancelPurchaseAPI: " + response.toString());
                ValidatePurchaseResponse decoded = JSON.decode(response.toString(), ValidatePurchaseResponse.class);
                String errorType = decoded.verifySignature(signatureHash);
                if (TextUtils.isEmpty(errorType)) {
                    // After this, TokenStore.hasToken is false for the scheme, so handleAppAction
                    // goes back to the purchase path.
                    boolean removed = TokenStore.removeToken(self, sku);
                    AppLogger.info("locking app " + sku + (removed ? "success" : "failed"));
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.error("CancelPurchaseAPI " + error.toString());
                if ((error instanceof NoConnectionError) || (error instanceof TimeoutError) || (error.networkResponse == null)) {
                    if (!retry) {
                        cancelPurchase(purchase, true);
                    }
                }
            }
        });
    }

    @Override
    public void onDialogCancel(String tag, Bundle args) {
        // do nothing
    }

    @Override
    public void onDialogNeutral(String tag, Bundle args) {
        // do nothing
    }

    @Override
    public void onDialogButton(String tag, Bundle args, int buttonId) {
        // Both branches act only on the positive button; any other button of these dialogs does
        // nothing here.
        if (TextUtils.isEqual(tag, "MainActivity#TAG_DIALOG_ADD_POINT_MOVIE") && buttonId == Dialog.BUTTON_POSITIVE) {
            if (TextUtils.isNotEmpty(pendingPointUrl)) {
                openExternalUrl(pendingPointUrl);
            }
        } else if (TextUtils.isEqual(tag, "MainActivity#TAG_DIALOG_ADD_POINT_GAME") && buttonId == Dialog.BUTTON_POSITIVE) {
            this.startGame(pendingGame);
        }
    }

    /**
     * Dismissing a dialog with any tag ends the activity.
     */
    @Override
    public void onDialogDismiss(String tag, Bundle args) {
        this.finish();
    }

    @Override
    public void onDialogClosed(String tag, Bundle args) {
        // Closing a dialog with any tag also ends the activity.
        this.finish();
    }

    /**
     * Chooses what a game deep link does. A start action for a scheme with a stored token launches
     * at once. Otherwise the app is looked up by scheme: appType 2 launches, appType 4 goes
     * through the free-purchase request for purchase-free or start actions, and anything else
     * starts the paid-item lookup. Example: a start action for an appType 4 scheme with no token
     * goes to requestFreePurchase. An unknown scheme is ignored.
     */
    private void handleAppAction(DeepLink action) {
        String urlScheme = action.getScheme();
        AppLogger.info("urlScheme >>> " + action.getScheme());
        AppLogger.info("action >>> " + action.getAction());
        if (action.isStart() && TokenStore.hasToken(self, urlScheme)) {
            launchGameByScheme(urlScheme);
        } else {
            App app = App.findByUrlScheme(self, action.getScheme());
            if (app == null) {
                return;
            } else if (app.appType == 2) {
                launchGameByScheme(app.urlScheme);
            } else if (app.appType == 4 && action.isPurchaseFree()) {
                AppLogger.info("check free purchase: " + urlScheme);
                requestFreePurchase(app);
            } else if (app.appType == 4 && action.isStart()) {
                requestFreePurchase(app);
            } else {
                AppLogger.info("check purchase: " + urlScheme);
                launchPurchase(urlScheme);
            }
        }
    }

    /**
     * Only asks for the item's details; nothing is bought until the user confirms the dialog built
     * from the onSkuDetails result.
     */
    private void launchPurchase(String urlScheme) {
        if (billingHelper != null) {
            billingHelper.queryItem(urlScheme);
        }
    }

    /**
     * Starts the game activity for the target at most once per visit to this screen; gameStarting
     * stays true until onResume.
     */
    private void startGame(GameTarget target) {
        if (target == GameTarget.None) {
            return;
        } else if (this.gameStarting) {
            AppLogger.info("game is already starting...");
            return;
        }

        this.gameStarting = true;
        Class<?> cls = target.getActivityClass();
        // CLEAR_TOP with SINGLE_TOP reuses a running game activity instead of stacking a new one.
        Intent intent = new Intent(self, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int requestCode;
        if (target == GameTarget.TripleTriad) {
            TripleTriadActivity.requestLaunch();
            // 10002 is the request code handleGameResult waits for; the game gets its scheme and
            // the player id from the cookie helper as extras.
            requestCode = 10002;
            intent.putExtra("GameActivity:GameId", target.getScheme()).putExtra("GameActivity:PlayerId", CookieSyncHelper.getInstance().getPlayerId());
        } else {
            // A negative request code makes startActivityForResult act like startActivity, so no
            // result comes back for other targets.
            requestCode = -1;
        }
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * Asks the server to unlock an app for free; the hash comes from the request itself, not from
     * a store purchase. A valid reply stores the token and launches the game. Unlike
     * validatePurchase, there is no automatic resend: a network failure goes straight to the retry
     * dialog, a 503 to the unavailable dialog and other errors to the billing message.
     */
    private void requestFreePurchase(final App app) {
        // Cleared first so that a stale app is never retried; only showRetryFreePurchaseDialog
        // sets it again.
        pendingApp = null;
        AppPurchaseRequest param = new AppPurchaseRequest(app);
        if (!param.isValid()) {
            return;
        }
        final String signatureHash = param.hashSignature();
        showProgressDialog(ServiceApplication.getStringRes(R.string.dialog_progress_purchasing));
        requestQueue.postJson(ApiConfig.freePurchasePath, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppLogger.info("requestFreePurchaseAPI: " + response.toString());
                dismissProgressDialog();
                ValidatePurchaseResponse decoded = JSON.decode(response.toString(), ValidatePurchaseResponse.class);
                String errorType = decoded.verifySignature(signatureHash);
                if (TextUtils.isEmpty(errorType)) {
                    TokenStore.addToken(self, app.urlScheme);
                    launchGameByScheme(app.urlScheme);
                } else {
                    showBillingError(errorType);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.info("requestFreePurchaseAPI: " + error.toString());
                dismissProgressDialog();
                if ((error instanceof NoConnectionError) || (error instanceof TimeoutError) || (error.networkResponse == null)) {
                    showRetryFreePurchaseDialog(app);
                } else if (error.networkResponse.statusCode == 503) {
                    showServerUnavailableDialog();
                } else {
                    showBillingError(ServiceApplication.getStringRes(R.string.dialog_billing_error_billing_message));
                }
            }
        });
    }

    private void showRetryFreePurchaseDialog(App app) {
        SimpleDialogFragment dialog = buildRetryPurchaseDialog();
        pendingApp = app;
        showDialog(dialog, "MainActivity#TAG_DIALOG_RETRY_FREE_PURCHASE_REQUEST");
    }

    /**
     * Shared by the validation and free-purchase retries; the positive button means retry and the
     * other button dismisses, which ends the activity through onDialogDismiss.
     */
    private SimpleDialogFragment buildRetryPurchaseDialog() {
        SimpleDialogFragment dialog = SimpleDialogFragment.newInstance( //
                ServiceApplication.getStringRes(R.string.dialog_billing_error_common_title), //
                ServiceApplication.getStringRes(R.string.dialog_billing_error_billing_message_network), //
                true, //
                ServiceApplication.getStringRes(R.string.dialog_error_network_retry), //
                ServiceApplication.getStringRes(R.string.dialog_default_dismiss));
        return dialog;
    }

    /**
     * Closes any progress dialog even when the scheme matches no game and nothing is started.
     */
    private void launchGameByScheme(String urlScheme) {
        dismissProgressDialog();
        GameTarget target = GameTarget.fromScheme(urlScheme);
        if (target == GameTarget.None) {
            return;
        }
        this.startGame(target);
    }

    /**
     * Returns true only for the game's request code when it ended with RESULT_OK and the
     * exit-by-out-of-session extra set; then the login-launch URL for the Triple Triad item is
     * loaded. Any other result from that game reloads the current page but returns false, so the
     * base class also sees it. A null intent returns false without reloading.
     */
    private boolean handleGameResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10002) {
            return false;
        } else if (data == null) {
            return false;
        }
        
        final String key = "GameActivity:ExitByOutOfSession";
        boolean exitByOutOfSession = data.getBooleanExtra(key, false);
        if (resultCode != Activity.RESULT_OK || !exitByOutOfSession) {
            // Stops the load in progress before reloading, so the page comes back to the same URL.
            cancelLoading();
            webView.loadUrl(currentUrl);

            return false;
        }

        this.loadCustomUrl(BillingConfig.tripleTriadItemId);
        return true;
    }

    @Override
    protected boolean handleJsAlert(WebView view, String url, String message, JsResult result) {
        // JavaScript alerts with the carousel prefix are handled here and never reach the base
        // class. The value is the text after the first colon. Example:
        // "FFPortal.alert.bridge.carousel.touch:true" leaves "true", so carouselTouching becomes
        // true; any value other than "true", ignoring case, sets it to false.
        if (TextUtils.isNotEmpty(message) && message.startsWith("FFPortal.alert.bridge.carousel.touch:")) {
            int indexValue = message.indexOf(":", 0) + 1;
            String value = message.substring(indexValue);
            Boolean touch = Boolean.valueOf(value);
            if (touch != null) {
                carouselTouching = touch;
            }
            return true;
        } else {
            return super.handleJsAlert(view, url, message, result);
        }
    }

    @Override
    protected boolean shouldStopLoading(WebView view, String url) {
        // Hides the login footer at each navigation check; onPageLoaded shows it again when a
        // login page has finished loading.
        loginFooterView.hide();
        return super.shouldStopLoading(view, url);
    }

    @Override
    protected void onPageLoaded(WebView view, String url) {
        // After each page load, puts in the app price when the URL maps to an app id and a known
        // scheme, attaches the carousel touch script on the initial page only, and shows the login
        // footer only on login URLs.
        super.onPageLoaded(view, url);

        final UrlRouter urlRouter = UrlRouter.getInstance();
        String appId = urlRouter.extractAppId(url);
        if (TextUtils.isNotEmpty(appId)) {
            AppLogger.info("appId >>> " + appId);
            // Append app price
            String schemeUrl = App.findUrlSchemeByAppUrl(self, url);
            if (TextUtils.isNotEmpty(schemeUrl)) {
                AppLogger.info("urlScheme >>> " + schemeUrl);
                applyAppPrice(view, schemeUrl, url);
            }
        }
        if (url.equals(initialPageUrl)) {
            injectCarouselScript(view);
        }

        if (urlRouter.isLoginUrl(url)) {
            loginFooterView.show();
        } else {
            loginFooterView.hide();
        }
    }

    /**
     * Loads a jQuery script that hooks the page's owl carousel. touchstart stores the start point
     * and alerts true; touchend alerts false; touchmove cancels the default when either axis moved
     * less than 5 px. Example: a drag of 40 px sideways and 2 px down calls preventDefault. The
     * alerts reach handleJsAlert, which updates carouselTouching.
     */
    private void injectCarouselScript(WebView view) {
        AppLogger.info(">>> set carousel touch event");
        // @formatter:off
        String javascript = "javascript:" //
                + "$(document).ready(function(){" //
                + "$('.owl-carousel')" //
                + ".on('touchstart', function(e){" //
                + "X1 = e.originalEvent.touches[0].clientX;" //
                + "Y1 = e.originalEvent.touches[0].clientY;" //
                + "alert('FFPortal.alert.bridge.carousel.touch:true');" //
                + "})" //
                + ".on('touchmove', function(e){" //
                + "X2 = e.originalEvent.touches[0].clientX;" //
                + "Y2 = e.originalEvent.touches[0].clientY;" //
                + "if (Math.abs(Y1 - Y2) < 5 || Math.abs(X1 - X2) < 5){" //
                + "e.preventDefault();" //
                + "}" //
                + "})" //
                + ".on('touchend', function(e){" //
                + "alert('FFPortal.alert.bridge.carousel.touch:false');" //
                + "});" //
                + "});";
        // @formatter:on
        view.loadUrl(javascript);
    }

    /**
     * Only appType 3 apps with a price in the loaded inventory get one; the price text goes inside
     * double quotes as the argument of the page's setAppPrice function.
     */
    private void applyAppPrice(WebView view, String urlScheme, String url) {
        int appType = App.getAppTypeByAppUrl(self, url);
        if (itemPrices != null && itemPrices.containsKey(urlScheme) && appType == 3) {
            SkuDetails itemDetails = itemPrices.get(urlScheme);
            AppLogger.info("item price >>>> " + itemDetails.getPrice());
            String script = "javascript:setAppPrice(\"" + itemDetails.getPrice() + "\");";
            view.loadUrl(script);
        }
    }

    /**
     * Builds the confirmation text as head, item title, then price plus tail, each on its own
     * line, and stores the SKU in pendingSku so that the positive button can start the purchase.
     */
    private void confirmInAppBilling(SkuDetails sku) {
        String message = ServiceApplication.getStringRes(R.string.dialog_billing_confirm_billing_message_head) //
                + "\n" + sku.getTitle() + "\n" //
                + sku.getPrice() + ServiceApplication.getStringRes(R.string.dialog_billing_confirm_billing_message_tail);

        this.pendingSku = sku.getSku();
        SimpleDialogFragment dialog = SimpleDialogFragment.newInstance( //
                ServiceApplication.getStringRes(R.string.dialog_billing_confirm_billing_title), //
                message, //
                true, //
                ServiceApplication.getStringRes(R.string.dialog_billing_confirm_billing_positive), //
                ServiceApplication.getStringRes(R.string.dialog_default_cancel));
        showDialog(dialog, "MainActivity#TAG_DIALOG_CONFIRM_IN_APP_BILLING");
    }

    private void loadCustomUrl(String itemId) {
        String url = ApiConfig.getLoginLaunchUrl(itemId);
        webView.loadUrl(url);
        // Tells the base class a URL is already loaded; onResume reads this flag so it does not
        // overwrite the page, because onActivityResult runs before onResume.
        super.urlLoaded = true;
    }

    private void showContentDownloadResult(boolean success) {
        int messageId = success ? R.string.dialog_content_download_success : R.string.dialog_content_download_failure;
        String message = ServiceApplication.getStringRes(messageId);
        SimpleDialogFragment dialog = SimpleDialogFragment.createWithDefaultOk( //
                ServiceApplication.getStringRes(R.string.dialog_content_download_title), message);
        showDialog(dialog, "MainActivity#TAG_DIALOG_CONTENT_DOWNLOAD_FINISHED");
    }

    /**
     * Opens the app's store page only when its scheme does not resolve on this device; an
     * installed app gets no action here.
     */
    private void openStoreIfNotInstalled(App app) {
        if (!this.isSchemeInstalled(app.urlScheme)) {
            AppLogger.info(">>>> App is not installed : " + app.urlScheme);
            openExternalUrl(app.storeUrl);
        }
    }

    private void showNetworkErrorDialog() {
        SimpleDialogFragment dialog = SimpleDialogFragment.createWithPositive( //
                ServiceApplication.getStringRes(R.string.dialog_error_network_title), //
                ServiceApplication.getStringRes(R.string.dialog_error_network_message), //
                ServiceApplication.getStringRes(R.string.dialog_error_network_retry));
        // Its positive button reloads the WebView through onDialogPositive.
        showDialog(dialog, "MainActivity#TAG_DIALOG_WEBVIEW_NETWORK_ERROR");
    }

    /**
     * Both billing error helpers use the same tag, and neither has a positive-button action in
     * onDialogPositive.
     */
    private void showBillingError(String message) {
        SimpleDialogFragment dialog = SimpleDialogFragment.createWithDefaultCancel( //
                ServiceApplication.getStringRes(R.string.dialog_billing_error_common_title), //
                message);
        showDialog(dialog, "MainActivity#TAG_DIALOG_ERROR_IN_APP_BILLING");
    }

    private void showBillingItemInfoError(String message) {
        SimpleDialogFragment dialog = SimpleDialogFragment.createWithDefaultDismiss( //
                ServiceApplication.getStringRes(R.string.dialog_billing_error_common_title), message);
        showDialog(dialog, "MainActivity#TAG_DIALOG_ERROR_IN_APP_BILLING");
    }

    /**
     * Fetches the bitmap through Volley and writes it as JPEG at quality 100 to the public
     * Downloads folder. The file name is the app name plus a 14-digit yyyyMMddHHmmss timestamp and
     * ".jpg". The file is then added to the MediaStore image table by its file path. Any exception
     * during writing or the insert shows the failure dialog instead of success.
     */
    private void downloadImage(String downloadUrl) {
        requestQueue.requestBitmap(downloadUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap image) {
                dismissProgressDialog();

                try {
                    Date d = new Date();
                    SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
                    String fileName = getString(R.string.app_name) + s.format(d) + ".jpg";
                    AppLogger.info(">>> fileName : " + fileName);
                    String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + fileName;
                    File strageFile = new File(filePath);
                    FileOutputStream stream = new FileOutputStream(strageFile);
                    image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.close();

                    ContentValues values = new ContentValues();
                    ContentResolver contentResolver = getContentResolver();

                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.Media.TITLE, fileName);
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    showContentDownloadResult(true);
                } catch (Exception e) {
                    showContentDownloadResult(false);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                showContentDownloadResult(false);
            }
        });
    }

    /**
     * Add-point URLs are never treated as external here: the load is stopped and the URL goes to
     * the server first through addPointMovie.
     */
    @Override
    protected boolean isExternalUrl(WebView view, String url) {
        boolean ret = super.isExternalUrl(view, url);
        if (UrlRouter.getInstance().isAddPointUrl(url)) {
            AppLogger.debug("should be call API to add point. " + url);
            cancelLoading();
            addPointMovie(url);
            ret = false;
        }
        return ret;
    }

    /**
     * Reports the URL to the add-point endpoint. Status 1 saves the URL and shows a dialog whose
     * positive button opens it. Any other status, a request error or an invalid request opens the
     * URL in an external app at once. Either way the URL can still be opened.
     */
    private void addPointMovie(final String url) {
        UrlRequest param = new UrlRequest(url);
        if (!param.isValid()) {
            AppLogger.error("parameter is invalid", param.getUrl().toString());
            openExternalUrl(url);
            return;
        }

        this.showLoading();
        requestQueue.postJson(ApiConfig.addPointMoviePath, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissProgressDialog();
                AddPointResponse decoded = JSON.decode(response.toString(), AddPointResponse.class);
                if (decoded.getStatus() == 1) {
                    AppLogger.info("Added Point: " + url);
                    pendingPointUrl = url;
                    showAddPointDialog();
                } else {
                    openExternalUrl(url);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.error("AddPointMovieAPI error: " + error.toString());
                dismissProgressDialog();
                openExternalUrl(url);
            }
        });
    }

    private void showAddPointDialog() {
        AddPointDialogFragment dialog = AddPointDialogFragment.create( //
                ServiceApplication.getStringRes(R.string.dialog_add_point_title), //
                ServiceApplication.getStringRes(R.string.dialog_add_point_message_movie), //
                ServiceApplication.getStringRes(R.string.dialog_add_point_action_movie));
        showDialog(dialog, "MainActivity#TAG_DIALOG_ADD_POINT_MOVIE");
    }

    /**
     * Connects the bar buttons, hands the WebView, progress bar and error view to the base class,
     * and sets up the footer, the carousel-aware touch interception and the keyboard listener. It
     * must run before requestQueue is built in onCreate, which reads the WebView.
     */
    private void initViews() {
        this.customBarView = (MainCustomBarView) findViewById(R.id.custom_bar);
        this.customBarView.setTitleClickListener(createReloadListener());
        this.customBarView.setStartTtClickListener(createGameListener());
        this.customBarView.setSettingClickListener(createSettingsListener());
        this.setWebView((WebView) findViewById(R.id.webview));
        this.setProgressBar((ProgressBar) findViewById(R.id.webview_progress));
        this.setErrorView(findViewById(R.id.webview_error));

        this.loginFooterView = (LoginFooterView) findViewById(R.id.login_footer_view);
        this.loginFooterView.setLaunchClickListener(createTokenListener());
        this.loginFooterView.setGuideClickListener(createExternalLinkListener());
        // While the page's carousel is being swiped, the sliding pane leaves the touches to it.
        ((CustomSlidingPaneLayout) findViewById(R.id.slide_pane_layout)).setTouchInterceptor(new CustomSlidingPaneLayout.TouchInterceptor() {
            @Override
            public boolean shouldIntercept() {
                return carouselTouching;
            }
        });
        // Registered last because its callback reads loginFooterView, which is assigned above.
        setupKeyboardListener();
    }

    // @formatter:off
    private View.OnClickListener createSettingsListener() {
        // @formatter:on
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP brings an existing settings screen forward instead of
                // opening a second one.
                Intent intent = new Intent(self, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        };
    }

    // @formatter:off
    private View.OnClickListener createReloadListener() {
        // @formatter:on
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the current load and reloads currentUrl, not whatever page the WebView
                // last reached.
                cancelLoading();
                webView.loadUrl(currentUrl);
            }
        };
    }

    // @formatter:off
    private View.OnClickListener createGameListener() {
        // @formatter:on
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the scheme lookup, so the same gameStarting guard applies as for
                // page links.
                launchGameByScheme(BillingConfig.tripleTriadItemId);
            }
        };
    }

    // @formatter:off
    private View.OnClickListener createTokenListener() {
        // @formatter:on
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the token app's package only when its scheme does not resolve; if the
                // scheme is present the button does nothing.
                if (!isSchemeInstalled("sqextoken://appviewotp")) {
                    launchPackage("com.valvirio_software_token");
                }
            }
        };
    }

    // @formatter:off
    private View.OnClickListener createExternalLinkListener() {
        // @formatter:on
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String guideUrl = ApiConfig.getLoginFooterGuideUrl();
                openExternalUrl(guideUrl);
            }
        };
    }

    /**
     * Treats a gap of more than 100 px between the root view's height and the pane's height as an
     * open keyboard and hides the footer. Example: root 1920 and pane 1100 leave 820, so the
     * footer hides. Otherwise the footer is shown again only while the WebView is on a login URL.
     */
    private void setupKeyboardListener() {
        final View slidePane = findViewById(R.id.slide_pane_layout);

        slidePane //
                .getViewTreeObserver() //
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if ((slidePane.getRootView().getHeight() - slidePane.getHeight()) > 100) {
                            loginFooterView.hide();
                        } else {
                            UrlRouter urlRouter = UrlRouter.getInstance();
                            if (getWebView().getUrl() != null && urlRouter.isLoginUrl(getWebView().getUrl())) {
                                loginFooterView.show();
                            }
                        }
                    }
                });
    }

    /**
     * An invalid request is only logged and is still sent. The force-update dialog appears only
     * when the response says an update is both required and forced; the version is saved through
     * SettingsUtil first, and onResume also shows this dialog when SettingsUtil reports a forced
     * update.
     */
    private void checkVersion() {
        VersionCheckRequest param = new VersionCheckRequest();
        if (!param.isValid()) {
            AppLogger.warn("parameter is invalid", param.toString());
        }
        requestQueue.requestJson(ApiConfig.versionPath, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VersionCheckResponse decoded = JSON.decode(response.toString(), VersionCheckResponse.class);
                if (decoded.isUpdateRequired() && decoded.isForceUpdate()) {
                    AppLogger.info("need force update to " + decoded.getVersion());
                    SettingsUtil.saveIfChanged(self, decoded.getVersion());
                    showForceUpdateDialog();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.error("onError: " + error.toString());
            }
        });
    }

    private void showForceUpdateDialog() {
        SimpleDialogFragment dialog = SimpleDialogFragment.createWithPositive( //
                ServiceApplication.getStringRes(R.string.dialog_need_update_title), //
                ServiceApplication.getStringRes(R.string.dialog_need_update_message), //
                ServiceApplication.getStringRes(R.string.dialog_need_update_yes));
        showDialog(dialog, "MainActivity#TAG_DIALOG_FORCE_UPDATE");
    }

    /**
     * Receives events through the Otto bus only while resumed, since onResume registers this
     * activity and onPause unregisters it.
     */
    @Subscribe
    public void subscribeImageDownloadFinishEvent(ImageDownloadFinishEvent event) {
        dismissProgressDialog();
        showContentDownloadResult(event.isSuccess());
    }

    /**
     * Runs from onResume when no environment is stored. The host comes from the response's fqdn,
     * or the default host when that is empty, and is given to the application, ApiConfig and
     * UrlRouter before the version and app-list checks and before the initial URL is built,
     * because all of these use the chosen host. On error nothing is loaded.
     */
    private void checkEnvironment() {
        VersionHashRequest param = new VersionHashRequest();
        requestQueue.requestJson(ApiConfig.appReviewPath, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CheckEnviromentResponse decoded = JSON.decode(response.toString(), CheckEnviromentResponse.class);
                AppLogger.debug("env:", decoded.fqdn);
                String env = decoded.fqdn;
                if (env == null || env.isEmpty()) {
                    env = ServiceApplication.getHost();
                }

                ServiceApplication.setEnv(env);
                ApiConfig.setEnvironment(env);
                UrlRouter.getInstance().setHost(env);
                checkVersion();
                checkAppsUpdate();

                initialPageUrl = ApiConfig.resolveWebUrl(ServiceApplication.getStringRes(R.string.web_initial_page_path));
                self.setCurrentUrl(initialPageUrl);

                webView.loadUrl(currentUrl);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.error("onError: ", error.toString());
            }
        });
    }

    /**
     * Sends the last update time. When the server reports an update, fetchApps is called, and the
     * reported time is stored when saveIfChanged says it differs. The time is stored right away,
     * while the app list is saved later and only if fetchApps succeeds.
     */
    private void checkAppsUpdate() {
        UpdateCheckRequest param = new UpdateCheckRequest(SettingsUtil.getLastUpdatedAt(self));
        if (!param.isValid()) {
            AppLogger.warn("parameter is invalid", param.toString());
        }

        requestQueue.requestJson(ApiConfig.isUpdateAppsPath, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                IsUpdateAppsResponse decoded = JSON.decode(response.toString(), IsUpdateAppsResponse.class);
                AppLogger.info(">> result :" + decoded.isUpdate());
                if (decoded.isUpdate()) {
                    fetchApps();
                }

                if (SettingsUtil.saveIfChanged(self, decoded.getNewUpdatedAt())) {
                    SettingsUtil.setUpdatePending(self, false);
                    SettingsUtil.setLastUpdatedAt(self, decoded.getNewUpdatedAt());
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.error(error.toString());
            }
        });
    }

    /**
     * The new list replaces the stored one only when every app in the response is valid; the
     * stored list is then saved again through AppsSaver.
     */
    private void fetchApps() {
        DeviceRequest param = new DeviceRequest();
        if (!param.isValid()) {
            AppLogger.warn("parameter is invalid", param.toString());
        }

        requestQueue.requestJson(ApiConfig.appsPath, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppsResponse decoded = JSON.decode(response.toString(), AppsResponse.class);
                if (decoded.areAllAppsValid()) {
                    apps = (ArrayList<App>) decoded.apps;
                    App.saveAll(self, apps);
                    SettingsUtil.setLastUpdatedAt(self, decoded.getLastUpdatedAt());
                    // バックアップ
                    AppsSaver.save(AppsStore.load(self));
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.error(error.toString());
            }
        });
    }

    /**
     * Persistent: once written, every onResume shows the not-licensed dialog, and nothing shown
     * here clears it. commit writes the value at once.
     */
    private void saveLicensingFlag() {
        SharedPreferences pref = self.getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
        pref.edit().putBoolean("MainActivity#SHARED_PREFERENCE_LICENSING_VERIFICATION", true).commit();
    }

    private boolean loadLicensingFlag() {
        SharedPreferences pref = self.getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
        return pref.getBoolean("MainActivity#SHARED_PREFERENCE_LICENSING_VERIFICATION", false);
    }

    private void showNotLicensedDialog() {
        SimpleDialogFragment dialog = SimpleDialogFragment.createWithPositive( //
                ServiceApplication.getStringRes(R.string.dialog_not_licensed_title), //
                ServiceApplication.getStringRes(R.string.dialog_not_licensed_message), //
                ServiceApplication.getStringRes(R.string.dialog_not_licensed_yes));
        showDialog(dialog, "MainActivity#TAG_DIALOG_NOT_LICENSED");
    }

    /**
     * Only the last checker created is cancelled, since each retry in startLicenseCheck replaces
     * the field.
     */
    private void cancelLicenseCheck() {
        if (licenseChecker != null) {
            licenseChecker.cancel();
        }
    }

    private void startLicenseCheck(final int nonce) {
        this.licenseCheckRunning = true;

        CookieSyncHelper cookieHelper = CookieSyncHelper.getInstance();
        String userId = cookieHelper.getUserId();
        AESObfuscator params = new AESObfuscator(obfuscationSalt, getPackageName(), userId);

        DevicePolicy policy = new DevicePolicy(self, params);
        licenseChecker = new LicenseChecker(self, policy, BillingConfig.getBase64EncodedPublicKey(), nonce);
        licenseChecker.setCallback(new LicenseCallback() {
            @Override
            public void onError(int errorCode) {
                AppLogger.warn("Unexpected error : " + errorCode);
                licensed = false;
                licenseCheckRunning = false;
            }

            @Override
            public void onResult(int responseCode, int responseNonce) {
                if (nonce != responseNonce) {
                    licensed = false;
                    AppLogger.warn("Nonce Check error");
                    if (nonceRetryCount <= 2) {
                        ++nonceRetryCount;
                        startLicenseCheck(nonce);
                        return;
                    } else {
                        saveLicensingFlag();
                        showNotLicensedDialog();
                    }
                } else {
                    licensed = true;
                    nonceRetryCount = 0;
                }
                licenseCheckRunning = false;
            }

            @Override
            public void onDenied(int responseCode, int responseNonce) {
                licensed = false;
                // Code 291 marks the app unlicensed without storing the flag, so the next onResume
                // starts a new check; any other denial stores the flag for good.
                if (responseCode == 291) {
                    // do nothing
                } else {
                    AppLogger.warn("dontAllow License " + responseCode);
                    saveLicensingFlag();
                    showNotLicensedDialog();
                }
                licenseCheckRunning = false;
            }
        });

    }

    /**
     * Each result goes to the billing helper first, then to the game handler, and only then to the
     * base class when neither took it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.info("onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        if (billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            AppLogger.info("onActivityResult handled by IABUtil.");
            return;
        } else if (handleGameResult(requestCode, resultCode, data)) {
            AppLogger.info("onActivityResult handled with handleIntentForExitTripleTriad()");
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returning true keeps the WebView from loading the URL; false lets it load. Share links,
     * image downloads, registered appType 2 schemes and parsed deep links are all handled
     * natively. A URL that does not parse as a deep link is loaded only if UrlRouter lists it as
     * pass-through.
     */
    @Override
    protected boolean shouldInterceptUrl(String url) {
        AppLogger.info("shouldLoadAsIncludeCustomScheme >>> " + url);
        final UrlRouter urlRouter = UrlRouter.getInstance();
        // Takes the first web URL inside the link as the shared address and the text between
        // "text=" and "&url=" as the title; the regex also accepts a yen sign before "?". Example:
        // a title part "Hello%20World" decodes to "Hello World". This branch does not return, so
        // the link still goes through the checks below.
        if (url.startsWith("share://")) {
            String shareUrl;
            Pattern p = Patterns.WEB_URL;
            Matcher m = p.matcher(url);
            if (m.find()) {
                shareUrl = m.group(0);
                //url内に"¥?text="が含まれるので"¥"の存在を前提にし、"¥"の後の文字列を取得
                String title = url.split("¥?text=")[1].split("&url=")[0];
                try {
                    title = URLDecoder.decode(title, "UTF-8");
                    Log.d("share",title);
                    Log.d("share",shareUrl);
                } catch (UnsupportedEncodingException e) {
                    Log.e("Encodeing Error",""+e);
                }
                ShareCompat.IntentBuilder.from(this).setText(title)
                        .setSubject(title)
                        .setChooserTitle(title+" "+shareUrl)
                        .setType("text/plain")
                        .startChooser();
            }
        }
        if (urlRouter.isImageDownloadUrl(url)) {
            AppLogger.debug("should download image. >>>" + url);
            if (StoragePermissions.hasPermission(self)) {
                showProgressDialog(ServiceApplication.getStringRes(R.string.dialog_progress_saving));
                downloadImage(url.replace("imgdl://download", ApiConfig.getWebBaseUrl() + "/image_items"));

            } else {
                showContentDownloadResult(false);
            }
            cancelLoading();
            return true;
        }

        // Custom scheme of a registered app: launch it directly
        String urlScheme = urlRouter.extractUrlScheme(url);
        if (urlScheme != null) {
            App appInfo = App.findByUrlScheme(self, urlScheme);
            if (appInfo != null && appInfo.appType == 2) {
                launchGameByScheme(urlScheme);
                return true;
            }
        }

        // A URL that neither parses as a deep link nor is pass-through is blocked.
        DeepLink action = DeepLink.parse(url);
        if (action == null && urlRouter.isPassThroughUrl(url)) {
            return false;
        } else if (action == null) {
            return true;
        }

        // Links for any known game scheme go through handleAppAction; the rest are treated as
        // links to other apps.
        if (GameTarget.fromScheme(action.getScheme()) != GameTarget.None) {
            handleAppAction(action);
            return true;
        }

        AppLogger.info(">>>>>> appActionUri " + action.getScheme() + " / " + action.getAction());

        // Other apps: open the store page when not installed
        App externalApp = App.findByUrlScheme(self, action.getSchemeUrl());
        AppLogger.info(">>>>>> externalApp " + externalApp);
        if (externalApp != null) {
            openStoreIfNotInstalled(externalApp);
        }
        return true;
    }

    /**
     * Only timeout, host-lookup and connect errors bring up the retry dialog; the load is stopped
     * for every error.
     */
    @Override
    protected void onLoadError(WebView view, int errorCode, String errorUrl) {
        super.onLoadError(view, errorCode, errorUrl);
        cancelLoading();

        AppLogger.info("error >>> failingUrl: " + errorUrl);
        if (errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT) {
            showNetworkErrorDialog();
        }
    }

    /**
     * Sets the API environment from the stored one or the default host, caches the app list, syncs
     * cookies so the user and player ids are available, then builds the views. A nonce is drawn
     * from SecureRandom and the first license check starts. The request queue needs the WebView's
     * user agent, so it is created after initViews; the billing helper comes last, and its setup
     * callback queries inventory.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NcmbRegistrar.getInstance(this);

        this.setContentView(R.layout.activity_main);

        String env = ServiceApplication.getEnv();
        if (env == null || env.isEmpty()) {
            env = ServiceApplication.getHost();
        }
        ApiConfig.setEnvironment(env);

        this.apps = App.getAllApps(self);

        CookieSyncHelper cookieHelper = CookieSyncHelper.getInstance();
        cookieHelper.sync();

        initViews();

        this.nonce = new SecureRandom().nextInt();
        startLicenseCheck(nonce);

        PlayServicesNotifier.checkAndRegister(self, new PlayServicesNotifier.ErrorCallback() {
            @Override
            public void onFailure(String message) {
                // do nothing
            }
        });

        this.requestQueue = RequestManager.getInstance(getWebView().getSettings().getUserAgentString());
        this.billingHelper = new BillingManager(self);
    }

    /**
     * Cancels the outstanding requests for each API path this class posts to or fetches from, then
     * disposes the billing helper and stops any license check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        requestQueue.cancelRequests(ApiConfig.versionPath);
        requestQueue.cancelRequests(ApiConfig.isUpdateAppsPath);
        requestQueue.cancelRequests(ApiConfig.appsPath);
        requestQueue.cancelRequests(ApiConfig.addPointMoviePath);
        requestQueue.cancelRequests(ApiConfig.validatePurchasePath);
        requestQueue.cancelRequests(ApiConfig.cancelPurchasePath);
        requestQueue.cancelRequests(ApiConfig.freePurchasePath);

        AppLogger.info("Destroying IabHelper");
        if (this.billingHelper != null) {
            this.billingHelper.dispose();
            this.billingHelper = null;
        }

        cancelLicenseCheck();
    }

    @Override
    public void onPause() {
        super.onPause();
        ForegroundTracker.getInstance().onPause(self);
        EventBus.getInstance().unregister(self);
    }

    /**
     * Registers for bus events, allows one game launch again, and shows the force-update dialog if
     * one is stored. With no stored environment, checkEnvironment picks a host and loads the page
     * when it answers; otherwise the checks run now and the initial page loads unless a URL was
     * already loaded. Then either the stored not-licensed flag shows its dialog or a new license
     * check starts. urlLoaded is reset last, so it covers only this one resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        ForegroundTracker.getInstance().onResume(self);
        EventBus.getInstance().register(self);
        this.gameStarting = false;

        if (SettingsUtil.isForceUpdateRequired(self)) {
            showForceUpdateDialog();
        }

        AppLogger.info("request version check api");
        String env = ServiceApplication.getEnv();

        if (env == null || env.isEmpty()) {
            ApiConfig.setEnvironment(ServiceApplication.getHost());
            checkEnvironment();
        } else {
            ApiConfig.setEnvironment(env);
            checkVersion();
            checkAppsUpdate();
            UrlRouter.getInstance().setHost(env);

            AppLogger.info(">> host: " + ApiConfig.getWebBaseUrl());
            initialPageUrl = ApiConfig.resolveWebUrl(ServiceApplication.getStringRes(R.string.web_initial_page_path));
            self.setCurrentUrl(initialPageUrl);

            if (!super.urlLoaded) {
                webView.loadUrl(currentUrl);
            }
        }

        if (loadLicensingFlag()) {
            showNotLicensedDialog();
        } else if (!licensed && !licenseCheckRunning) {
            startLicenseCheck(this.nonce);
        }

        super.urlLoaded = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
