/*
 * Checks the bridge method InstallAPP end to end. gamePage opens a game's page through RewardsApp
 * and returns the WebFragment that the WebView exposes as "android". runService then runs the
 * DownLoadService start that the call led to. The first test confirms the mobile-data dialog and
 * expects the file under tyz/, a notification at 100 and an installer intent. The second expects a
 * toast and no service while offline, and on Wi-Fi no file and no installer when the server lacks
 * the file.
 */
package com.bm.tyz.web;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.mm.business.service.DownLoadService;
import com.zenledor.android.mm.business.ui.activity.WebActivity;
import com.zenledor.android.mm.business.ui.fragment.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** the web page's InstallAPP downloads the APK through DownLoadService and opens the installer. */
@RunWith(StandInRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadTest {

    /** A game's page opened from the Game tab; the device's download provider is enabled. */
    private static WebFragment gamePage(String imei) throws Exception {
        WebActivity web = RewardsApp.gamePage(RewardsApp.start(imei));
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(web.getPackageManager()).installPackage(downloads);
        // The WebFragment object itself is the registered JavaScript interface, so the tests call
        // its bridge methods directly, as the page's script would.
        return (WebFragment) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("android");
    }

    /** Android runs the download service that was asked for. */
    private static DownLoadService runService() {
        // Robolectric only records startService calls. This takes the oldest recorded start and
        // fails if it does not target DownLoadService, or, through getComponent, if nothing was
        // started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so the download is over when
        // this returns.
        return Robolectric.buildIntentService(DownLoadService.class, started).create().handleIntent().get();
    }

    @Test
    public void installAppDownloadsTheApkIntoTyzAndOpensTheInstaller() throws Exception {
        // Each test logs in with its own IMEI, so it gets its own user on the server that the
        // whole run shares.
        WebFragment page = gamePage("860000000000911");
        String url = StandIn.server(1).url() + "/download/game.apk";
        page.InstallAPP(url);
        // on mobile data the page asks before it downloads
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming is what lets the download go ahead; runService below expects its service
        // start.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> true);
        runService();
        File apk = new File(Environment.getExternalStorageDirectory(), "tyz/game.apk");
        assertEquals("PK stand-in apk of the game", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        // The notification is looked up under url.hashCode(), so the test derives the same id from
        // the URL. Progress 100 means the download ran to the end.
        Notification progress = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(url.hashCode());
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.bm.tyz.fileprovider/external/tyz/game.apk", install.getData().toString());
    }

    @Test
    public void theNetworkDecidesAndABrokenDownloadLeavesNoFile() throws Exception {
        WebFragment page = gamePage("860000000000912");
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the device look offline, so the call below is expected to
        // toast and start no service.
        shadowOf(network).setActiveNetworkInfo(null);
        page.InstallAPP(StandIn.server(1).url() + "/download/game.apk");
        assertEquals("现在还没有网哦！", RewardsApp.toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // on Wi-Fi the download starts at once; a file the server does not have leaves nothing behind
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // On Wi-Fi there is no dialog to confirm, so the service start is taken straight away.
        page.InstallAPP(StandIn.server(1).url() + "/download/gone.apk");
        runService();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "tyz/gone.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
