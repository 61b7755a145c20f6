package unnamed;

import android.support.v4.app.FragmentActivity;

/**
 * What the engine hub knows of its host: the activity, and the player id and language it was
 * started with.
 */
public interface GameContext {
	FragmentActivity getActivity();
	String getUserName();
	String getLanguageCode();
}
