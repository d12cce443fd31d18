/*
 * Keeps the running Application instance in the static GlobalContext so that code without a
 * Context, such as Route, can reach assets.
 */
package com.evtedor.fatemiemadahi;

import android.app.Application;

public class AppContext extends Application {

	public static AppContext GlobalContext = null;
	public static String pack = "";

	@Override
	public void onCreate() {
		super.onCreate();
		GlobalContext = this;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}
}
