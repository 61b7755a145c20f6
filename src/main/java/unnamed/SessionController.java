/*
 * Drives session start-up as a chain of requests on a background polling thread: break session,
 * then date, then app check, each created on the UI thread. startSession first checks whether data
 * saved by an earlier app check still decrypts and matches; if so, the loop starts at the end
 * phase. Each request's result returns through onResult. That either lets the loop issue the next
 * request, or calls the callback's onStep and stops the loop.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;

public class SessionController implements ApiRequest.Listener {
  public static abstract interface Callback {
    public abstract void onStep(ApiRequest request, boolean completed);

    public abstract void onError();
  }

  DateApi dateApi;
  BrkSessionApi brkSessionApi;
  AppCheckApi appCheckApi;
  Callback listener;
  private LoopThread loopThread;
  private Activity activity;
  /**
   * Static and set by startSession before the loop thread starts, because LoopThread.start reads
   * it to pick the first phase.
   */
  private static boolean keyValid;
  private SdkSettings config;

  public SessionController(Activity activity, SdkSettings config) {
    this.activity = activity;
    this.config = config;
    keyValid = false;
    Application app = activity.getApplication();
    if (app instanceof GameApplication)
      ((GameApplication) app).setConfig(this);

    String eventId = null;
    Intent data = activity.getIntent();
    // For a VIEW intent, the last segment of the data uri becomes the event id; for example
    // "app/event/42" gives "42". Otherwise the id is null.
    if ("android.intent.action.VIEW".equals(data.getAction())) {
      String[] parts = data.getData().toString().split("/");
      if (parts.length > 1)
        eventId = parts[(parts.length - 1)];
    }
    BaseNetworkHandler.init(this.activity, this.config, eventId);
  }

  @Override
  public void onResult(ApiRequest request, boolean chained, int resultCode, String logStr) {
    // The break-session step always counts as chained, because its parsed response reports false.
    if (ApiRequest.getPhase() == ApiRequest.Step.APP_BRK_SESSION)
      chained = true;
    if (chained) {
      loopThread.scheduleRun();
    } else {
      // A result that does not chain goes to the callback as a step that did not complete, and the
      // loop stops.
      if (listener != null)
        listener.onStep(request, false);
      loopThread.stopLoop();
    }
  }

  public void startSession(Callback callback) {
    // Nothing starts until the settings loader thread has finished; the call returns quietly and
    // must be retried later.
    if (!isNetworkReady())
      return;
    String skey = AppCheckApi.loadStoredKey();
    keyValid = AppCheckApi.isKeyValid(skey);
    loopThread = new LoopThread(this);
    listener = callback;
    loopThread.start();
  }

  public void postToUi(Runnable r) {
    Handler h = BaseNetworkHandler.getHandler();
    // Uses the network handler's Handler when one exists, otherwise the activity's UI thread.
    if (h == null)
      activity.runOnUiThread(r);
    else
      h.post(r);
  }

  public boolean isNetworkReady() {
    return config.isInitialized();
  }

  class LoopThread extends Thread {
    private volatile boolean running;
    private volatile boolean pendingRun;
    private ApiRequest.Step phase;
    SessionController controller;
    ApiRequest currentRequest;

    public LoopThread(SessionController controller) {
      super("api_loop");
      this.controller = controller;
    }

    public void stopLoop() {
      running = false;
    }

    public void scheduleRun() {
      // With no request yet, or with the break-session request, the next run is always allowed;
      // otherwise the current request's isSuccess decides.
      pendingRun = ((currentRequest == null) || (currentRequest == brkSessionApi) ? true : currentRequest.isSuccess());
    }

    @Override
    public void run() {
      while (running)
        if ((ApiRequest.getPhase() != phase) && (pendingRun)) {
          pendingRun = false;
          controller.postToUi(new Runnable() {
            @Override
            public void run() {
              try {
                ApiRequest.Step step = ApiRequest.getPhase();
                ApiRequest nextCall = null;
                // Each step starts the next request, whose execute sets the shared phase to its
                // own step. At APP_CHK or APP_END the loop stops and the callback's onError is
                // called.
                switch (step) {
                  case START:
                    brkSessionApi = new BrkSessionApi(controller, true);
                    nextCall = brkSessionApi;
                    break;
                  case APP_BRK_SESSION:
                    dateApi = new DateApi(controller, true);
                    nextCall = dateApi;
                    break;
                  case GET_DATE:
                    appCheckApi = new AppCheckApi(controller, true);
                    nextCall = appCheckApi;
                    break;
                  case APP_CHK:
                  case APP_END:
                    SessionController.LoopThread.this.stopLoop();
                    listener.onError();
                    return;
                }
                currentRequest = nextCall;
              } catch (BaseRequestException e) {
                GameApplication.reportError(this, e);
              }
            }
          });
        } else
          try {
            // Polls every 100 ms while no step is pending.
            sleep(100L);
          } catch (InterruptedException e) {
            GameApplication.reportError(this, e);
          }
    }

    @Override
    public void start() {
      running = true;
      pendingRun = true;
      phase = null;
      // A valid saved key jumps straight to APP_END, so the first posted step stops the loop
      // without sending any request.
      if (keyValid)
        ApiRequest.setPhase(ApiRequest.Step.APP_END);
      else
        ApiRequest.resetPhase();
      try {
        // Starting the same thread a second time throws IllegalThreadStateException, which is
        // ignored.
        super.start();
      } catch (IllegalThreadStateException e) {
      }
    }
  }
}
