package app.account;

public final class StatusException extends Throwable {
    public final int code;

    /**
     * This extends Throwable rather than Exception, so catch (Exception) blocks do not catch it.
     */
    public StatusException(int i, String message) {
        super(message);
        t5.p_2.r(message, "message");
        this.code = i;
    }
}
