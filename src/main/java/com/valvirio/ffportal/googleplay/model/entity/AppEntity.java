/*
 * Maps App data to rows of the t_app table through ORMLite. Each static query, and save, acquires
 * the shared DatabaseHelper, gets the DAO, runs one statement and releases the helper in a finally
 * block. This keeps the reference count balanced even when the statement throws. Lookups return
 * null instead of an empty list, and App relies on this before reading the first row.
 */
package com.valvirio.ffportal.googleplay.model.entity;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.valvirio.ffportal.googleplay.model.App;
import com.valvirio.ffportal.googleplay.model.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

import unnamed.AppLogger;

@DatabaseTable(tableName = "t_app")
public class AppEntity {

  /**
   * Generated by the database on insert; entities built from App leave it null.
   */
  @DatabaseField(columnName = "id", generatedId = true)
  public Long id;

  @DatabaseField(columnName = "title")
  public String title;
    
  @DatabaseField(columnName = "app_type")
  public Integer appType;
  
  @DatabaseField(columnName = "url_scheme")
  public String urlScheme; 
  
  @DatabaseField(columnName = "store_url")
  public String storeUrl;
  
  @DatabaseField(columnName = "app_url")
  public String appUrl;
  
  
  public AppEntity() {
  }

  
  
  public AppEntity(App app) {
	this.title = app.title;
	this.appType = app.appType;
	this.urlScheme = app.urlScheme;
	this.storeUrl = app.storeUrl;
	this.appUrl = app.appUrl;
  }



  /**
   * column is a column name such as app_url. The result is null for a query error or for no
   * matching row.
   */
  public static List<AppEntity> findByField(Context c, String column, Object value) {
	List<AppEntity> results = null;
	DatabaseHelper dbHelper = DatabaseHelper.acquire(c);
	try {
	  Dao<AppEntity, Long> eDao = dbHelper.getDao(AppEntity.class);
	  QueryBuilder<AppEntity, Long> queryBuilder = eDao.queryBuilder();
	  queryBuilder.where().eq(column, value);
	  results = queryBuilder.query();
	  
	} catch (SQLException e) {
	  AppLogger.error("cannot find."  , e);
	  return null;
	} finally {
	  DatabaseHelper.release();
	}
	if (results == null || results.isEmpty()) {
	  return null;
	}
	return results;
  }
  
  
  
  public static  List<AppEntity> findAll(Context c) {
	List<AppEntity> results = null;
	DatabaseHelper dbHelper = DatabaseHelper.acquire(c);
	try {
	  Dao<AppEntity, Long> eDao = dbHelper.getDao(AppEntity.class);
	  QueryBuilder<AppEntity, Long> queryBuilder = eDao.queryBuilder();
	  // Sorting by the generated id gives a stable row order.
	  queryBuilder.orderBy("id", true);
	  results = queryBuilder.query();
	} catch (SQLException e) {
	  AppLogger.error("cannot find", e);
	  return null;
	} finally {
	  DatabaseHelper.release();
	}

	if (results == null || results.isEmpty()) {
	  return null;
	}
	return results;
  
  }



  public static int deleteAll(Context c) {
	DatabaseHelper dbHelper = DatabaseHelper.acquire(c);

	int result = 0;
	try {
	  Dao<AppEntity, Long> eDao = dbHelper.getDao(AppEntity.class);
	  DeleteBuilder<AppEntity, Long> deleteBuilder = eDao.deleteBuilder();
	   
	  // The builder has no where clause, so every row is deleted. Returns the count, or 0 when the
	  // delete fails.
	  result = deleteBuilder.delete();
	} catch (SQLException e) {
	  AppLogger.error("cannot find. " , e);
	} finally {
	  DatabaseHelper.release();
	}

	return result;
  }

 
  public void save(Context c) {
	DatabaseHelper dbHelper = DatabaseHelper.acquire(c);
	
	try {
	  Dao<AppEntity, Long> eDao = dbHelper.getDao(AppEntity.class);
	  // With a null id this inserts a new row. Failures are only logged, so callers cannot tell
	  // that a row was not saved.
	  eDao.createOrUpdate(this);
	  
	} catch (SQLException e) {
	  AppLogger.error("cannot save."  , e);
	  
	} finally {
	  DatabaseHelper.release();
	}
  }
  
  
}
