package app.map;

public final class LicenseResultListener extends com.android.vending.licensing.ILicenseResultListener.Stub {
    public final LicenseChecker handler;

    public LicenseResultListener(LicenseChecker checker) {
        handler = checker;
        attachInterface(this, "com.android.vending.licensing.ILicenseResultListener");
    }

    @Override
    public void verifyLicense(int responseCode, String signedData, String signature) {
        // The answer is recorded on the checker, which is then called back and unbound.
        new ServiceUnbindTask(responseCode, signedData, signature, handler).invoke();
    }
}
