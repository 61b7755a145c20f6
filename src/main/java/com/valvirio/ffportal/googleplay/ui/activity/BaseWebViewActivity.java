/*
 * Base screen for activities that show web pages in a WebView. Subclasses hand over their WebView,
 * error view and progress bar through the setters, and override the protected hooks to intercept
 * URLs, stop loads, handle alerts or react to pages that loaded or failed. A target URL from the
 * launching intent is stored as pending in onCreate or onNewIntent, and is only acted on in the
 * next onResume, where it is opened externally or loaded, then cleared. The WebViewClient carries
 * a failing URL and an error flag from the error callback to the page-finished callback to choose
 * between the error view and reporting a loaded page, while cookie syncing and WebView timers
 * follow the activity's resume and pause.
 */
package com.valvirio.ffportal.googleplay.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valvirio.ffportal.googleplay.ServiceApplication;

import unnamed.ApiConfig;
import unnamed.AppBuildInfo;
import unnamed.AppLogger;
import unnamed.TextUtils;
import unnamed.UrlPolicy;

public abstract class BaseWebViewActivity extends BaseActivity {
    private final BaseWebViewActivity self = this;
    
    /**
     * Set through setWebView; onResume and onPause use it directly, so it must be set before the
     * activity resumes.
     */
    protected WebView webView;
    
    /**
     * While this is null, showError and hideError do nothing and the WebView stays visible even
     * after a failed load.
     */
    protected View errorView;
    
    protected ProgressBar progressBar;
    
    /**
     * Becomes true in onResume once a pending URL has been handled, whether it was loaded here or
     * opened externally.
     */
    protected boolean urlLoaded = false;
    
    /**
     * Set by cancelLoading and cleared at the next page start; while true, a finished page is not
     * reported through onPageLoaded.
     */
    protected boolean stopped = false;
    
    /**
     * URL waiting for the next onResume; null means there is nothing to load.
     */
    protected String pendingUrl;
    
    protected String currentUrl;
    
    /**
     * Returns the same settings object so the call can be chained.
     */
    private static WebSettings disableSavePassword(WebSettings settings) {
        settings.setSavePassword(false);
        
        return settings;
    }
    
    public WebView getWebView() {
        return webView;
    };
    
    /**
     * An intent without extras, or with a missing or empty target URL, leaves any earlier pending
     * URL as it was.
     */
    protected void handleIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        String targetUrl = intent.getStringExtra("BaseWebViewActivity#ARGS_KEY_TARGET_URL");
        if (TextUtils.isNotEmpty(targetUrl)) {
            AppLogger.log("set Intent TargetUrl >>> " + targetUrl);
            setPendingUrl(targetUrl);
        }
    };
    
    /**
     * Called from onReceivedError; the client passes the failing URL as the third argument, not
     * the error description.
     */
    protected void onLoadError(WebView view, int errorCode, String description) {};
    
    /**
     * Called only when a page finishes without a recorded error and without cancelLoading having
     * run since its start.
     */
    protected void onPageLoaded(WebView view, String Url) {};
    
    protected void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    };
    
    protected void setErrorView(View errorView) {
        this.errorView = errorView;
    };
    
    protected void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    };
    
    protected void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    };
    
    protected void setStopped(boolean stopped) {
        this.stopped = stopped;
    };
    
    protected void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    };
    
    /**
     * Returning true cancels the navigation in shouldOverrideUrlLoading before the external-URL
     * check; the default lets every URL through.
     */
    protected boolean shouldInterceptUrl(String url) {
        return false;
    };
    
    /**
     * Checked at each page start; returning true stops the load before the progress bar is shown
     * or the error state is touched.
     */
    protected boolean shouldStopLoading(WebView view, String url) {
        return false;
    };
    
    /**
     * failingUrl and urlErrored are state shared by these callbacks: onReceivedError sets them,
     * and the following onPageFinished reads them to decide which view to show.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        private String failingUrl;
        
        private boolean urlErrored = false;
        
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        };
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppLogger.log("onPageFinished :" + url);
            
            hideProgress();
            
            // A page that finishes with this data URL is shown as an error whatever the error
            // state, and the flag is left unreset.
            if (TextUtils.isEqual("data:text/html,chromewebdata", url)) {
                showError();
                return;
            }
            
            // Example: a load of page X fails, so onReceivedError stores X; when onPageFinished
            // then arrives for X, the error view is shown instead of the page.
            if (TextUtils.isEqual(failingUrl, url)) {
                AppLogger.log(" is failing url >>> " + url);
                showError();
            } else {
                // Only a load with no error and no cancellation hides the error view, runs the
                // subclass hook and flushes cookies.
                if (!urlErrored && !isStopped()) {
                    hideError();
                    self.onPageLoaded(view, url);
                    CookieSyncManager.getInstance().sync();
                }
            }
            
            // Clears the flag so the next page starts fresh; failingUrl itself stays until a later
            // clean page start or a new navigation.
            urlErrored = false;
        };
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            
            AppLogger.log("onPageStarted : " + url);
            
            if (shouldStopLoading(view, url)) {
                view.stopLoading();
                return;
            }
            
            // failingUrl is kept while an error is pending, so the finish that follows the error
            // still matches it.
            if (!urlErrored) {
                failingUrl = null;
            }
            
            // A new page start undoes an earlier cancelLoading.
            setStopped(false);
            showProgress();
            super.onPageStarted(view, url, favicon);
        };
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            AppLogger.log("onReceivedError", description);
            
            super.onReceivedError(view, errorCode, description, failingUrl);
            // These two values are what onPageFinished later checks.
            urlErrored = true;
            this.failingUrl = failingUrl;
            showError();
            self.onLoadError(view, errorCode, failingUrl);
        };
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request instead of continuing to load.
            handler.cancel();
        };
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLogger.log("shouldOverrideUrlLoading : " + url);
            
            // A new navigation clears any error left from the previous page.
            urlErrored = false;
            failingUrl = null;
            
            if (shouldInterceptUrl(url)) {
                view.stopLoading();
                return true;
            }
            
            // URLs that UrlPolicy does not allow are kept out of the WebView and handed to
            // openExternalUrl.
            if (isExternalUrl(view, url)) {
                view.stopLoading();
                self.openExternalUrl(url);
                return true;
            } else {
                // Falling back to the default lets the WebView load allowed URLs itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    };
    
    protected boolean isExternalUrl(WebView view, String url) {
        return !UrlPolicy.getInstance().isAllowedUrl(url);
    };
    
    /**
     * Returning true consumes the alert; the chrome client then cancels the JsResult and no dialog
     * is shown.
     */
    protected boolean handleJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    };
    
    protected void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    };
    
    protected void showError() {
        if (errorView != null) {
            AppLogger.log("showError");
            webView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    };
    
    protected void hideError() {
        if (errorView != null) {
            AppLogger.log("hideError");
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    };
    
    protected boolean isStopped() {
        return stopped;
    };
    
    /**
     * Must be called with the activity's WebView before anything is loaded; it installs both
     * clients, so the error tracking and hooks above only work on a view set here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setWebView(WebView webView) {
        this.webView = webView;
        this.webView.setWebViewClient(webViewClient);
        this.webView.setWebChromeClient(chromeClient);
        
        WebSettings settings = webView.getSettings();
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        
        settings.setSaveFormData(false);
        disableSavePassword(settings);
        settings.setUserAgentString(ApiConfig.appendUserAgent(settings.getUserAgentString()));
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        // Removes any JavaScript interface registered under this name so pages cannot reach it.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        
        // Forces software rendering for this WebView.
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
    }
    
    // ///////////////////////////////////////////
    // destroyWebView
    // ///////////////////////////////////////////
    protected void destroyWebView() {
        // Safe to call more than once before the view is set, because a null view ends the call
        // here.
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.clearCache(true);
        unregisterForContextMenu(webView);
        // Destroy only after the zoom controls have timed out
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        // The removal runs later on the main thread; for example, with a 3000 ms zoom controls
        // timeout the view is destroyed after 3100 ms.
        new Handler(self.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup vg = (ViewGroup)webView.getParent();
                if (vg != null) {
                    vg.removeView(webView);
                }
                webView.destroy();
                // Cleared so that later null checks, such as in onBackPressed, skip the destroyed
                // view.
                webView = null;
            }
        }, zoomControlsTimeout + 100);
    }
    
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Refuses geolocation to any origin that asks, without remembering the refusal.
            callback.invoke(origin, false, false);
        }
        
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // When the hook handles the alert, the result is cancelled and true stops the default
            // dialog.
            if (handleJsAlert(view, url, message, result)) {
                result.cancel();
                return true;
            }
            
            return super.onJsAlert(view, url, message, result);
        }
    };
    
    /**
     * Setting stopped keeps the following onPageFinished from hiding the error view or reporting a
     * load.
     */
    protected void cancelLoading() {
        webView.stopLoading();
        
        setStopped(true);
    };
    
    // ////////////////////////////////////////////////////////////////
    // overrides Activity's methods
    // ////////////////////////////////////////////////////////////////
    
    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and only leaves the activity when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class has already decided to finish, all WebView and cookie setup is
        // skipped.
        if (isFinishing()) {
            return;
        }
        // In debug builds a missing INTERNET permission throws a SecurityException here.
        if (AppBuildInfo.isDebug()) {
            getApplicationContext().enforceCallingOrSelfPermission(Manifest.permission.INTERNET,
                    "need permission: INTERNET");
        }
        
        // Only records the target URL; loading waits until onResume.
        handleIntent(getIntent());

        CookieSyncManager.createInstance(ServiceApplication.getAppContext());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().removeExpiredCookie();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        destroyWebView();
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        handleIntent(intent);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers pauses timers for all WebViews in the process, not only this one.
        this.webView.pauseTimers();
        this.webView.onPause();
        CookieSyncManager.getInstance().stopSync();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        CookieSyncManager.getInstance().startSync();
        this.webView.resumeTimers();
        this.webView.onResume();
        
        // The pending URL is used once and cleared, so later resumes do not reload it.
        if (pendingUrl != null) {
            if (isExternalUrl(webView, pendingUrl)) {
                webView.stopLoading();
                openExternalUrl(pendingUrl);
            } else {
                webView.loadUrl(pendingUrl);
            }
            setPendingUrl(null);
            urlLoaded = true;
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
}
