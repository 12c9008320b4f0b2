package app.map;

public final class LicenseResultListener extends o1.a_2 {
    public final LicenseChecker handler;

    public LicenseResultListener(LicenseChecker checker) {
        handler = checker;
        attachInterface(this, "com.android.vending.licensing.ILicenseResultListener");
    }
}
