/*
 * Immutable error body holding a message and a numeric status, with equality, hashing and text
 * form over both fields.
 */
package app.account;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorResponse {
    public static final ErrorResponseCompanion Companion = new ErrorResponseCompanion();

    /**
     * The serializer, under the name Kotlin callers use.
     */
    @SuppressWarnings("unchecked")
    public static kotlinx.serialization.KSerializer<ErrorResponse> serializer() {
        return Companion.serializer();
    }

    public final String message;
    public final int status;

    /**
     * The first argument is a presence mask: bit 1 for message and bit 2 for status. Both are
     * required, so only a mask with both bits, such as 3, builds the object. A mask of 1 goes to
     * throwMissingFieldException, which throws, so throw null is never reached.
     */
    public ErrorResponse(int i, String str, int i2) {
        if (3 == (i & 3)) {
            this.message = str;
            this.status = i2;
        } else {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(i, 3, ErrorResponseSerializer.descriptor);
            throw null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ErrorResponse)) {
            return false;
        }
        ErrorResponse errorResponse = (ErrorResponse) obj;
        return Intrinsics.areEqual(this.message, errorResponse.message) && this.status == errorResponse.status;
    }

    @Override
    public final int hashCode() {
        // For the same message, statuses 400 and 401 give hash codes one apart.
        return (this.message.hashCode() * 31) + this.status;
    }

    @Override
    public final String toString() {
        return "ErrorResponse(message=" + this.message + ", status=" + this.status + ")";
    }
}
