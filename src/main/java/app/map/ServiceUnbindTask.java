/*
 * Records an integer and two strings on a LicenseChecker, passes the checker to its callback and
 * then unbinds the checker as a service connection.
 */
package app.map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class ServiceUnbindTask extends Lambda implements Function0 {
    public final int index;
    public final String name;
    public final String value;
    public final LicenseChecker connection;

    public ServiceUnbindTask(int i, String str, String str2, LicenseChecker licenseChecker) {
        super(0);
        this.index = i;
        this.name = str;
        this.value = str2;
        this.connection = licenseChecker;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        LicenseChecker licenseChecker = this.connection;
        licenseChecker.connectionState = i;
        licenseChecker.serviceAction = this.name;
        licenseChecker.servicePackage = this.value;
        licenseChecker.callback.invoke(licenseChecker);
        // Unbinding comes last, so the callback runs while the connection is still bound and after
        // the fields are set.
        licenseChecker.context.unbindService(licenseChecker);
        return Unit.INSTANCE;
    }
}
