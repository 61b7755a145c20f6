package com.valvirio.android_googleplay.finalfantasy2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ObbDownloadManager;

/**
 * Start of the game: the resource download screen while the resources are not there, else the game.
 */
public class BootActivity extends Activity {

	/** External storage path of the game's files, below the storage root (read by MainActivity.getSDCardRoot). */
	public static String obbPath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		obbPath = "/Android/obb/" + getPackageName();
		if (ObbDownloadManager.isResourceReady(this)) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			startActivity(new Intent(this, ResourceDownloadActivity.class));
		}
		finish();
	}
}
