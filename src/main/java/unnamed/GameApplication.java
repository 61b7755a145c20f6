/*
 * Application subclass that initialises the Logger and an empty property map when constructed, and
 * deletes temporary files in onTerminate.
 */
package unnamed;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class GameApplication extends Application {
	
	/**
	 * Accepts the failing caller and exception but does nothing with them, so reported errors are
	 * dropped.
	 */
	public static void reportError(Object caller, Exception clue) {
	}
	
	/**
	 * マップ
	 */
	private Map<String, Object> properties;
	
	/**
	 * 設定保持
	 */
	private SessionController config;
	
	public GameApplication() {
		Logger.init("net.sqexm.lib", false);
		properties = new HashMap<String, Object>();
	}
	
	public void setConfig(SessionController config) {
		this.config = config;
	}
	
	@Override
	public void onTerminate() {
		TempFileCleaner.deleteTempFiles();
	}
}
