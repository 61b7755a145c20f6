/*
 * Base for the session requests: each subclass names its step, execute records that step in a
 * phase shared by every request, and both completion paths report to one listener.
 */
package unnamed;

import org.json.JSONObject;

public abstract class ApiRequest extends BaseNetworkHandler {
  public static enum Step {
    START, APP_BRK_SESSION, GET_DATE, APP_CHK, APP_END
  }

  /**
   * Static, so one phase is shared by all instances; SessionController's loop reads it to choose
   * the next request.
   */
  private static Step currentPhase = Step.START;

  private ApiRequest.Listener listener2;

  public static void setPhase(Step phase) {
    currentPhase = phase;
  }

  public static Step getPhase() {
    return currentPhase;
  }

  public static void resetPhase() {
    currentPhase = Step.START;
  }

  public ApiRequest(ApiRequest.Listener listener) {
    listener2 = listener;
  }

  @Override
  protected void onError(int errorCode, String logStr) {
    // Passes isSuccess() as the chain flag, so after an error the listener moves on only if the
    // base handler still counts the request as successful.
    listener2.onResult(this, isSuccess(), errorCode, logStr);
  }

  abstract protected ApiRequest.Step reset();
  @Override
  public void execute() {
    // The phase is set before the request starts, so this step is recorded whatever the request
    // then does.
    setPhase(reset());
    super.execute();
  }

  @Override
  protected void onParsed(JSONObject result) {
    // A parsed response always reports false as the chain flag, which by itself ends the chain.
    listener2.onResult(this, false, getResultCode(), getMessage());
  }

  public static abstract interface Listener {
    public abstract void onResult(ApiRequest request, boolean isChain, int errorCode, String logStr);
  }
}
