package com.bm.tyz.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm.tyz.StandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenledor.android.mm.business.core.BusinessConstants;
import com.zenledor.android.mm.business.ui.activity.SplashActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountRoutes;

import static org.robolectric.Shadows.shadowOf;

/** A new device signed up through the splash, its user on the server, and screens opened by their routes as the Mine tab does. */
final class Account {

    private static String device;

    private Account() {
    }

    /** Starts the app on a new device (WeChat installed) until the splash has registered it and pulled the config. */
    static void signUp() throws Exception {
        StandIn.server(1);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        device = String.format("86%013d", System.nanoTime() % 10_000_000_000_000L);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(0, device);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        BusinessConstants.INSTANCE.setConfig(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        StandIn.waitFor(() -> BusinessConstants.INSTANCE.getConfig() != null);
    }

    /** The server's record of this device's user. */
    static JsonObject user() {
        return new JsonParser().parse(AccountRoutes.user(StandIn.server(1), device)).getAsJsonObject();
    }

    /** Sets fields of this device's user on the server, e.g. "{gold: 60000}". */
    static void update(String json) {
        AccountRoutes.update(StandIn.server(1), device, json);
    }

    /** Registers another device with the server, as its own app would, and sets fields of its user. */
    static void another(String json) throws IOException {
        String other = String.format("87%013d", System.nanoTime() % 10_000_000_000_000L);
        HttpURLConnection login = (HttpURLConnection) new URL(StandIn.server(1).url() + "/api/user/imeilogin").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write(("{\"imei\": \"" + other + "\"}").getBytes(StandardCharsets.UTF_8));
        login.getInputStream().close();
        AccountRoutes.update(StandIn.server(1), other, json);
    }

    /** Navigates to a route as the app does and starts the activity it names. */
    static <T extends Activity> T open(String path) throws Exception {
        ARouter.getInstance().build(path).navigation(RuntimeEnvironment.getApplication());
        return started(path);
    }

    /** Starts the activity of a route that the app has asked for (by a tap), with the intent the app made. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(String path) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().endsWith(path.substring(path.lastIndexOf('/') + 1)));
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Taps a view and waits until the app shows the given toast. */
    static void tapFor(View view, String toast) throws Exception {
        ShadowToast.reset();
        view.performClick();
        StandIn.waitFor(() -> toast.equals(toast()));
    }

    /** The text of the last toast (utilcode's toasts carry it in their own view). */
    static String toast() {
        Toast shown = ShadowToast.getLatestToast();
        TextView text = shown == null ? null : shown.getView().findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
