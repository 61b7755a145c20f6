/*
 * Checks that Google Play services is usable and, if it is, runs NCMB device registration on an
 * AsyncTask; otherwise it logs a warning and passes a user-facing message to an optional callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.valvirio.ffportal.googleplay.ServiceApplication;

public class PlayServicesNotifier {

    public static void registerInBackground() {
        // デバイス登録実行
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The task always returns an empty string, so onPostExecute logs only the prefix;
                // the registration outcome arrives through NcmbRegistrar's bus event.
                registerWithNcmb(ServiceApplication.getAppContext());
                return "";
            }

            @Override
            protected void onPostExecute(String msg) {
                AppLogger.logDebug("msg : " + msg);
            }
        }.execute(null, null, null);
    }

    public static void checkAndRegister(Activity activity, ErrorCallback callback) {
        if (isPlayServicesAvailable(activity)) {
            registerInBackground();
        } else {
            // APKが無い、バージョンが古い台数
            AppLogger.logWarning("No valid Google Play Services APK found.");
            // The callback is optional; passing null skips the message.
            if (callback != null) {
                callback.onFailure("ご利用の端末ではプッシュ通知を利用することができません。");
            }
        }
    }

    public static boolean isPlayServicesAvailable(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // A recoverable problem shows the library's error dialog, with 9000 as the request
                // code the activity receives back; both failure branches return false.
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        9000).show();
            } else {
                AppLogger.logWarning("This device is not supported.");
            }
            return false;
        }
        return true;
    }

    private static void registerWithNcmb(Context context) {
        NcmbRegistrar.getInstance(context).register();
    }

    public interface ErrorCallback {
        public void onFailure(String message);
    }

}
