package com.bm.tyz;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;

import com.blankj.utilcode.util.Utils;
import com.zenledor.android.mm.business.ui.activity.SplashActivity;
import com.zenledor.android.mm.business.widgets.dialogs.CheckUpdateDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.TestServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in server, the rewards app's splash, waiting on the app's threads, screenshots. */
public final class StandIn {

    private StandIn() {
    }

    /** The stand-in server, with the market state of its config as given. */
    public static StandInServer server(int marketState) {
        StandInServer server = TestServer.get();
        server.setMarketState(marketState);
        return server;
    }

    /** Runs the main looper, 100 ms of its clock a step, until the condition holds (network calls answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rewards app's splash on a device of its own, its update dialog closed; returns it once it has opened the next screen. */
    public static ActivityController<SplashActivity> splash(String imei) throws Exception {
        server(1);
        Application app = RuntimeEnvironment.getApplication();
        // utilcode keeps an earlier test's Application in a static (on a device its provider starts it with the app):
        // point it at this start's, so its activity list (top activity, foreground) is this start's
        Utils.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(0, imei);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckUpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.image_close).performClick();
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        return splash;
    }

    /** An installed app with a launcher activity. */
    public static void installApp(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Draws an activity's window into target/screens/NAME.png (needs @GraphicsMode(NATIVE)). */
    public static File shoot(Window window, String name) throws IOException {
        View root = window.getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
