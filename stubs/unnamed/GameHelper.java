package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

/**
 * Stand-in for the Play Games sign-in helper (a sample, not a library): owns one API client, signs
 * in on start or on request, and tells its listener when the player is signed in or out.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public interface Listener {
        void onSignedIn();
        void onSignedOut();
    }

    private final GoogleApiClient client;
    private Listener listener;
    private boolean debugLog;

    public GameHelper(Activity activity, int clientsToUse) {
        client = new GoogleApiClient.Builder(activity).addApi(Plus.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setup(Listener listener) {
        this.listener = listener;
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public void onStart(Activity activity) {
        client.connect();
    }

    public void onStop() {
        client.disconnect();
    }

    public void signIn() {
        client.connect();
    }

    public void signOut() {
        client.disconnect();
        if (listener != null) listener.onSignedOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (debugLog) Log.d("GameHelper", "signed in as " + client.getAccountName());
        if (listener != null) listener.onSignedIn();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (debugLog) Log.d("GameHelper", "sign-in failed: " + result);
    }
}
