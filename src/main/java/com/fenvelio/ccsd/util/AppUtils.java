/*
 * Static helpers that check configured apps against the device's installed packages and open them.
 * launchApp uses the package's launch intent and otherwise falls through to openStorePage. That
 * tries a market: URI, then the web store URL, and ends with only a toast.
 */
package com.fenvelio.ccsd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.fenvelio.ccsd.model.AppEntry;

import java.util.ArrayList;

public final class AppUtils {

	/**
	 * Keeps, in the order given, the entries whose toPath names a package installed on the device.
	 */
	public static ArrayList<AppEntry> filterApps(Context context, ArrayList<AppEntry> apps) {
		// A new list is built, so the caller's list is never changed.
		ArrayList<AppEntry> installed = new ArrayList<AppEntry>();
		PackageManager packageManager = context.getPackageManager();
		for (AppEntry entry : apps) {
			try {
				// Only the thrown NameNotFoundException matters; the returned PackageInfo is
				// discarded, and flag 0 asks for no extra details.
				packageManager.getPackageInfo(entry.toPath, 0);
				installed.add(entry);
			} catch (PackageManager.NameNotFoundException e) {
				// Not installed: left out.
			}
		}
		return installed;
	}

	/**
	 * Opens the package's launch intent, or its store page when it isn't installed.
	 */
	public static void launchApp(Activity activity, String toPath) {
		// This is null both when the package is absent and when it is installed but declares no
		// launcher activity, so both cases go to the store page.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(toPath);
		if (intent != null) {
			activity.startActivity(intent);
		} else {
			openStorePage(activity, toPath);
		}
	}

	/**
	 * The market: URI targets the Play Store app. If nothing can handle it, the same intent is
	 * retried with the web URL, and a toast is shown if neither resolves.
	 */
	public static void openStorePage(Activity activity, String packageName) {
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (intent.resolveActivity(activity.getPackageManager()) != null) {//检测Google Play 是否可用
			activity.startActivity(intent);
		} else {//通过浏览器打开
			uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
			// The same ACTION_VIEW intent is reused with only its data changed, so the second
			// resolve looks for an https handler.
			intent.setData(uri);
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, "No browser, no market", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
