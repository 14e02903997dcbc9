/*
 * Edge cases of AppsRepository and AppsConfigParser, each run on a fresh database: a parse that
 * meets a malformed entry, a config input that yields nothing, tables with no shown rows or no
 * rows at all, and a click increment for an unknown name. repositoryWith gives a repository whose
 * table holds exactly the one row it inserts.
 */
package com.fenvelio.ccsd.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fenvelio.ccsd.model.AppEntry;
import com.fenvelio.ccsd.util.AppsConfigParser;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsDataRulesTest {

    private static AppsRepository repositoryWith(String appName, int click, int show) {
        AppsRepository repository = new AppsRepository();
        // getDbHelper is called before dbHelper is read.
        repository.getDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase database = repository.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Column names match the keys parseApps reads, such as Click and App_name.
        values.put("Click", click);
        values.put("Photo_path", "icons/a.png");
        values.put("To_path", "a.b");
        values.put("App_name", appName);
        values.put("Show", show);
        database.insert("appslocat", null, values);
        return repository;
    }

    @Test
    public void parseAppsKeepsTheEntriesReadBeforeABadOne() {
        // The second object has no Click, so reading it fails. The parser returns the one entry it
        // had already built, rather than an empty list or an exception.
        List<AppEntry> apps = AppsConfigParser.parseApps("{\"apps\":["
                + "{\"Id\":1,\"Click\":5,\"Show\":1,\"Photo_path\":\"p\",\"To_path\":\"t\",\"App_name\":\"A\"},"
                + "{\"Id\":2,\"Show\":1,\"Photo_path\":\"p\",\"To_path\":\"t\",\"App_name\":\"B\"}]}");
        assertEquals(1, apps.size());
        assertEquals(5, apps.get(0).clickCount);
    }

    @Test
    public void configWithoutAppsShowSavesNothing() {
        // The activity is only built, never created; it serves as the Context whose preferences
        // are checked.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<AppEntry> apps = AppsConfigParser.loadAndSaveConfig(activity,
                "{\"appsdata\":[{\"Show\":1,\"Photo_path\":\"p\",\"To_path\":\"t\",\"App_name\":\"A\"}]}");
        // For this input the result is empty and the count key in count_value is never written.
        assertTrue(apps.isEmpty());
        assertFalse(activity.getSharedPreferences("count_value", 0).contains("count"));
    }

    @Test
    public void visibleAppsAreNullWhenNoRowIsShown() {
        // One row with Show 0 leaves the visible query empty, which yields null rather than an
        // empty array.
        assertNull(repositoryWith("A", 0, 0).getVisibleAppsJson());
    }

    @Test
    public void allAppsOfAnEmptyTableAreAnEmptyArray() throws Exception {
        AppsRepository repository = new AppsRepository();
        repository.getDbHelper(RuntimeEnvironment.getApplication());
        // Even with no rows, the result is an object holding an apps array of length 0.
        assertEquals(0, new JSONObject(repository.getAllAppsJson()).getJSONArray("apps").length());
    }

    @Test
    public void increaseClickWithAnUnknownNameChangesNothing() {
        AppsRepository repository = repositoryWith("A", 2, 1);
        // No row matches, so nothing changes and no error is thrown; the single row keeps Click 2.
        repository.increaseClick("Nobody");
        assertEquals(2, AppsConfigParser.parseApps(repository.getAllAppsJson()).get(0).clickCount);
    }
}
