package com.bm.tyz.main;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bm.tyz.StandIn;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.server.AccountRoutes;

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

    /** What the stand-in server holds for a device's user, as JSON text. */
    static String user(String imei) {
        return AccountRoutes.user(StandIn.server(1), imei);
    }

    /** Runs the splash for the device imei and returns the intent it opens the main screen with. */
    static Intent splash(String imei) throws Exception {
        foregroundCount(0);
        setStatic("com.alibaba.android.arouter.launcher._ARouter", "mContext", app());
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<SplashActivity> splash = StandIn.splash(imei);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        return next;
    }

    private static final List<ActivityController<MainActivity>> OPEN = new ArrayList<>();

    static ActivityController<MainActivity> main(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        OPEN.add(main);
        return main;
    }

    /** Closes the test's main screens, so none stays subscribed to the shared EventBus in later tests. */
    static void close() {
        for (ActivityController<MainActivity> main : OPEN) {
            if (!main.get().isDestroyed()) {
                main.pause().stop().destroy();
            }
        }
        OPEN.clear();
    }

    /** Waits for a dialog of the type to be showing, and returns the latest such. */
    static <T extends Dialog> T dialog(Class<T> type) throws Exception {
        StandIn.waitFor(() -> showing(type) != null);
        return showing(type);
    }

    static <T extends Dialog> T showing(Class<T> type) {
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

    /** ARouter keeps the context it was first started with: navigation without one uses this test's app. */
    private static void setStatic(String className, String name, Object value) throws ReflectiveOperationException {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * utilcode keeps the app, its activities and a count of started ones in statics that outlive each test's app:
     * the splash binds it to this test's app (which drops the activity list) and the count starts from none.
     */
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
