/*
 * Requests a break-session token with no extra parameters and stores it through setToken. Every
 * response is treated as valid and handled, so this step never fails on its content.
 */
package unnamed;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BrkSessionApi extends ApiRequest {

  public BrkSessionApi(Listener listener, boolean doExecute) {
    super(listener);
    if (doExecute)
      execute();
  }

  @Override
  protected boolean handleResult(JSONObject result) {
    super.handleResult(result);
    return true;
  }

  @Override
  protected boolean isValidResponse(JSONObject result) {
    String token = null;
    try {
      if (result != null) {
        token = result.getString(Constants.KEY_TOKEN);
        // A missing field or the NO_TOKEN marker clears the token to null; a JSON error also
        // leaves null.
        if (token != null && token.equals(Constants.NO_TOKEN))
          token = null;
      }
    } catch (JSONException e) {
    }
    setToken(token);
    return true;
  }

  @Override
  public void doRequest() {
    sendRequest(UrlBuilder.buildUrl("https", buildParamList(UrlBuilder.PATH_BRK_SESSION), new HashMap<String, String>()), null, null);
  }

  @Override
  protected Step reset() {
    return Step.APP_BRK_SESSION;
  }
}
