package com.bm.tyz;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;


import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenledor.android.common.net.RequestManager;
import com.zenledor.android.mm.business.net.OkHttpHandlerImpl;
import com.zenledor.android.mm.business.ui.activity.SplashActivity;
import com.zenledor.android.mm.business.widgets.dialogs.CheckUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start: MyApp, then the splash's device login, config, splash ad and update dialog, then the app by market.state. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tyz_pref", Context.MODE_PRIVATE);
    }

    private Intent start(int marketState) throws Exception {
        StandIn.server(marketState);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(0, "860000000000001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // first run: registered by device, token stored, then the config is pulled and the update check shows
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckUpdateDialog);
        assertFalse(prefs().getString("key_token", "").isEmpty());
        assertFalse(prefs().getBoolean("new_installer", true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.image_close).performClick();
        StandIn.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void myAppStartsTheLibrariesInOrder() throws Exception {
        assertEquals("invite", prefs().getString("app_channel", ""));
        assertTrue(RequestManager.INSTANCE.getOkHttpHandler() instanceof OkHttpHandlerImpl);
        // the push callback registered before JPush starts receives the registration id
        StandIn.waitFor(() -> !prefs().getString("key_jp_registrationId", "").isEmpty());
        Postcard splash = ARouter.getInstance().build("/app/SplashActivity");
        LogisticsCenter.completion(splash);
        assertEquals(SplashActivity.class, splash.getDestination());
    }

    @Test
    public void rewardsAppOpensWhenMarketStateIsOne() throws Exception {
        Intent next = start(1);
        assertEquals("com.zenledor.android.mm.business.ui.activity.MainActivity", next.getComponent().getClassName());
        assertTrue(prefs().getBoolean("newer", false));
    }

    @Test
    public void aLaterRunPullsTheConfigAndTheUpdateDownloads() throws Exception {
        start(1);
        String token = prefs().getString("key_token", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        // no new registration: the stored token still stands
        assertEquals(token, prefs().getString("key_token", ""));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
        DownloadManager downloads = splash.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://127.0.0.1/tyz.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void resumeAppOpensOtherwise() throws Exception {
        Intent next = start(0);
        assertEquals("com.zenledor.mm.resume.activity.MainActivity", next.getComponent().getClassName());
    }
}
