package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the licence checker's result callback (the checker is not on any registry).
 * onResult carries a licensed answer, onDenied a refusal (291 = retry later), onError a fault.
 */
public interface LicenseCallback extends IInterface {
    void onError(int errorCode);

    void onResult(int responseCode, int nonce);

    void onDenied(int responseCode, int nonce);

    @Override
    default IBinder asBinder() {
        return null;
    }

    class Stub {
        private static final String DESCRIPTOR = "com.android.vending.licensing.ILicenseResultListener";

        public static LicenseCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof LicenseCallback ? (LicenseCallback) iin : null;
        }
    }
}
