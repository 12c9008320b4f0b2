// Stand-in for the Play licensing service AIDL com.android.vending.licensing.ILicensingService
// (License Verification Library), which no registry serves. There is no Play Store here, so the
// stand-in's proxy always refuses: every check is answered NOT_LICENSED with no signed data, and
// the app's own licence check stays in force.
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ILicensingService extends IInterface {
    void checkLicense(long nonce, String packageName, ILicenseResultListener listener);

    abstract class Stub extends Binder implements ILicensingService {
        public static final String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";
        public static final int TRANSACTION_checkLicense = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILicensingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILicensingService) {
                return (ILicensingService) local;
            }
            Proxy proxy = new Proxy();
            proxy.mRemote = binder;
            return proxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ILicensingService {
            public IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** License Verification Library response code for "not licensed". */
            public static final int NOT_LICENSED = 0x1;

            @Override
            public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) {
                listener.verifyLicense(NOT_LICENSED, null, null);
            }
        }
    }
}
