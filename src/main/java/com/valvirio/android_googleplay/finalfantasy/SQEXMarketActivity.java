package com.valvirio.android_googleplay.finalfantasy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;
import com.valvirio.ffportal.googleplay.R;

import unnamed.ApiRequest;
import unnamed.ConfigProvider;
import unnamed.Messages;
import unnamed.SdkSettings;
import unnamed.SessionController;

/**
 * The Java-engine game's launcher, as the portal's GameTarget names it: runs the market SDK's
 * session chain, then opens the game activity and closes; a failed step shows its error.
 */
public class SQEXMarketActivity extends Activity implements ConfigProvider, SessionController.Callback
{
    private SessionController session;
    private String sessionValue;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        session = new SessionController(this, SdkSettings.getInstance(this, this));
        startWhenReady(new Handler());
    }

    // startSession returns silently until the SDK's settings have loaded, so it is tried again.
    private void startWhenReady(final Handler handler)
    {
        if (session.isNetworkReady())
            session.startSession(this);
        else
            handler.postDelayed(new Runnable() {
                public void run() { startWhenReady(handler); }
            }, 100L);
    }

    // The chain reached its end (app check passed, or a stored key was still valid).
    public void onError()
    {
        startActivity(new Intent(this, main.class));
        finish();
    }

    public void onStep(ApiRequest request, boolean completed)
    {
        new AlertDialog.Builder(this).setTitle(Messages.getErrorTitle()).setMessage(request.getMessage())
            .setPositiveButton(Messages.closeLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) { finish(); }
            }).setCancelable(false).show();
    }

    public String getAuthority() { return getString(R.string.market_authority); }

    public String getAppKey() { return getString(R.string.market_app_key); }

    public String getClientId() { return getString(R.string.market_client_id); }

    public String getSecret() { return getString(R.string.market_secret); }

    public int getVersion() { return getResources().getInteger(R.integer.market_version); }

    public String getRegion() { return getString(R.string.market_region); }

    public void setSessionValue(String value) { sessionValue = value; }
}
