/*
 * Holds one app entry that is parsed from JSON, passed between components as a Parcelable and
 * stored as AppEntity rows. The static helpers query AppEntity by column and convert either the
 * first match or all rows into App objects. saveAll replaces the whole stored set. Parcel reading
 * and writing must keep the same field order.
 */
package com.valvirio.ffportal.googleplay.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.valvirio.ffportal.googleplay.model.entity.AppEntity;

import java.util.ArrayList;
import java.util.List;

import net.arnx.jsonic.JSONHint;

import unnamed.AppValidator;

public class App implements Parcelable {

	@JSONHint(name = "title")
	public String title;
	@JSONHint(name = "app_type")
	public int appType;
	@JSONHint(name = "url_scheme")
	public String urlScheme;
	@JSONHint(name = "store_url")
	public String storeUrl;
	@JSONHint(name = "app_url")
	public String appUrl;

	public App() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them: title, appType, urlScheme,
	 * storeUrl, appUrl.
	 */
	public App(Parcel source) {
		this.title = source.readString();
		this.appType = source.readInt();
		this.urlScheme = source.readString();
		this.storeUrl = source.readString();
		this.appUrl = source.readString();
	}

	public App(AppEntity ae) {
		this.title = ae.title;
		this.appType = ae.appType;
		this.urlScheme = ae.urlScheme;
		this.storeUrl = ae.storeUrl;
		this.appUrl = ae.appUrl;
	}

	public static String findUrlSchemeByAppUrl(Context context, String appUrl) {
		List<AppEntity> results = AppEntity.findByField(context, "app_url", appUrl);
		// findByField returns null for no match or for a query error, never an empty list, so a
		// non-null result always has a row at index 0.
		if (results == null) {
			return null;
		}

		return new App(results.get(0)).urlScheme;
	}

	public static ArrayList<App> getAllApps(Context context) {
		ArrayList<App> result = new ArrayList<App>();
		List<AppEntity> entities = AppEntity.findAll(context);

		if (entities == null) {
			return result;
		}

		for (AppEntity entity : entities) {
			App app = new App(entity);
			result.add(app);
		}
		return result;
	}

	public static void saveAll(Context context, List<App> apps) {
		// Every stored row is deleted before inserting, and apps that fail isValid are skipped. An
		// input made only of invalid apps therefore leaves the table empty.
		AppEntity.deleteAll(context);
		for (App app : apps) {

			if (app.isValid()) {
				AppEntity entity = new AppEntity(app);
				entity.save(context);
			}
		}
	}

	public static int getAppTypeByAppUrl(Context context, String appUrl) {
		List<AppEntity> results = AppEntity.findByField(context, "app_url", appUrl);

		// -1 signals that no row matched or that the query failed.
		if (results == null) {
			return -1;
		}

		App app = new App(results.get(0));
		return app.appType;
	}

	public static App findByUrlScheme(Context context, String urlScheme) {
		List<AppEntity> results = AppEntity.findByField(context, "url_scheme", urlScheme);

		if (results == null) {
			return null;
		}

		return new App(results.get(0));
	}

	public boolean isValid() {
		return AppValidator.validate(this.title, this.appType, this.urlScheme, this.storeUrl, this.appUrl);
	}

	@Override
	public int describeContents() {
		return 0;

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeInt(appType);
		dest.writeString(urlScheme);
		dest.writeString(storeUrl);
		dest.writeString(appUrl);
	}

	/**
	 * A raw Creator whose untyped methods delegate to typed helpers. newArray yields an array of
	 * the given size filled with nulls.
	 */
	public static Parcelable.Creator<App> CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return createApp(source);
		}

		@Override
		public Object[] newArray(int size) {
			return createAppArray(size);
		}

		public App createApp(Parcel source) {
			return new App(source);
		}

		public App[] createAppArray(int size) {
			return new App[size];
		}
	};
}
