/*
 * Opens the SQLite database through ORMLite and shares one helper among callers by keeping a
 * reference count. Callers pair acquire with release, as AppEntity does in finally blocks. Table
 * creation and the version-1 upgrade run in the open-helper callbacks.
 */
package com.valvirio.ffportal.googleplay.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valvirio.ffportal.googleplay.ServiceApplication;
import com.valvirio.ffportal.googleplay.model.entity.AppEntity;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AppLogger;
import unnamed.SettingsUtil;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
  private static final String DATABASE_NAME = "FFP.db";
  private static final int CURRENTVERSION = 2;
  private static volatile DatabaseHelper instance = null;
  private static AtomicInteger refCount = new AtomicInteger();

  public DatabaseHelper(Context context) {
	super(context, DATABASE_NAME, null, CURRENTVERSION);
  }

  public static synchronized DatabaseHelper acquire(final Context context) {
	// Only the call that moves the count up from 0 fetches a helper. Later callers reuse instance,
	// which release does not clear.
	if (refCount.getAndIncrement() == 0){
	  instance = OpenHelperManager.getHelper(context, DatabaseHelper.class);
	}
	return instance;
  }

  public static synchronized void release() {
	if (refCount.decrementAndGet() <= 0) {
	  // Clamps the count at 0 so an extra release cannot push it negative and delay the next
	  // fetch.
	  refCount.set(0);
	  OpenHelperManager.releaseHelper();
	}
  }
  
  @Override
  public void close() {
    super.close();
  }

  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
	AppLogger.info("create table");
	try {
	  // A failure here is only logged, so the database can open without the t_app table.
	  TableUtils.createTable(connectionSource, AppEntity.class);
	} catch (SQLException e) {
	  AppLogger.error("failed in create DB", e);
	}
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {
	try {
	  AppLogger.debug("Database is upgrade  old ver : "+oldVer+" / new version : "+newVer);
	  // Version 1 data is discarded: the table is dropped with errors ignored, rebuilt empty, and
	  // the settings are reset. Other old versions change nothing.
	  if (oldVer == 1) {
		TableUtils.dropTable(connectionSource, AppEntity.class, true);
		TableUtils.createTable(connectionSource, AppEntity.class);
		SettingsUtil.resetSettings(ServiceApplication.getAppContext(), null);
	  }
	  
	} catch (SQLException e) {
	  AppLogger.error("failed upgrade DB", e);
	}
  }
}
