/*
 * Starts the app the way a device would, finding the launcher activity from the manifest rather
 * than naming it. It then reports the home list as text from its adapter and the show grid from
 * the visible database rows. Finally it renders the window into a PNG. The installs must happen
 * before the activity is built, because the home list keeps only installed packages.
 */
package com.fenvelio.ccsd.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvelio.ccsd.db.AppsRepository;
import com.fenvelio.ccsd.model.AppEntry;
import com.fenvelio.ccsd.util.AppsConfigParser;

import free.dating.chat.love.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on its host here, Robolectric: it does the device's part (two configured apps
 * installed, the launcher intent, 3 s on the main looper), then prints both lists and saves a
 * picture of the window to target/home.png. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String packageName : new String[]{"com.whatsapp", "org.telegram.messenger"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            // installPackage with only a name makes getPackageInfo find the package, so these two
            // pass filterApps. They declare no launcher activity, so opening them would go to the
            // store page.
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        // Resolves the app's own MAIN/LAUNCHER activity from the manifest Robolectric loaded; a
        // manifest without one would give null and fail here.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // Building with the launcher intent gives the activity the same intent that a tap on its
        // icon delivers.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        GridView homeList = activity.findViewById(R.id.lvHome);
        for (int i = 0; i < homeList.getCount(); i++) {
            // Fresh views from the adapter cover every row, not only the laid-out ones.
            View row = homeList.getAdapter().getView(i, null, homeList);
            System.out.println("home list: " + ((TextView) row.findViewById(R.id.tv_ll_app_name)).getText()
                    + ", opened " + ((TextView) row.findViewById(R.id.tv_ll_open_numb)).getText());
        }
        AppsRepository repository = new AppsRepository();
        repository.getDbHelper(context);
        // The show grid is read from the database, not from views; getVisibleAppsJson gives null
        // when no row is shown.
        for (AppEntry entry : AppsConfigParser.parseApps(repository.getVisibleAppsJson())) {
            System.out.println("show grid: " + entry.appName + ", opened " + entry.clickCount);
        }

        View window = activity.getWindow().getDecorView();
        // The decor view's size comes from the layout done during setup; NATIVE graphics mode
        // makes draw paint real pixels.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The relative path resolves against the working directory, so target/ must already exist;
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/home.png");
    }
}
