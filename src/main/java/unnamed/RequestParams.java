package unnamed;

import java.util.HashMap;

/**
 * Base of the API request parameter sets. Subclasses add their values to getParams; toMap is what
 * RequestManager signs and sends.
 */
public class RequestParams {
    private String cookie;

    public RequestParams() {
    }

    public RequestParams(String cookie) {
        this.cookie = cookie;
    }

    public HashMap<String, String> getBaseParams() {
        return new HashMap<String, String>();
    }

    public HashMap<String, String> getParams() {
        return getBaseParams();
    }

    public boolean isValid() {
        return true;
    }

    public boolean hasCookie() {
        return TextUtils.isNotEmpty(cookie);
    }

    public HashMap<String, String> toMap() {
        return getParams();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + getParams();
    }
}
