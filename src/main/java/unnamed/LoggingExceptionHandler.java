/*
 * Prints uncaught exceptions in debug builds, then passes them to whichever handler was the
 * default when the constructor ran. It must therefore be constructed before being installed as the
 * new default.
 */
package unnamed;

import android.content.Context;

/**
 * uncaughtExceptionイベントのハンドラ
 */
public class LoggingExceptionHandler implements
        Thread.UncaughtExceptionHandler {
 
    private Thread.UncaughtExceptionHandler defaultHandler;
 
    public LoggingExceptionHandler(Context context) {
        // デフォルトのハンドラを取得
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
 
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (AppBuildInfo.isDebug())
        {
        	ex.printStackTrace();
        }
        // デフォルトのハンドラに後始末をさせる
        defaultHandler.uncaughtException(thread, ex);
    }
 
}
