package com.pandora;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Pandora ad and app-list SDK, which no registry serves. It shows no ads: each
 * display call logs what it would show when that feature was switched on.
 */
public class Pandora {
	private static Pandora instance;
	private final Context context;
	private final String identity;
	private boolean endSplash, middleSplash, appList, banner;

	private Pandora(Context context, String identity) {
		this.context = context;
		this.identity = identity;
	}

	public static Pandora create(Context context, String identity) {
		instance = new Pandora(context, identity);
		return instance;
	}

	public static Pandora get() {
		return instance;
	}

	public Pandora active_end_splash() {
		endSplash = true;
		return this;
	}

	public Pandora active_middle_splash() {
		middleSplash = true;
		return this;
	}

	public Pandora active_app_list() {
		appList = true;
		return this;
	}

	public Pandora active_banner() {
		banner = true;
		return this;
	}

	private void display(boolean active, String what) {
		if (active)
			Log.i("Pandora", identity + ": " + what);
	}

	public void displayMiddleSplash() {
		display(middleSplash, "middle splash");
	}

	public void displayEndSplash() {
		display(endSplash, "end splash");
	}

	public void displayAppList() {
		display(appList, "app list");
	}

	public boolean is_ApplistStatus_Ready() {
		return true;
	}

	public boolean get_ApplistStatus() {
		return appList;
	}

	public boolean is_SpacialApplist_Ready() {
		return true;
	}

	public boolean get_spacialApplist() {
		return appList;
	}

	public boolean is_RateAddress_Ready() {
		return true;
	}

	public String get_RateAddress() {
		return "market://details?id=" + context.getPackageName();
	}

	public boolean is_ShareAddress_Ready() {
		return true;
	}

	public String get_ShareAddress() {
		return get_RateAddress();
	}
}
