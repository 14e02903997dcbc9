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
		ArrayList<AppEntry> installed = new ArrayList<AppEntry>();
		PackageManager packageManager = context.getPackageManager();
		for (AppEntry entry : apps) {
			try {
				packageManager.getPackageInfo(entry.toPath, 0);
				installed.add(entry);
			} catch (PackageManager.NameNotFoundException e) {
				// Not installed: left out.
			}
		}
		return installed;
	}

	/**
	 * Opens the package's launch intent; when it isn't installed, its store page, as the market:
	 * URI or else the web URL, and a toast when neither resolves.
	 */
	public static void launchApp(Activity activity, String toPath) {
		PackageManager packageManager = activity.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(toPath);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + toPath));
			if (intent.resolveActivity(packageManager) == null) {
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + toPath));
			}
		}
		if (intent.resolveActivity(packageManager) != null) {
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, "No browser, no market", Toast.LENGTH_SHORT).show();
		}
	}
}
