/*
 * Hosts the main screen, a navigation drawer holding two grids, a rating panel, a banner ad and a
 * notification. On the first start it seeds the appslocat table from the asset config.json. On
 * every start it fills homeGrid through loadHomeApps and showGrid from the visible-apps JSON.
 * Tapping an app counts the click in the repository and launches its toPath. The drawer's app-list
 * item opens ApplistActivity with request code 11, and the list that activity returns replaces the
 * show grid in onActivityResult. Mob.prepareResume before each launch pairs with Mob.showResume in
 * onResume.
 */
package com.fenvelio.ccsd.activity;

import ad.Config;
import ad.Mob;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvelio.ccsd.adapter.AppsAdapter;
import com.fenvelio.ccsd.adapter.HomeAdapter;
import com.fenvelio.ccsd.db.AppsRepository;
import com.fenvelio.ccsd.model.AppEntry;
import com.fenvelio.ccsd.util.AppUtils;
import com.fenvelio.ccsd.util.AppsConfigParser;
import com.fenvelio.ccsd.util.NotificationHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import free.dating.chat.love.R;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Reused for each write to prefs; every use recreates it with prefs.edit() and commits at
     * once.
     */
    SharedPreferences.Editor prefsEditor;
    private HomeAdapter homeAdapter;
    /**
     * 展示列表
     **/
    private GridView showGrid;
    /**
     * 首页列表
     **/
    private GridView homeGrid;
    /**
     * Entries whose visibility is on, shown in showGrid; this stays null when the repository
     * returns no visible-apps JSON.
     */
    private ArrayList<AppEntry> showApps;
    private ArrayList<AppEntry> allApps;
    private Button rateButton;
    private TextView exitText;
    /**
     * Entries shown in homeGrid; filled by loadHomeApps and indexed by position in its click
     * listener.
     */
    ArrayList<AppEntry> homeApps;
    AppsRepository repository;
    SharedPreferences prefs;
    RatingBar ratingBar;
    LinearLayout gradeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Config must be initialised before the banner below reads Config.getPlatformAdInfo.
        Config.init(this);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Mob.loadInterstitialAd(this);
        showGrid = findViewById(R.id.gvHome);
        gradeLayout = findViewById(R.id.llGrade);
        exitText = findViewById(R.id.tvExit);
        rateButton = findViewById(R.id.btToPlay);

        homeGrid = findViewById(R.id.lvHome);
        ratingBar = findViewById(R.id.rating_bar);

        repository = new AppsRepository();
        repository.getDbHelper(this);
        prefs = getSharedPreferences("phone", MODE_PRIVATE);
        // Only on the first run is config.json parsed and each entry copied into appslocat; the
        // flag is cleared afterwards so the seeding does not repeat.
        if (prefs.getBoolean("firststart", true)) {
            String json = AppsConfigParser.readAssetText(this, "config.json");
            ArrayList<AppEntry> list = (ArrayList<AppEntry>) AppsConfigParser.loadAndSaveConfig(this, json);

            for (int i = 0; i < list.size(); i++) {
                // Store each configured app in the local database
                AppEntry entry = list.get(i);
                // A writable handle is fetched and closed once for each entry.
                SQLiteDatabase writableDatabase = repository.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("Click", entry.clickCount);
                values.put("Photo_path", entry.photoPath);
                values.put("To_path", entry.toPath);
                values.put("App_name", entry.appName);
                values.put("Show", entry.show);
                writableDatabase.insert("appslocat", null, values);
                writableDatabase.close();
            }
            // commit() writes synchronously, so the flag is stored before the rest of onCreate
            // runs.
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("firststart", false);
            prefsEditor.commit();
        }
        // Runs after the seeding, so on a first start the database already holds the apps.
        loadHomeApps();
        homeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click is counted in the database before the app at toPath is launched.
                repository.increaseClick(homeApps.get(position).appName);
                AppUtils.launchApp(HomeActivity.this, homeApps.get(position).toPath);
                Mob.prepareResume(HomeActivity.this);
            }
        });



        exitText.setOnClickListener(new View.OnClickListener() {//退出
            @Override
            public final void onClick(View v) {
                gradeLayout.setVisibility(View.GONE);
            }
        });


        rateButton.setOnClickListener(new View.OnClickListener() {//玩
            @Override
            public final void onClick(View v) {
                // Only a rating above 3 (4 or 5 stars) clears first_grade and opens the store
                // page. With 3 or fewer the flag stays true, so the panel appears again on the
                // next start. The toast and the hiding happen in both cases.
                if (ratingBar.getRating() > 3) {
                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("first_grade", false);
                    prefsEditor.commit();
                    AppUtils.openStorePage(HomeActivity.this, getPackageName());
                }
                Toast.makeText(HomeActivity.this, R.string.thanks_rate, Toast.LENGTH_SHORT).show();
                gradeLayout.setVisibility(View.GONE);
            }
        });

        // Visible apps come from a separate query; when it returns null, showGrid is left without
        // an adapter.
        String json = repository.getVisibleAppsJson();

        if (null != json) {
            showApps = (ArrayList<AppEntry>) AppsConfigParser.parseApps(json);
            setupShowGrid(showApps);
        }
        FrameLayout container = findViewById(R.id.flHome);
        AdView bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.SMART_BANNER);
        // The banner's unit id is looked up under the admob platform for "home_bottom".
        bannerAdView.setAdUnitId(Config.getPlatformAdInfo("admob", "home_bottom").platformAdId);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        container.addView(bannerAdView);

        // Until a rating above 3 clears first_grade, the rating panel appears 3000 ms after each
        // creation.
        if (prefs.getBoolean("first_grade", true)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    gradeLayout.setVisibility(View.VISIBLE);
                }
            }, 3000);
        }


        // The channel is created before the notification is shown, because notifications on
        // Android 8.0 and later need one.
        NotificationHelper.createChannel(this);
        NotificationHelper.showNotification(this);

    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Mob.showInterstitialAd();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.ic_home) {
        } else if (id == R.id.nav_notified) {
            // The title names the next action: while a notification is shown it is cancelled and
            // the title becomes Open-Notification; otherwise one is shown and the title becomes
            // Close-Notification.
            if (NotificationHelper.notificationShown) {
                item.setTitle("Open-Notification");
                NotificationHelper.cancelNotification(this);
            } else {
                item.setTitle("Close-Notification");
                NotificationHelper.showNotification(this);
            }
        } else if (id == R.id.app_list) {
            openAppList();
        } else if (id == R.id.nav_manage) {

        } else if (id == R.id.nav_share) {//分享

        } else if (id == R.id.nav_send) {

        } else if (id == R.id.rate_us) {
            gradeLayout.setVisibility(View.VISIBLE);
        }
        // Every branch, including the empty ones, ends with the drawer closed and the item
        // reported as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void openAppList() {
        Intent intent = new Intent(HomeActivity.this, ApplistActivity.class);
        // onActivityResult matches request code 11 to pick up the list that ApplistActivity
        // returns.
        startActivityForResult(intent, 11);
    }

    private void loadHomeApps() {


        String allAppsJson = repository.getAllAppsJson();

        allApps = (ArrayList<AppEntry>) AppsConfigParser.parseApps(allAppsJson);

        homeApps = AppUtils.filterApps(this, allApps);


        // If filtering leaves nothing, the first count entries of allApps are shown instead. count
        // comes from the count_value preferences and defaults to 4, and allApps must hold at least
        // that many entries.
        if (homeApps.size() == 0) {
            SharedPreferences preferences = getSharedPreferences("count_value", MODE_PRIVATE);
            int value = preferences.getInt("count", 4);
            for (int i = 0; i < value; i++) {
                homeApps.add(allApps.get(i));
            }
        }
        homeAdapter = new HomeAdapter(HomeActivity.this, homeApps);
        homeGrid.setAdapter(homeAdapter);

    }

    /**
     * 加载展示列表
     */
    private void setupShowGrid(final ArrayList<AppEntry> apps) {
        // Each call installs a new adapter and listener in place of any earlier ones. The listener
        // captures apps, so positions index the same list the adapter shows.
        AppsAdapter appsAdapter = new AppsAdapter(this, apps);
        showGrid.setAdapter(appsAdapter);
        showGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A toPath equal to the text "null" marks a tile that opens the app list instead
                // of launching an app.
                if (!apps.get(position).toPath.equals("null")) {
                    repository.increaseClick(apps.get(position).appName);
                    AppUtils.launchApp(HomeActivity.this, apps.get(position).toPath);
                    Mob.prepareResume(HomeActivity.this);
                } else {
                    openAppList();

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; the returned show_list replaces the show grid's
        // contents.
        if (11 == requestCode) {
            ArrayList<AppEntry> showList = data.getParcelableArrayListExtra("show_list");
            setupShowGrid(showList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Mob.showResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the drawer open, back goes on to onBackPressed, which closes it.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back on the main screen with the drawer closed shows the exit ad instead of finishing,
        // and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && !drawer.isDrawerOpen(GravityCompat.START)) {//返回
            Mob.showExitAd(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
