// Stand-in for the Play licensing AIDL com.android.vending.licensing.ILicenseResultListener
// (License Verification Library): the callback that receives a licence check's answer.
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ILicenseResultListener extends IInterface {
    void verifyLicense(int responseCode, String signedData, String signature);

    abstract class Stub extends Binder implements ILicenseResultListener {
        public static final String DESCRIPTOR = "com.android.vending.licensing.ILicenseResultListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
