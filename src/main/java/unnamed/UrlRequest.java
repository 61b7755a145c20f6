/*
 * Request carrying one URL together with the current cookie from CookieSyncHelper, which goes to
 * the base constructor.
 */
package unnamed;

import java.util.HashMap;

public class UrlRequest extends RequestParams {
    private String url;

    public UrlRequest(String url) {
        super(CookieSyncHelper.getInstance().getCookie());
        this.url = url;
    }

    @Override
    public HashMap<String, String> getParams() {
        // Starts from getBaseParams rather than super.getParams, then adds url.
        HashMap<String, String> params = getBaseParams();
        params.put("url", url);

        return params;
    }

    @Override
    public boolean isValid() {
        // Also requires a cookie, via hasCookie, and a url that TextUtils reports as non-empty.
        return super.isValid() && hasCookie() && TextUtils.isNotEmpty(url);
    }

    public String getUrl() {
        return url;
    }

}
