/*
 * Reads and updates the appslocat table and turns its rows into JSON text. getDbHelper must run
 * first, because the other methods use the dbHelper field directly and it stays null until then.
 * Both read methods select every row ordered by Click descending, so the most-clicked apps come
 * first. They build AppEntry objects and pass them to toJson, and increaseClick raises the count
 * that drives that order. Each method opens the database and closes it before returning.
 */
package com.fenvelio.ccsd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenvelio.ccsd.model.AppEntry;

public final class AppsRepository {

	/**
	 * Created lazily by getDbHelper and then reused, so every method shares one helper.
	 */
	public AppsDbHelper dbHelper;

	public final AppsDbHelper getDbHelper(Context context) {
		if (dbHelper == null) {
			dbHelper = new AppsDbHelper(context);

		}
		return dbHelper;
	}

	/**
	 * Returns every row, shown or hidden; an empty table only logs and still gives {"apps":[]}.
	 */
	public final String getAllAppsJson() {
		ArrayList<AppEntry> arrayList = new ArrayList<AppEntry>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql = "select * from appslocat order by Click desc";
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.getCount() == 0) {
			Log.e("clm", "appslocat ==> null ");
		} else {
			cursor.moveToFirst();
			do {
				int click = cursor.getInt(cursor.getColumnIndex("Click"));
				String photoPath = cursor.getString(cursor.getColumnIndex("Photo_path"));
				String toPath = cursor.getString(cursor.getColumnIndex("To_path"));
				String appName = cursor.getString(cursor.getColumnIndex("App_name"));
				int id = cursor.getInt(cursor.getColumnIndex("Id"));
				int showOrHide = cursor.getInt(cursor.getColumnIndex("Show"));
				AppEntry appData = new AppEntry(id, click, showOrHide, photoPath, toPath, appName);
				arrayList.add(appData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return toJson(arrayList);
	}

	/**
	 * Keeps only rows whose Show is exactly 1, still in Click order. Returns null rather than an
	 * empty array when no row qualifies, so callers must check for null.
	 */
	public final String getVisibleAppsJson() {
		ArrayList<AppEntry> arrayList = new ArrayList<AppEntry>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql = "select * from appslocat order by Click desc";
		Cursor cursor = database.rawQuery(sql, null);
		String json = null;
		if (cursor.getCount() == 0) {
			Log.e("clm", "appslocat ==> null ");
		} else {
			cursor.moveToFirst();
			do {
				int showOrHide = cursor.getInt(cursor.getColumnIndex("Show"));
				if (showOrHide == 1) {
					int click = cursor.getInt(cursor.getColumnIndex("Click"));
					String photoPath = cursor.getString(cursor.getColumnIndex("Photo_path"));
					String toPath = cursor.getString(cursor.getColumnIndex("To_path"));
					String appName = cursor.getString(cursor.getColumnIndex("App_name"));
					int id = cursor.getInt(cursor.getColumnIndex("Id"));
					AppEntry appData = new AppEntry(id, click, showOrHide, photoPath, toPath, appName);
					Log.e("clm", "AppsData==> ID=" + id);
					Log.e("clm", "AppsData==> Show=" + showOrHide);
					Log.e("clm", "AppsData==> 名字" + appName);
					arrayList.add(appData);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		// Example: three rows with Show 1, 0, 1 give a two-entry array; rows with Show 0, 0 leave
		// the list empty and json stays null.
		if (arrayList.size() != 0) {
			json = toJson(arrayList);
		}
		return json;
	}

	/**
	 * Builds the text by hand: a comma after each entry but the last, and the array is closed
	 * after the loop. Two entries give {"apps":[{...},{...}]} and none {"apps":[]}, the same shape
	 * AppsConfigParser.parseApps reads.
	 */
	private static String toJson(ArrayList<AppEntry> arrayList) {
		String json = "{\"apps\":[";
		for (int i = 0; i < arrayList.size(); i++) {
			try {
				AppEntry appData = arrayList.get(i);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Id", appData.id);
				jsonObject.put("Click", appData.clickCount);
				jsonObject.put("Show", appData.show);
				jsonObject.put("Photo_path", appData.photoPath);
				jsonObject.put("To_path", appData.toPath);
				jsonObject.put("App_name", appData.appName);
				String string = jsonObject.toString();
				if (i < arrayList.size() - 1) {
					json = json + string + ",";
				} else {
					json = json + string;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json + "]}";
	}

	/**
	 * Reads the Click of the first row named appName and writes that value plus one, so 4 becomes
	 * 5; an unknown name changes nothing. The update matches by name, so rows with a duplicate
	 * name all receive the first row's count plus one.
	 */
	public final void increaseClick(String appName) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String selectSql = "select * from appslocat where App_name=?";
		Cursor cursor = database.rawQuery(selectSql, new String[]{appName});
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			int click = cursor.getInt(cursor.getColumnIndex("Click"));
			ContentValues contentValues = new ContentValues();
			contentValues.put("Click", click + 1);
			database.update("appslocat", contentValues, "App_name=?",
					new String[]{appName});
		}
		cursor.close();
		database.close();
	}
}
