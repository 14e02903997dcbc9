/*
 * Lets the user pick which apps appear on the home screen's show grid. The activity loads every
 * stored app from the repository, parses it into appList and binds it to a grid through
 * AllAppsAdapter. Each tap flips that tile's checkbox, writes 0 or 1 to the Show column of the
 * matching appslocat row, and updates the entry in memory. On leaving, by the exit button or the
 * back key, collectSelectedApps returns the entries still marked shown to the caller.
 */
package com.fenvelio.ccsd.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvelio.ccsd.adapter.AllAppsAdapter;
import com.fenvelio.ccsd.db.AppsRepository;
import com.fenvelio.ccsd.model.AppEntry;
import com.fenvelio.ccsd.util.AppsConfigParser;

import free.dating.chat.love.R;

import java.util.ArrayList;

public class ApplistActivity extends AppCompatActivity {
    /**
     * Set up in onCreate through getDbHelper; the click handler uses its dbHelper directly to
     * write the Show column.
     */
    AppsRepository repository;
    GridView gridView;
    /**
     * Adapter position of the grid's first on-screen child, kept current by the scroll listener so
     * that a tapped position can be turned into a child index.
     */
    int firstVisiblePosition = 0;
    /**
     * Parsed from the repository's full JSON and shared by the adapter, the click handler (which
     * changes show in place) and collectSelectedApps.
     */
    ArrayList<AppEntry> appList;
    private ImageView exitButton;

    /**
     * View.setOnScrollChangeListener needs API 23, hence the M requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applist);
        exitButton = findViewById(R.id.ivExit);

        repository = new AppsRepository();
        repository.getDbHelper(this);
        String json = repository.getAllAppsJson();

        gridView = findViewById(R.id.gvApplist);
        appList = (ArrayList<AppEntry>) AppsConfigParser.parseApps(json);
        AllAppsAdapter allAppsAdapter = new AllAppsAdapter(this, appList);
        gridView.setAdapter(allAppsAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getChildAt counts only the views currently laid out, so the adapter position is
                // shifted by the first visible one: if position 10 is tapped while position 8 is
                // first on screen, child 2 is taken.
                LinearLayout parentItem = (LinearLayout) gridView.getChildAt(position - firstVisiblePosition);
                // Relies on the item layout: its third child is a LinearLayout whose first child
                // is the checkbox.
                LinearLayout linearLayout = (LinearLayout) parentItem.getChildAt(2);
                CheckBox checkBox = (CheckBox) linearLayout.getChildAt(0);

                // The checkbox is flipped first and its new state becomes the stored value:
                // checked gives 1, unchecked gives 0.
                checkBox.setChecked(!checkBox.isChecked());
                int showValue = 0;
                if (checkBox.isChecked()) {
                    showValue = 1;
                }
                // Persist the new visibility of this app
                String appName = appList.get(position).appName;
                SQLiteDatabase database = repository.dbHelper.getReadableDatabase();
                Cursor cursor = database.rawQuery("select * from appslocat where App_name=?", new String[]{appName});
                // Only an existing row with this name is updated; no row is inserted when none
                // matches.
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    ContentValues values = new ContentValues();
                    values.put("Show", showValue);
                    database.update("appslocat", values, "App_name=?", new String[]{appName});
                    Log.e("clm", "updataShow==>" + showValue);
                }
                cursor.close();
                database.close();
                // The in-memory entry changes even when no row matched, so the returned list still
                // reflects the tap.
                appList.get(position).show = showValue;
            }
        });
        gridView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (firstVisiblePosition != gridView.getFirstVisiblePosition()) {
                    firstVisiblePosition = gridView.getFirstVisiblePosition();
                }
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {//退出
            @Override
            public final void onClick(View v) {
                collectSelectedApps();
                finish();
            }
        });
    }

    /**
     * Keeps the entries whose show is 1, in list order, and returns them under "show_list" with
     * result code 11, which HomeActivity reads for its request code 11. The exit button and the
     * back key both call this before finish().
     */
    final void collectSelectedApps() {
        ArrayList<AppEntry> resultList = new ArrayList<>();
        for (AppEntry entry : appList) {
            if (entry.show == 1) {
                resultList.add(entry);
            }
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("show_list", resultList);
        setResult(11, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the result is always set before the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回
            collectSelectedApps();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
