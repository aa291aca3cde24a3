package com.zalrolix.draralin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.draralin.android.db.DataSource;
import com.draralin.android.service.FileObserverService;
import com.draralin.android.service.GetLocationService;
import com.draralin.android.util.Utility;

/**
 * Holds the application context and the one open DataSource, and starts the services.
 */
public class DraraLinApp extends Application {
	private static Context context;
	private static DataSource dataSource;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		dataSource = new DataSource(context);
		dataSource.open();
		startService(new Intent(this, FileObserverService.class));
		startService(new Intent(this, GetLocationService.class));
	}

	public static Context getContext() {
		return context;
	}

	public static DataSource getDataSource() {
		return dataSource;
	}

	public static String getAndroidId() {
		return Utility.safeGetDeviceId();
	}
}
