package unnamed;

/**
 * Stand-in for the push SDK's error (the SDK is not on any registry): a code such as "E409001"
 * (duplicate) and a message.
 */
public class NcmbException extends Exception {
    private final String code;

    public NcmbException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
