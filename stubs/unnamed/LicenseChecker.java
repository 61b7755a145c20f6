package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the licensing library's checker (not on Maven Central). Its licence server is a
 * stand-in that always answers "not licensed": the policy records the answer and the callback
 * hears dontAllow. Both forms answer on the main looper, after the caller's thread went on (the
 * library answers when the server's reply comes). The portal's form (a nonce, setCallback starting
 * the check, cancel) answers onDenied(NOT_LICENSED, nonce) unless cancel came first.
 */
public class LicenseChecker {
    /** The stand-in server's answer to every check. */
    private static final int SERVER_ANSWER = DevicePolicy.NOT_LICENSED;

    private final DevicePolicy policy;

    private final int nonce;
    private boolean cancelled;

    public LicenseChecker(Context context, DevicePolicy policy, String encodedPublicKey) {
        this(context, policy, encodedPublicKey, 0);
    }

    public LicenseChecker(Context context, DevicePolicy policy, String encodedPublicKey, int nonce) {
        this.policy = policy;
        this.nonce = nonce;
    }

    public void setCallback(final LicenseCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                policy.processServerResponse(SERVER_ANSWER);
                if (policy.allowAccess()) {
                    callback.onResult(DevicePolicy.LICENSED, nonce);
                } else {
                    callback.onDenied(SERVER_ANSWER, nonce);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                policy.processServerResponse(SERVER_ANSWER);
                if (policy.allowAccess()) {
                    callback.allow(DevicePolicy.LICENSED);
                } else {
                    callback.dontAllow(SERVER_ANSWER);
                }
            }
        });
    }
}
