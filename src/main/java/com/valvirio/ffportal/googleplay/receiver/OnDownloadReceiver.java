package com.valvirio.ffportal.googleplay.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Produce;

import unnamed.AppLogger;
import unnamed.EventBus;
import unnamed.ImageDownloadFinishEvent;

/**
 * Handles DownloadManager completion broadcasts and reports whether the download succeeded as a
 * ImageDownloadFinishEvent on the event bus.
 */
public class OnDownloadReceiver extends BroadcastReceiver {
    
    private static OnDownloadReceiver registered;
    
    private boolean succeeded;
    
    /**
     * Stores the result for the producer below and registers it through the main looper, replacing
     * any earlier receiver, then posts the event unless the producer already delivered it.
     */
    private void postDownloadResult(final boolean result) {
        this.succeeded = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registered != null) {
                    EventBus.getInstance().unregister(registered);
                }
                registered = OnDownloadReceiver.this;
                EventBus.getInstance().register(OnDownloadReceiver.this);
                if (registered == null) {
                    return;
                }
                EventBus.getInstance().post(new ImageDownloadFinishEvent(result));
            }
        });
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().equals(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            return;
        }
        
        // A missing extra yields -1, so any negative id is treated as no download and ignored.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        AppLogger.log("download finished. id:" + downloadId);
        if (downloadId < 0) {
            return;
        }
        
        // Reset before querying so the producer reports false unless a successful status is found.
        this.succeeded = false;
        DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        
        // An empty cursor posts nothing, and neither does any status other than successful or
        // failed.
        if (c.moveToFirst()) {
            String mineType = downloadManager.getMimeTypeForDownloadedFile(downloadId);
            AppLogger.log(">>> mineType : " + mineType);
            
            int columnStatusIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = c.getInt(columnStatusIndex);
            int columnReasonIndex = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = c.getInt(columnReasonIndex);
            
            switch (status) {
            case DownloadManager.STATUS_SUCCESSFUL:{
                AppLogger.log("Successful download.");
                postDownloadResult(true);
                break;
            }
           
            case DownloadManager.STATUS_FAILED:{
                AppLogger.log("Failed download. reason:" + reason);
                postDownloadResult(false);
                break;
            }
            }
        }
        c.close();
    }
    
    /**
     * Unregisters on every call, so the receiver stays on the bus only until the first produce
     * or until a later result replaces it.
     */
    @Produce
    public ImageDownloadFinishEvent produceImageDownloadFinishEvent() {
        if (registered == this) {
            registered = null;
        }
        EventBus.getInstance().unregister(this);
        return new ImageDownloadFinishEvent(succeeded);
    }
}
