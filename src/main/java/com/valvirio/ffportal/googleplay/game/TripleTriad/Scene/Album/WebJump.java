package com.valvirio.ffportal.googleplay.game.TripleTriad.Scene.Album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import unnamed.AppController;

/**
 * Opens a card's related site or download page outside the game. Made on the main looper by the
 * card information dialog; open may be called from the game thread and posts the jump there.
 */
public class WebJump {
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * An empty or null url does nothing.
	 */
	public void open(final String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				Activity activity = AppController.getContext().getActivity();
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}
}
