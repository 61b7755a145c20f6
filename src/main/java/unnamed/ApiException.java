/*
 * Checked exception that carries an ApiError: every constructor builds or takes one, uses its
 * message as the exception message and keeps it for getError.
 */
package unnamed;

public class ApiException extends Exception {
    ApiError error;

    public ApiException(int statusCode, String data) {
        this(new ApiError(statusCode, data));
    }

    public ApiException(int statusCode, String data, Exception e) {
        this(new ApiError(statusCode, data), e);
    }

    public ApiException(ApiError error) {
        this(error, null);
    }

    public ApiException(ApiError error, Exception e) {
        super(error.getMessage(), e);
        this.error = error;
    }

    public ApiError getError() {
        return error;
    }
}
