// Part of the backend stand-in (see BackendServer): the app's REST and chat server for local runs and tests.
package backend;

/**
 * A failed request. The code goes into the response envelope; the HTTP status is 200 except for
 * unknown paths.
 */
final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    static final int FAILED = 10001;
    static final int NOT_SIGNED_IN = 401;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;

    final int code;
    final int httpStatus;

    ApiError(int code, String message) {
        this(code, message, 200);
    }

    ApiError(int code, String message, int httpStatus) {
        super(message);
        this.code = code;
        this.httpStatus = httpStatus;
    }

    static ApiError failed(String message) {
        return new ApiError(FAILED, message);
    }
}
