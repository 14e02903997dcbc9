/*
 * Robolectric tests of the home screen against the app's database, shared preferences, package
 * manager and the stubbed ad classes. start builds and idles a HomeActivity. tap, names and
 * queryInt act on the grids and read appslocat directly, while install and installStore make
 * packages or a market: handler resolvable. Tests cover the one-time import on first start, the
 * home list and show grid, click counting and launching, the rating prompt, the ongoing
 * notification and its drawer toggle, drawer handling, ad slots, and the home list's full height
 * inside its scroll view.
 */
package com.fenvelio.ccsd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.Config;
import ad.Mob;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvelio.ccsd.db.AppsDbHelper;
import com.google.android.gms.ads.AdView;

import free.dating.chat.love.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Robolectric gives each test a fresh application with empty database and preferences, so
     * every test that calls start runs the first-start import.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    static HomeActivity start() {
        // setup drives the activity through create, start, resume and visible; the idle then runs
        // whatever it posted to the main looper before tests read views.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void tap(HomeActivity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        // getChildAt only covers laid-out children, so position must be a visible cell; the view
        // is passed along so item listeners receive it.
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    static String names(GridView grid, int nameId) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            // Builds a fresh cell from the adapter for every position instead of reading children,
            // so rows outside the visible area are included too.
            View cell = grid.getAdapter().getView(i, null, grid);
            names.append(((TextView) cell.findViewById(nameId)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    private int queryInt(String sql) {
        // A separate helper on the app's database sees what the activity committed; only column 0
        // of the first row is read, so each query here must return one row.
        Cursor cursor = new AppsDbHelper(context).getReadableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        int value = cursor.getInt(0);
        cursor.close();
        return value;
    }

    private void install(String packageName) throws Exception {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // Registering an activity with a launcher filter makes the package count as installed and
        // getLaunchIntentForPackage resolve to packageName.Main.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Adds a fake store that answers ACTION_VIEW on market: URIs, so openStorePage takes its first
     * branch rather than the web fallback. CATEGORY_DEFAULT is required because
     * Intent.resolveActivity matches default activities only.
     */
    private void installStore() throws Exception {
        ComponentName store = new ComponentName("store.app", "store.app.Details");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    private static void select(HomeActivity activity, int itemId) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Goes through the menu's item listener as a user tap would; one second of idling lets
        // posted work and drawer animation run.
        navigation.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void firstStartImportsConfigOnce() {
        start();
        // 8 rows after the first start and still 8 after the second, so a repeat start must not
        // import again; the firststart flag it left false is what differs.
        assertEquals(8, queryInt("select count(*) from appslocat"));
        // 4 matches the number of home-list entries shown when no configured app is installed, as
        // the next test checks.
        assertEquals(4, context.getSharedPreferences("count_value", 0).getInt("count", 0));
        assertFalse(context.getSharedPreferences("phone", 0).getBoolean("firststart", true));
        start();
        assertEquals(8, queryInt("select count(*) from appslocat"));
    }

    @Test
    public void homeListShowsInstalledAppsElseFirstCount() throws Exception {
        GridView homeList = start().findViewById(R.id.lvHome);
        // With nothing installed, the list falls back to the first four configured apps.
        assertEquals("WhatsApp Messenger Telegram Viber", names(homeList, R.id.tv_ll_app_name));

        // Installed in reverse of list order; the list still shows WhatsApp first because
        // filterApps keeps configuration order.
        install("org.telegram.messenger");
        install("com.whatsapp");
        // A second start in the same test: the rows already exist, so only the installed filter
        // changes what the list shows.
        homeList = start().findViewById(R.id.lvHome);
        assertEquals("WhatsApp Telegram", names(homeList, R.id.tv_ll_app_name));
        View row = homeList.getChildAt(1);
        // Row 1 is Telegram, which has never been opened, so its count text is 0.
        assertEquals("0", ((TextView) row.findViewById(R.id.tv_ll_open_numb)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.iv_ll_icon)).getDrawable());
    }

    @Test
    public void showGridListsTheShownApps() {
        GridView showGrid = start().findViewById(R.id.gvHome);
        assertEquals("WhatsApp Messenger Add", names(showGrid, R.id.tvApp_Name));
    }

    @Test
    public void openingAnAppCountsItAndLaunchesItOrItsStorePage() throws Exception {
        install("com.whatsapp");
        installStore();
        HomeActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        // Home list row 0 is WhatsApp, which is installed, so its launcher activity starts and its
        // Click goes from 0 to 1.
        tap(activity, R.id.lvHome, 0);
        assertEquals("com.whatsapp.Main", shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, queryInt("select Click from appslocat where App_name='WhatsApp'"));

        // Show grid cell 1 is Messenger, which is not installed: there is no launch intent, so the
        // market: page opens through the fake store, and the click is still counted.
        tap(activity, R.id.gvHome, 1);
        assertEquals("market://details?id=com.facebook.orca", shadow.getNextStartedActivity().getDataString());
        assertEquals(1, queryInt("select Click from appslocat where App_name='Messenger'"));

        // Cell 2 is the Add tile: it opens the picker for result with request code 11 and, unlike
        // app tiles, its Click is not counted.
        tap(activity, R.id.gvHome, 2);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(ApplistActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(11, picker.requestCode);
        assertEquals(0, queryInt("select Click from appslocat where App_name='Add'"));
    }

    @Test
    public void ratingPromptShowsUntilAGoodRating() throws Exception {
        installStore();
        HomeActivity activity = start();
        View prompt = activity.findViewById(R.id.llGrade);
        assertEquals(View.GONE, prompt.getVisibility());
        // The prompt is hidden right after start and appears only after 3 seconds of main-looper
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, prompt.getVisibility());

        ((RatingBar) activity.findViewById(R.id.rating_bar)).setRating(3);
        // A rating of 3 hides the prompt and shows the thanks toast, but it opens no store page
        // and leaves first_grade true, so the prompt can return.
        activity.findViewById(R.id.btToPlay).performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.prefs.getBoolean("first_grade", true));
        assertEquals(context.getString(R.string.thanks_rate), ShadowToast.getTextOfLatestToast());

        // rate_us in the drawer reopens the prompt on demand; tvExit only hides it and changes no
        // preference.
        select(activity, R.id.rate_us);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        activity.findViewById(R.id.tvExit).performClick();
        assertEquals(View.GONE, prompt.getVisibility());

        select(activity, R.id.rate_us);
        ((RatingBar) activity.findViewById(R.id.rating_bar)).setRating(5);
        // At 5 stars the store page of the app's own package opens and first_grade turns false.
        activity.findViewById(R.id.btToPlay).performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        assertFalse(activity.prefs.getBoolean("first_grade", true));
        assertEquals("market://details?id=free.dating.chat.love",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // A new activity in the same test reads first_grade false and never shows the prompt, even
        // after the 3 seconds.
        activity = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.llGrade).getVisibility());
    }

    @Test
    public void notificationIsPostedAtStartAndTheDrawerTogglesIt() {
        HomeActivity activity = start();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Start posts notification id 1. FLAG_ONGOING_EVENT keeps the user from swiping it away,
        // and its content intent reopens HomeActivity with extra from=notification.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(context.getString(R.string.notification_title), shadowOf(notification).getContentTitle());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("notification", reopen.getStringExtra("from"));
        assertEquals(HomeActivity.class.getName(), reopen.getComponent().getClassName());

        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Selecting nav_notified toggles the notification: the first selection cancels it and
        // retitles the item to offer opening it, the second posts it again.
        select(activity, R.id.nav_notified);
        assertEquals(0, shadowOf(manager).size());
        assertEquals("Open-Notification", navigation.getMenu().findItem(R.id.nav_notified).getTitle());
        select(activity, R.id.nav_notified);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Close-Notification", navigation.getMenu().findItem(R.id.nav_notified).getTitle());
    }

    /** The drawer slides on drawn frames: after the time passes, one frame ends its slide. */
    private static void settle(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        // The last idle runs what the finished slide posted, so isDrawerOpen is read after the
        // state has settled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerOpensFromTheToolbarAndClosesOrOpensThePicker() {
        HomeActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks each ImageButton child of the toolbar; the navigation button that opens the
        // drawer is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Selecting ic_home closes the open drawer.
        select(activity, R.id.ic_home);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        // Back with the drawer open closes the drawer and must not finish the activity; both
        // key-down and key-up are sent here.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // app_list opens the same picker as the Add tile, with request code 11.
        select(activity, R.id.app_list);
        assertEquals(11, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void adsShowInTheirSlots() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        FrameLayout slot = activity.findViewById(R.id.flHome);
        // The Config stub builds the unit id from platform and position, so the banner in flHome
        // must have been set up for admob home_bottom.
        assertEquals(Config.getPlatformAdInfo("admob", "home_bottom").platformAdId,
                ((AdView) slot.getChildAt(0)).getAdUnitId());

        // Mob's counters are static, so each check reads the value before and after rather than
        // assuming zero.
        int interstitials = Mob.interstitialsShown;
        // The stub counts an interstitial only if one was loaded first, so +1 also proves a load
        // happened before the settings item was clicked.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertEquals(interstitials + 1, Mob.interstitialsShown);

        int resumes = Mob.resumesShown;
        // showResume counts only after prepareResume has armed it, so +1 after pause and resume
        // proves the resume ad was prepared by then.
        tap(activity, R.id.lvHome, 0);
        controller.pause().resume();
        assertEquals(resumes + 1, Mob.resumesShown);

        // With the drawer closed, a single Back key-down ends the activity; through the stub's
        // showExitAd this is a plain finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeListShowsWholeInsideTheScrollView() {
        HomeActivity activity = start();
        GridView homeList = activity.findViewById(R.id.lvHome);
        // Rows are 150 dp, rounded to pixels the way the expected height is.
        int row = Math.round(150 * context.getResources().getDisplayMetrics().density);
        // All four rows are laid out as children and the grid is as tall as all of them, taller
        // than the view two levels up, so the grid itself never scrolls.
        assertEquals(4, homeList.getChildCount());
        assertEquals(4 * row, homeList.getHeight());
        assertTrue(homeList.getHeight() > ((View) homeList.getParent().getParent()).getHeight());
    }
}
