/*
 * Holds a separate GoogleApiClient with only the Plus API, bound to AppController's activity.
 * MultiplayerRoomManager connects it after sign-in and disconnects it in its own disconnect. When
 * a connection fails with a resolution, the resolution screen is launched with request code 9500.
 */
package unnamed;

import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

public class PlusSignInClient extends BaseComponent implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mClient = null;
    private ConnectionResult mConnectionResult = null;
    private String mAccountName = null;

    public PlusSignInClient() {
        FragmentActivity activity = AppController.getContext().getActivity();
        mClient = new GoogleApiClient.Builder(activity)
                .addApi(Plus.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public void connect() {
        mClient.connect();
    }

    public void disconnect() {
        mClient.disconnect();
    }

    public String getAccountName() { return  mAccountName; }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult != null && connectionResult.hasResolution()) {
            try {
                // The resolution is launched only while an app context exists to supply the
                // activity.
                if (AppController.getContext() != null) {
                    connectionResult.startResolutionForResult(AppController.getContext().getActivity(), 9500);
                }
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, the connection is simply tried again.
                mClient.connect();
            }
        }
        // The result is stored in every case, including a null result or one without a resolution.
        this.mConnectionResult = connectionResult;
    }

    @Override
    public void onConnectionSuspended(int i) {
    }
}
