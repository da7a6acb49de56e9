/*
 * Robolectric tests of the rewarded video, loaded through MdAdManager, and of the coin tasks
 * listed by ShouGuanAdPresenter. Each test starts a fresh SDK through MdHost.start. The callbacks
 * write short strings into events and the delivered lists into lists, and the assertions read
 * these together with the requests the test server recorded for the user id. Time passes through
 * idle, which advances the main looper clock, and the app in front is changed with MdHost.toFront.
 * @After destroys the presenter if one was made, then releases the SDK's statics.
 */
package com.bm.tyz.mdsdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.shouguan.ShouGuanAdPresenter;
import com.drabevia.sdk.mdsdk.shouguan.ShouGuanWebActivity;
import com.drabevia.sdk.mdsdk.shouguan.VideoWebview;
import com.zenledor.android.thirdparties.ad.manager.MdAdManager;
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener;
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rewarded video and the coin tasks (TMSDK stand-in), against the stand-in offer-wall service. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MdCoinTaskTest {

    /**
     * Copy-on-write lists, so waitFor can read them while callbacks add to them, whichever thread
     * those callbacks run on.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<List<AdData>> lists = new CopyOnWriteArrayList<>();
    /**
     * Set only by loadCoinTasks; the video-only test leaves it null, hence the null check in
     * tearDown.
     */
    private ShouGuanAdPresenter presenter;

    @After
    public void tearDown() throws Exception {
        if (presenter != null) {
            presenter.destroy();
        }
        MdHost.release();
    }

    /**
     * Advances the main looper's clock by the given seconds and runs every task that falls due;
     * the timing checks count in these steps.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aRewardedVideoPlaysAndRewardsOnceWatched() throws Exception {
        Activity host = MdHost.start("md-video");
        // Only success and error are recorded; successNew is left empty.
        MdAdManager.INSTANCE.loadRewardVideoAd(host, new OnRewardVideoAdLoadListener() {
            @Override
            public void success(RewardVideoEntity ad) {
                events.add("success");
            }

            @Override
            public void successNew(List<? extends com.bytedance.sdk.openadsdk.TTNativeExpressAd> ad) {
            }

            @Override
            public void error(String msg) {
                events.add("error " + msg);
            }
        });
        // Waits until the SDK launches an activity from the host; its intent carries a 15-second
        // DURATION_H5.
        StandIn.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(15, intent.getIntExtra("DURATION_H5", 0));
        ActivityController<VideoWebview> video = Robolectric.buildActivity(VideoWebview.class, intent).setup();
        WebView web = video.get().findViewById(com.bm.tyz.R.id.video_webview);
        // The page loads from the test server's /h5/video path with a params query.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(TestServer.get().url() + "/h5/video?params="));
        // the back key does nothing; 15 seconds of playing earn the reward
        video.get().onBackPressed();
        // At 14 seconds nothing has fired; the 15th second brings the reward, a single submit and
        // one onAdDisplay report.
        idle(14);
        assertTrue(events.isEmpty() && !video.get().isFinishing());
        idle(1);
        StandIn.waitFor(() -> events.contains("success"));
        StandIn.waitFor(() -> MdHost.posted("md-video", "/api/sgtask/submit", "taskType").size() == 1);
        assertEquals("[onAdDisplay]", MdHost.posted("md-video", "/api/sgtask/report", "reportType").toString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mdtec://finishVideoPage");
        assertTrue(video.get().isFinishing());
    }

    /** The coin tasks the presenter lists: a download task (103) and a video task (104). */
    private List<AdData> loadCoinTasks(String cuid) throws Exception {
        // Starts a fresh SDK, makes a new presenter on its host activity and hooks up a listener
        // that records events; returns the first list delivered, with the download task expected
        // at index 0 and the video task at index 1.
        Activity host = MdHost.start(cuid);
        presenter = new ShouGuanAdPresenter(host);
        presenter.setListener(new ShouGuanAdPresenter.AdLoadListener() {
            public void onLoadAdSuccess(List<AdData> adDataList) {
                lists.add(adDataList);
            }

            public void onAdEmpty() {
                events.add("empty");
            }

            public void onDownloadStart(String key) {
                events.add("download " + key);
            }

            public void onProgressUpdate(String key, int progress) {
            }

            public void onDownloadSuccess(String key) {
            }

            public void onDownloadFail(String key) {
                events.add("download failed");
            }

            public void doTaskSuccess(String packageName) {
                events.add("success " + packageName);
            }

            public void doTaskFail(String msg) {
                events.add("fail " + msg);
            }
        });
        // The presenter loads its list on its own after setListener; this blocks until the first
        // list arrives.
        StandIn.waitFor(() -> !lists.isEmpty());
        return lists.get(0);
    }

    /**
     * Taps the download task: its download finishes and the installer opens; the user installs the app
     * and taps the task again, which opens the app (in front from then on) and starts counting.
     */
    private AdData downloadAndOpen(String cuid) throws Exception {
        // The first tap starts the download, which is expected to be the first recorded event.
        AdData download = loadCoinTasks(cuid).get(0);
        assertEquals(103, download.getTask_type());
        presenter.displayAd(download.getId());
        assertEquals("download " + download.getId(), events.get(0));
        DownloadManager dm = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        long id = latestDownloadId(dm);
        assertEquals("http://127.0.0.1/apk/" + download.getPackage_name() + ".apk",
                shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
        // Sends the DownloadManager completion broadcast for that request id; idling runs the
        // receiver, which starts an installer intent with the apk MIME type from the presenter's
        // host.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("application/vnd.android.package-archive", shadowOf(hostOf()).getNextStartedActivity().getType());
        // The app is installed and put in front before the second tap, so the tap opens it and
        // counting starts.
        StandIn.installApp(download.getPackage_name());
        MdHost.toFront(download.getPackage_name());
        presenter.displayAd(download.getId());
        shadowOf(Looper.getMainLooper()).idle();
        return download;
    }

    /**
     * Request ids may have gaps, so this walks ids from 0 and counts non-null requests until it
     * has seen getRequestCount of them, keeping the last id found. For example, with requests at 1
     * and 3 and a count of 2, it returns 3. With no requests it returns -1.
     */
    private static long latestDownloadId(DownloadManager dm) {
        long id = -1;
        for (long i = 0, seen = 0; seen < shadowOf(dm).getRequestCount(); i++) {
            if (shadowOf(dm).getRequest(i) != null) {
                seen++;
                id = i;
            }
        }
        return id;
    }

    @Test
    public void aDownloadCoinTaskIsRewardedAfterItsSecondsInTheApp() throws Exception {
        AdData download = downloadAndOpen("md-coin");
        assertEquals("下载并试玩应用", download.getName());
        // The toast states the 5-second requirement that idle(5) then meets.
        assertEquals("体验5秒，即可获得奖励", ShadowToast.getTextOfLatestToast());
        idle(5);
        StandIn.waitFor(() -> events.contains("success " + download.getPackage_name()));
        // The completion is confirmed by exactly one orderok post carrying openTime.
        StandIn.waitFor(() -> MdHost.posted("md-coin", "/api/sgtask/orderok", "openTime").size() == 1);
        assertEquals("[103]", MdHost.posted("md-coin", "/api/sgtask/submit", "taskType").toString());
        // Sorted report types: onAdClick and onAdDisplay appear twice each, and the test makes two
        // displayAd calls.
        assertEquals("[onAdAppActive, onAdAppDownloadStart, onAdAppDownloadSucceed, onAdClick, onAdClick, onAdDisplay, onAdDisplay]",
                MdHost.sorted(MdHost.posted("md-coin", "/api/sgtask/report", "reportType")));
    }

    @Test
    public void onlySecondsWithTheAppInFrontCountAndLeavingEarlyWarns() throws Exception {
        AdData download = downloadAndOpen("md-coin-rule");
        // Two seconds in front, then four with the launcher in front: leaving early gives the
        // warning toast, and events still holds only the download start.
        idle(2);
        MdHost.toFront("com.example.launcher");
        idle(4);
        assertEquals("任务未完成，体验时长不够", ShadowToast.getTextOfLatestToast());
        assertEquals(1, events.size());
        MdHost.toFront(download.getPackage_name());
        // Three more seconds in front make 2 + 3 = 5, which meets the requirement; the four
        // seconds away are not counted.
        idle(3);
        StandIn.waitFor(() -> events.contains("success " + download.getPackage_name()));
    }

    @Test
    public void aVideoCoinTaskIsSubmittedOnceWatchedAndItsLinkOpensTheLandingPage() throws Exception {
        // Index 1 of the presenter's list is the video task.
        AdData video = loadCoinTasks("md-coin-video").get(1);
        assertEquals("看完视频领奖励", video.getName());
        presenter.displayAd(video.getId());
        Intent intent = shadowOf(hostOf()).getNextStartedActivity();
        ActivityController<VideoWebview> page = Robolectric.buildActivity(VideoWebview.class, intent).setup();
        // Fifteen seconds on the page complete the task, with one 104 submit.
        idle(15);
        StandIn.waitFor(() -> events.contains("success " + video.getPackage_name()));
        assertEquals("[104]", MdHost.posted("md-coin-video", "/api/sgtask/submit", "taskType").toString());

        WebView web = page.get().findViewById(com.bm.tyz.R.id.video_webview);
        // the video's app, its download found on the device and installed, has its seconds counted but is not submitted again
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mdtec://SGTaskReportOnClick?fromClose=0");
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager dm = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        // The path takes the latest download request's destination file name under the external
        // Downloads/external_files folder. Creating an empty file there makes the download exist
        // on the device for the second click.
        File apk = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/external_files/"
                + shadowOf(shadowOf(dm).getRequest(latestDownloadId(dm))).getDestination().getLastPathSegment());
        // Both calls must return true, so the folder must not exist beforehand; a fresh device
        // from MdHost.start provides that.
        assertTrue(apk.getParentFile().mkdirs() && apk.createNewFile());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mdtec://SGTaskReportOnClick?fromClose=0");
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.installApp(video.getPackage_name());
        MdHost.toFront(video.getPackage_name());
        // The package-added broadcast, together with the app in front, lets the install be
        // noticed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:" + video.getPackage_name())));
        // After six seconds the app's activation is reported. The extra second of sleep gives any
        // second submit time to arrive, and the submit list must still be only [104].
        idle(6);
        StandIn.waitFor(() -> MdHost.posted("md-coin-video", "/api/sgtask/report", "reportType").contains("onAdAppActive"));
        Thread.sleep(1000);
        assertEquals("[104]", MdHost.posted("md-coin-video", "/api/sgtask/submit", "taskType").toString());
        // jumpNewPage with fromClose=1 finishes the video page and starts ShouGuanWebActivity on
        // the decoded pagUrl.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "mdtec://jumpNewPage?pagUrl=" + Uri.encode("http://127.0.0.1/landing?id=1") + "&fromClose=1");
        assertTrue(page.get().isFinishing());
        ShouGuanWebActivity landing = Robolectric.buildActivity(ShouGuanWebActivity.class,
                shadowOf(page.get()).getNextStartedActivity()).setup().get();
        WebView landingWeb = landing.findViewById(com.bm.tyz.R.id.web_shouguan);
        assertEquals("http://127.0.0.1/landing?id=1", shadowOf(landingWeb).getLastLoadedUrl());
        assertTrue(MdHost.withText(landing.getWindow().getDecorView(), "聚合任务") != null);
        StandIn.shoot(landing.getWindow(), "mdsdk_shouguan_landing");
        // Opening the landing page is reported as onAdClick.
        StandIn.waitFor(() -> MdHost.posted("md-coin-video", "/api/sgtask/report", "reportType").contains("onAdClick"));
    }

    /**
     * Reads the presenter's private activity field by reflection; this is the host from
     * MdHost.start, where intents started by the presenter are recorded.
     */
    private Activity hostOf() throws Exception {
        return (Activity) MdHost.field(ShouGuanAdPresenter.class, "activity").get(presenter);
    }
}
