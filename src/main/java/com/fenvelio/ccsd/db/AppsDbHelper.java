/*
 * Creates the local SQLite file appsData.db at schema version 1 with one appslocat table, one row
 * per app: an auto-increment Id, a click count, image and target paths, a name and a show flag.
 */
package com.fenvelio.ccsd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AppsDbHelper extends SQLiteOpenHelper {
    public AppsDbHelper(Context context) {
        super(context, "appsData.db", null, 1);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE appslocat(Id INTEGER PRIMARY KEY AUTOINCREMENT,Click INTECER,Photo_path VARCHAR(30),To_path VARCHAR(30),App_name VARCHAR(20),Show INTECER)");
    }
}
