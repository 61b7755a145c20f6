/*
 * Shows the license page bundled in the app's assets in a WebView with JavaScript turned off. The
 * back key and the action bar's home button both return to SettingActivity with a closing
 * animation and finish this screen.
 */
package com.valvirio.ffportal.googleplay.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valvirio.ffportal.googleplay.R;

public class LicenseActivity extends BaseActivity {
    private final LicenseActivity self = this;
    
    private void returnToSettings() {
        Intent intent = new Intent(self, SettingActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing SettingActivity forward and removes the
        // screens above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        startActivity(intent);
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
        finish();
    }
    
    @Override
    public void onBackPressed() {
        returnToSettings();
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        
        WebView webview = (WebView)this.findViewById(R.id.license_view);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webview.loadUrl("file:///android_asset/licenses.html");
        
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow arrives as android.R.id.home and is handled like the back key.
        if (item.getItemId() == android.R.id.home) {
            returnToSettings();
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
}
