/*
 * Keeps the host activity, user name and language code that the GameContext getters return. Only
 * start(Activity, String, String) sets all three and then runs the subclass's start(); init sets
 * just the activity, so the name and language stay null until start runs.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

/**
 * Holds the host activity and the start values; start(Activity,String,String) keeps them, then
 * runs the subclass's start.
 */
public abstract class EngineBase implements GameContext {
	private FragmentActivity activity;
	private String userName;
	private String languageCode;

	public void init(Activity activity) {
		// The cast throws ClassCastException if the activity is not a FragmentActivity.
		this.activity = (FragmentActivity) activity;
	}

	public void start(Activity activity, String userName, String languageCode) {
		this.activity = (FragmentActivity) activity;
		this.userName = userName;
		this.languageCode = languageCode;
		start();
	}

	public abstract void start();

	public abstract void stop();

	@Override
	public FragmentActivity getActivity() {
		return activity;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getLanguageCode() {
		return languageCode;
	}
}
