/*
 * Turns JSON text into AppEntry lists. parseApps reads the {"apps":[...]} shape the repository
 * writes, readAssetText loads a bundled asset as a string, and loadAndSaveConfig reads a config
 * holding a display count and an app list. The count is kept both in the static showCount and in
 * shared preferences.
 */
package com.fenvelio.ccsd.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenvelio.ccsd.model.AppEntry;

public final class AppsConfigParser {

	/**
	 * Last value read from appsShow by loadAndSaveConfig; it stays 0 until a call reads that key.
	 */
	public static int showCount;

	/**
	 * The try wraps the whole loop, so a malformed entry ends parsing and the entries before it
	 * are returned; unparseable outer text gives an empty list.
	 */
	public static List<AppEntry> parseApps(String data) {
		List<AppEntry> appsList = new ArrayList<AppEntry>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray jsonArray = jsonObject.getJSONArray("apps");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemObject = jsonArray.getJSONObject(i);
				int id = itemObject.getInt("Id");
				int click = itemObject.getInt("Click");
				int showOrHide = itemObject.getInt("Show");
				String photoPath = itemObject.getString("Photo_path");
				String toPath = itemObject.getString("To_path");
				String appName = itemObject.getString("App_name");
				AppEntry appsItem = new AppEntry(id, click, showOrHide, photoPath, toPath, appName);
				appsList.add(appsItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appsList;
	}

	/**
	 * Sizes the buffer from available(), reads once and decodes as UTF-8; on an IOException the
	 * trace is printed and the empty string is returned.
	 */
	public static String readAssetText(Activity activity, String fileName) {
		String text = "";
		try {
			AssetManager assetManager = activity.getResources().getAssets();
			InputStream inputStream = assetManager.open(fileName);
			byte[] bytes = new byte[inputStream.available()];
			inputStream.read(bytes);
			inputStream.close();
			text = new String(bytes, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e("getConfigString:", text);
		return text;
	}

	public static List<AppEntry> loadAndSaveConfig(Activity activity, String data) {
		List<AppEntry> appsList = new ArrayList<AppEntry>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			// 展示数量
			showCount = jsonObject.getInt("appsShow");
			// commit writes the count synchronously before appsdata is parsed, so it is stored
			// even if the list is missing. A missing appsShow throws first, and nothing is saved.
			SharedPreferences sp = activity.getSharedPreferences("count_value", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("count", showCount);
			editor.commit();

			// 应用数据
			JSONArray jsonArray = jsonObject.getJSONArray("appsdata");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemObject = jsonArray.getJSONObject(i);
				int showOrHide = itemObject.getInt("Show");
				String photoPath = itemObject.getString("Photo_path");
				String toPath = itemObject.getString("To_path");
				String appName = itemObject.getString("App_name");
				// Entries from this config carry no Id or Click.
				AppEntry appsItem = new AppEntry(showOrHide, photoPath, toPath, appName);
				appsList.add(appsItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appsList;
	}
}
