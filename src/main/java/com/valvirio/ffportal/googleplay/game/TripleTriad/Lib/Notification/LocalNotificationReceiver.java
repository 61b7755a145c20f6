/*
 * Turns a broadcast carrying a "GAMEDO_NotificationMessage" extra into a status-bar notification
 * titled with the portal app name, whose tap opens SplashActivity, and ignores broadcasts without
 * that extra.
 */
package com.valvirio.ffportal.googleplay.game.TripleTriad.Lib.Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvirio.ffportal.googleplay.R;
import com.valvirio.ffportal.googleplay.ui.activity.SplashActivity;

import unnamed.NotificationCompat;

public class LocalNotificationReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(final Context context, final Intent intent){
		
		final String message = intent.getStringExtra("GAMEDO_NotificationMessage");
		
		if(message != null){
			
			final NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			final Intent intentAction = new Intent(context, SplashActivity.class);
			intentAction.setAction("activity");
			// Request code 0 with FLAG_UPDATE_CURRENT makes every delivery reuse one PendingIntent
			// instead of creating a new one each time.
			final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentAction, PendingIntent.FLAG_UPDATE_CURRENT);
			final Notification notification = new NotificationCompat.Builder(context)
		    	.setSmallIcon(R.drawable.ic_launcher).setTicker(message).setWhen(System.currentTimeMillis()).setContentTitle(context.getString(R.string.app_name_portal)).setContentText(message).setContentIntent(pendingIntent).build();
		    
			// The fixed id 0 makes each new message replace the one already shown instead of
			// adding a second notification.
			mManager.notify(0, notification);
		}
	}
}
