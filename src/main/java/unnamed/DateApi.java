/*
 * Fetches a date string from the server and stores it with setClientId; every response counts as
 * valid, and the request's step is GET_DATE.
 */
package unnamed;

import org.json.JSONObject;

public class DateApi extends ApiRequest {

  public DateApi(Listener listener, boolean doExecute) {
    super(listener);
    if (doExecute)
      execute();
  }

  @Override
  protected boolean isValidResponse(JSONObject result) {
    setClientId(getJsonString(result, Constants.KEY_DATE));
    return true;
  }

  @Override
  protected void doRequest() {
    sendRequest(UrlBuilder.buildUrl("https", buildParamList(UrlBuilder.PATH_GET_DATE), null), null, null);
  }

  @Override
  protected Step reset() {
    return Step.GET_DATE;
  }
}
