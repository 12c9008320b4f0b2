/*
 * Throwable carrying an integer status code alongside its message; a null message fails the check
 * right after the superclass stores it.
 */
package app.account;

import kotlin.jvm.internal.Intrinsics;

public final class StatusException extends Throwable {
    public final int code;

    public StatusException(int i, String message) {
        super(message);
        Intrinsics.checkNotNullParameter(message, "message");
        this.code = i;
    }
}
