package com.bm.tyz.main;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.activity.SplashActivity;
import com.zenledor.android.mm.business.widgets.dialogs.CheckUpdateDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** The rewards app as a user reaches it: MyApp, the splash (device login, config, update dialog closed), then the main screen. */
final class Start {

    private Start() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("tyz_pref", Context.MODE_PRIVATE);
    }

    /** Runs the splash for the device imei and returns the intent it opens the main screen with. */
    static Intent splash(String imei) throws Exception {
        StandIn.server(1);
        foregroundCount(0);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app().getSystemService(TelephonyManager.class)).setImei(0, imei);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckUpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.image_close).performClick();
        StandIn.waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        return next;
    }

    static ActivityController<MainActivity> main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Waits for a dialog of the type to be showing, and returns the latest such. */
    static <T extends Dialog> T dialog(Class<T> type) throws Exception {
        StandIn.waitFor(() -> showing(type) != null);
        return showing(type);
    }

    private static <T extends Dialog> T showing(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    static void dismissDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    /** utilcode counts started activities in a static that outlives each test's app: it starts from none. */
    static void foregroundCount(int count) throws ReflectiveOperationException {
        Class<?> impl = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl");
        Field instanceField = impl.getDeclaredField("INSTANCE");
        instanceField.setAccessible(true);
        Object instance = instanceField.get(null);
        Field field = impl.getDeclaredField("mForegroundCount");
        field.setAccessible(true);
        field.setInt(instance, count);
    }
}
