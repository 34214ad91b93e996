/*
 * Stand-in for the app's backend service (the real one can't be had): a failed request. StubServer
 * answers it as HTTP 200 with {"code":<code>,"msg":<msg>}.
 */
package backend;

public class ApiError extends Exception {

    private static final long serialVersionUID = 1L;

    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    /** A failure with the general error code 1. */
    public ApiError(String msg) {
        this(1, msg);
    }
}
