/*
 * Defines a Binder interface with one call that sends a nonce, a package name and a callback
 * binder across processes. The nested stub decodes incoming transactions and passes them to an
 * implementation, and its proxy encodes the same three values on the caller's side. Proxy and stub
 * must use the same descriptor and the same field order.
 */
package com.valvirio.ffportal.googleplay.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import unnamed.LicenseCallback;

public interface ILicensingService extends IInterface {
    void checkLicense(long l, String str, LicenseCallback licenseCallback) throws RemoteException;

    public static abstract  class LicensingStub extends Binder implements ILicensingService {
        private static final String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";

        /**
         * Returns null for a null binder. It returns the local object when the binder already
         * holds an ILicensingService for this descriptor, and otherwise a proxy that forwards
         * calls through the binder.
         */
        public static ILicensingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ILicensingService)) {
                return new LicensingProxy(obj);
            }
            return (ILicensingService) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Rejects the parcel unless its interface token matches the one the proxy
                    // wrote. The reads below must follow the proxy's write order: long, then
                    // string, then binder.
                    data.enforceInterface(DESCRIPTOR);
                    checkLicense(data.readLong(), data.readString(), LicenseCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 1598968902:
                    // This case replies with the descriptor string and does not call checkLicense.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class LicensingProxy implements ILicensingService {
            private IBinder binder;

            LicensingProxy(IBinder b) {
                this.binder = b;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void checkLicense(long nonce, String packageName, LicenseCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(LicensingStub.DESCRIPTOR);
                    data.writeLong(nonce);
                    data.writeString(packageName);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // No reply parcel is given, so nothing is read back from the call. The finally
                    // block returns the pooled parcel even if transact throws.
                    this.binder.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
