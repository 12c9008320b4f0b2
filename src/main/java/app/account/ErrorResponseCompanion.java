package app.account;

public final class ErrorResponseCompanion {
    /**
     * Returns the one shared serializer instance used for every ErrorResponse.
     */
    public final s6.b_2 serializer() {
        return ErrorResponseSerializer.instance;
    }
}
