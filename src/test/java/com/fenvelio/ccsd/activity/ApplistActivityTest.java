/*
 * Robolectric tests of the picker that the home screen opens for result. Clicking a picker cell
 * checks its box and writes that app's show change to the database. Leaving by the exit button or
 * by Back finishes with result code 11 and the shown apps under show_list, which the home screen
 * then displays. The helpers open the picker from a running HomeActivity and join app names for
 * comparison.
 */
package com.fenvelio.ccsd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.GridView;

import com.fenvelio.ccsd.db.AppsRepository;
import com.fenvelio.ccsd.model.AppEntry;

import free.dating.chat.love.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ApplistActivityTest {

    /**
     * Idles before the tap so the home grids are filled, then builds the picker from the exact
     * Intent home started and idles again for the work it posts.
     */
    private static ApplistActivity openPicker(HomeActivity home, int addTile) {
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivityTest.tap(home, R.id.gvHome, addTile);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        ApplistActivity picker = Robolectric.buildActivity(ApplistActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static String names(ArrayList<AppEntry> apps) {
        StringBuilder names = new StringBuilder();
        for (AppEntry entry : apps) {
            names.append(entry.appName).append(' ');
        }
        // trim drops the trailing space, so an empty list gives an empty string.
        return names.toString().trim();
    }

    @Test
    public void pickerOfAnEmptyTableHasNoCells() {
        // Started with no Intent and with HomeActivity never run in this test, so no rows were
        // imported and the grid has no cells.
        ApplistActivity picker = Robolectric.buildActivity(ApplistActivity.class).setup().get();
        assertEquals(0, ((GridView) picker.findViewById(R.id.gvApplist)).getCount());
    }

    @Test
    public void pickerFlipsShowAndReturnsTheShownApps() {
        HomeActivity home = HomeActivityTest.start();
        // Position 2 is the Add tile, since the show grid starts as WhatsApp, Messenger, Add.
        ApplistActivity picker = openPicker(home, 2);
        GridView grid = picker.findViewById(R.id.gvApplist);
        assertEquals("WhatsApp Messenger Telegram Viber Skype LINE WeChat",
                HomeActivityTest.names(grid, R.id.tvAllApp_Name));

        // Cell 2 is Telegram in the order asserted above; the click must both check its box and
        // write through to the database, as a fresh AppsRepository then reads.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        assertTrue(((CheckBox) grid.getChildAt(2).findViewById(R.id.cbAddOrRemove)).isChecked());
        AppsRepository repository = new AppsRepository();
        repository.getDbHelper(picker);
        assertTrue(repository.getVisibleAppsJson().contains("\"App_name\":\"Telegram\""));

        picker.findViewById(R.id.ivExit).performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        // 11 matches the request code home uses, so receiveResult below hands it back as home
        // expects.
        assertEquals(11, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // Add stays last, after the apps whose show flag is on.
        assertEquals("WhatsApp Messenger Telegram Add", names(result.<AppEntry>getParcelableArrayListExtra("show_list")));

        // Delivers the result to home as if the picker returned; home's show grid must then equal
        // the returned list.
        shadowOf(home).receiveResult(picker.getIntent(), 11, result);
        assertEquals("WhatsApp Messenger Telegram Add",
                HomeActivityTest.names((GridView) home.findViewById(R.id.gvHome), R.id.tvApp_Name));

        // The grid is now WhatsApp, Messenger, Telegram, Add, so position 3 is the Add tile.
        picker = openPicker(home, 3);
        grid = picker.findViewById(R.id.gvApplist);
        // Cell 0 is WhatsApp; clicking it turns it off again. Back, sent as a key-down only, must
        // then save and return the result just as the exit button did.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(picker.isFinishing());
        assertEquals(11, shadowOf(picker).getResultCode());
        assertEquals("Messenger Telegram Add",
                names(shadowOf(picker).getResultIntent().<AppEntry>getParcelableArrayListExtra("show_list")));
    }
}
