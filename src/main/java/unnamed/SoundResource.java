/*
 * loadSound fills streamId once, preferring the bundle file under the app's files directory over
 * the packaged asset; unload frees it and resets it to 0, so the next loadSound loads it again.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.IOException;

/**
 * A sound effect in the SoundPool, read from the downloaded bundle or else from assets Data/Raw/.
 */
public class SoundResource extends ResourceObject {
	private int streamId;

	public SoundResource() {
		this.setTag("RsSound");
		this.type = ResourceObject.ResourceType.SOUND;
	}

	public void loadSound() {
		// A nonzero id means the sound is already loaded, so repeat calls do nothing.
		if (streamId != 0) {
			return;
		}
		String path = "Data/Raw/" + getResourceId().getValue();
		FragmentActivity activity = AppController.getContext().getActivity();
		File file = new File(activity.getFilesDir(), "TT/Bundle/" + path);
		if (file.exists()) {
			streamId = AppController.audioManager.getSoundPool().load(file.getPath(), 1);
			return;
		}
		try {
			AssetFileDescriptor fd = activity.getAssets().openFd(path);
			// Loads from the open asset descriptor; if openFd throws, streamId stays 0.
			streamId = AppController.audioManager.getSoundPool().load(fd, 1);
			fd.close();
		} catch (IOException e) {
			// A missing sound stays silent.
		}
	}

	public int getStreamId() {
		return streamId;
	}

	public void unload() {
		if (streamId != 0 && AppController.audioManager != null && AppController.audioManager.getSoundPool() != null) {
			AppController.audioManager.getSoundPool().unload(streamId);
		}
		// Cleared even when there is no pool to unload from.
		streamId = 0;
	}
}
