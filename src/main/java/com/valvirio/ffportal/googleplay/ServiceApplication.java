/*
 * Keeps the application context in a static field, set in onCreate, and offers static helpers that
 * read resources and a lazily opened preferences store where an "env" string is saved and read
 * back. Every helper reaches the context directly or through getAppContext or getSharedPrefs, so a
 * call made before onCreate finds a null context.
 */
package com.valvirio.ffportal.googleplay;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppLogger;

public class ServiceApplication extends Application{
    
	private static Context appContext;
	private static SharedPreferences prefs;
	
	private static String envKey = "env";
		
    public static Context getAppContext(){
    	return appContext;
    }
    
    public static String getStringRes(int id){
    	return appContext.getResources().getString(id);
    }
    
    
    public static void setEnv(String env){
    	// commit() writes to disk synchronously, so a following getEnv on any thread already sees
    	// the new value.
    	getSharedPrefs().edit().putString(envKey, env).commit();
    }
    
    public static SharedPreferences getSharedPrefs(){
    	if(prefs == null){
    		// Mode 0 is Context.MODE_PRIVATE, and the store is opened once and then reused from
    		// the static field.
    		prefs = getAppContext().getSharedPreferences("shared_pref", 0);
    	}
    	return prefs;
    }
    
    public static ArrayList<String> getStringArrayList(int id){
    	return new ArrayList<String>(Arrays.asList(getAppContext().getResources().getStringArray(id)));
    }
	
    public static Resources getAppResources(){
    	return appContext.getResources();
    }
    
	public static boolean getBooleanRes(int id) {
		try{
			return appContext.getResources().getBoolean(id);
    	}
    	catch(Resources.NotFoundException e){
    		AppLogger.debug("id not found: " + id);
    		return false;
    	}
	}
	
	public static String getVersionSerial(){
		return appContext.getResources().getString(R.string.version_serial);
	}
	
	public static String getEnv(){
		// Returns the empty string until setEnv has stored a value.
		return getSharedPrefs().getString(envKey, "");
	}
	
	public static String getHost() {
		return appContext.getString(R.string.host);
	}

    @Override
    public void onCreate(){
    	super.onCreate();
    	appContext = this.getApplicationContext();
    }
}
