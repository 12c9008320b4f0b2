// Stand-in for Realm's sync service (io.realm.mongodb): an error reported by the Realm App.
package io.realm.mongodb;

public class AppException extends RuntimeException {
    private final ErrorCode errorCode;
    private final String errorMessage;

    public AppException(ErrorCode errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorType() {
        return errorCode.name();
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
