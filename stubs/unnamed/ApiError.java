package unnamed;

/**
 * Stand-in for the in-app billing helper's result (no registry serves the helper): a response
 * code and a message. 0 is success; -1005 means the user cancelled.
 */
public class ApiError {
    public static final int OK = 0;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int USER_CANCELLED = -1005;
    public static final int BAD_RESPONSE = -1002;

    private final int errorCode;
    private final String message;

    public ApiError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return errorCode == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "ApiError: " + message + " (" + errorCode + ")";
    }
}
