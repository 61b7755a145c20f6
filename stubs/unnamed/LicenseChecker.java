package unnamed;

import android.content.Context;

/**
 * Stand-in for the licensing library's checker (not on Maven Central). Its licence server is a
 * stand-in that always answers "not licensed": the policy records the answer and the callback
 * hears dontAllow.
 */
public class LicenseChecker {
    /** The stand-in server's answer to every check. */
    private static final int SERVER_ANSWER = DevicePolicy.NOT_LICENSED;

    private final DevicePolicy policy;

    public LicenseChecker(Context context, DevicePolicy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        policy.processServerResponse(SERVER_ANSWER);
        if (policy.allowAccess()) {
            callback.allow(DevicePolicy.LICENSED);
        } else {
            callback.dontAllow(SERVER_ANSWER);
        }
    }
}
