/*
 * Drives three SDK web pages inside a host activity: the JS task page, the CPL page and the
 * screenshot task page. Each test takes the intent the host started and builds that activity from
 * it. It then calls the WebView's clients directly (page starts, URL overrides, a file chooser) or
 * sends touch moves. Views are found by child position under the content root, so the helpers
 * depend on each page's layout order: on the JS page the guide text is child 0, the progress bar
 * child 1 and the WebView child 2; on the screenshot page the WebView is child 1. Each test uses
 * its own cuid, and MdHost.posted filters step reports by that cuid, so reports from one test
 * cannot count toward another.
 */
package com.bm.tyz.mdsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.drabevia.sdk.mdsdk.AdManager;
import com.drabevia.sdk.mdsdk.CplWebViewActivity;
import com.drabevia.sdk.mdsdk.JsWebActivity;
import com.drabevia.sdk.mdsdk.ScreenShotWebViewActivity;
import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.model.ScreenShotBean;
import com.drabevia.sdk.mdsdk.shouguan.Md5Util;
import com.google.gson.Gson;
import com.zenledor.android.thirdparties.wall.MdSdkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The JS web task, the screenshot task page and the CPL page, as the app opens them. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MdWebTaskTest {

    /**
     * Three steps, s1 to s3, each with a guide text, and only s3 has a nonzero duration (10). The
     * tests expect that duration as the countdown length and the final progress. The first test
     * also expects the WebView to load /js/start on the test server, not on the host written here.
     */
    private static final String JS_TASK = "{\"id\":\"5001\",\"type\":\"3\",\"name\":\"浏览资讯\",\"jsParamsBean\":{\"id\":\"5001\","
            + "\"url\":\"http://api.sdkserver.example/js/start\",\"target_url\":\"http://api.sdkserver.example/js/article\","
            + "\"s1\":{\"duration\":0,\"taskGuide\":\"点开任意一篇资讯\"},\"s2\":{\"duration\":0,\"taskGuide\":\"点击文中的推荐链接\"},"
            + "\"s3\":{\"duration\":10,\"taskGuide\":\"滑动浏览10秒\"}}}";

    @After
    public void tearDown() throws Exception {
        MdHost.release();
    }

    /** A JS task opened from the task list the way AppsTaskListFragment opens one; its views and page client. */
    private static JsWebActivity openJsTask(String cuid) throws Exception {
        Activity host = MdHost.start(cuid);
        // openOrDownloadApp only records the start intent in Robolectric. The next line picks that
        // intent up and runs the activity through create, start and resume with setup().
        MdSdkManager.openOrDownloadApp(host, new Gson().fromJson(JS_TASK, AdData.class), 0);
        return Robolectric.buildActivity(JsWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static View part(Activity activity, int index) {
        // Takes the first child of android.R.id.content and then its child at the given index. If
        // the page's layout order changes, the casts at the call sites fail.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    private static void page(JsWebActivity activity, String url) {
        WebView web = (WebView) part(activity, 2);
        // Calls onPageStarted on the registered client instead of loading anything, so the step
        // logic sees only the URL and no network is involved. The favicon argument is null.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    private static void scroll(JsWebActivity activity) {
        long t = SystemClock.uptimeMillis();
        // A single ACTION_MOVE at (100, 300) with the down time equal to the event time and no
        // ACTION_DOWN before it. The tests expect this bare move to count as scrolling once the
        // timed step is reached.
        part(activity, 2).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300, 0));
    }

    @Test
    public void aJsTaskGuidesToItsTargetPageThenTimesTheBrowsing() throws Exception {
        JsWebActivity task = openJsTask("md-js");
        TextView guide = (TextView) part(task, 0);
        ProgressBar progress = (ProgressBar) part(task, 1);
        // The first load goes to the start page on the test server.
        assertEquals(TestServer.get().url() + "/js/start", shadowOf((WebView) part(task, 2)).getLastLoadedUrl());
        page(task, TestServer.get().url() + "/js/start");
        assertEquals("点开任意一篇资讯", guide.getText().toString());
        // A URL under /js/article matches the target and moves the guide to step two. The query
        // string does not stop the match.
        page(task, TestServer.get().url() + "/js/article?id=7");
        assertEquals("点击文中的推荐链接", guide.getText().toString());
        // Once step two is shown, a page on another host advances to step three.
        page(task, "http://ads.example/landing");
        assertEquals("滑动浏览10秒", guide.getText().toString());
        StandIn.shoot(task.getWindow(), "mdsdk_js_task");
        scroll(task);
        // The progress bar appears only after a scroll in the timed step.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Advances the main looper by 11 seconds of fake time, which covers s3's 10-second
        // duration. Progress therefore ends at 10 and the guide switches to the done text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("任务完成", guide.getText().toString());
        assertEquals(10, progress.getProgress());
        // The step reports may arrive off the main thread, so the test polls until three have been
        // posted. sorted then compares them without regard to arrival order.
        StandIn.waitFor(() -> MdHost.posted("md-js", "/api/js/monitor", "step").size() == 3);
        assertEquals("[S1, S2, S3]", MdHost.sorted(MdHost.posted("md-js", "/api/js/monitor", "step")));
    }

    @Test
    public void eachStepIsReportedOnceAndOnlyTheTimedStepStartsTheCountdown() throws Exception {
        JsWebActivity task = openJsTask("md-js-rules");
        ProgressBar progress = (ProgressBar) part(task, 1);
        page(task, TestServer.get().url() + "/js/start");
        // A list page is neither the start page nor the target, so the step stays where it is.
        page(task, TestServer.get().url() + "/js/list");
        scroll(task);
        // Scrolling before step three must not show the countdown.
        assertEquals(View.GONE, progress.getVisibility());
        page(task, TestServer.get().url() + "/js/article?id=1");
        // A second article must not report S2 again, and the second ad page after it must not
        // report S3 again.
        page(task, TestServer.get().url() + "/js/article?id=2");
        page(task, "http://ads.example/a");
        page(task, "http://ads.example/b");
        StandIn.waitFor(() -> MdHost.posted("md-js-rules", "/api/js/monitor", "step").size() == 3);
        scroll(task);
        scroll(task);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, progress.getVisibility());
        // After two scrolls and 3 seconds the progress lies between 2 and 4. This shows the second
        // scroll neither restarts the countdown nor doubles its speed, and the range allows for
        // timing slack.
        assertTrue(progress.getProgress() >= 2 && progress.getProgress() <= 4);
        // The pause gives any late duplicate report time to arrive before the test checks that
        // exactly three were posted.
        Thread.sleep(300);
        assertEquals("[S1, S2, S3]", MdHost.sorted(MdHost.posted("md-js-rules", "/api/js/monitor", "step")));
    }

    @Test
    public void theCplPageOpensSignedWithTheKeyAndTintsTheStatusBar() throws Exception {
        Activity host = MdHost.start("md-cpl");
        MdSdkManager.openCplPage(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CplWebViewActivity cpl = Robolectric.buildActivity(CplWebViewActivity.class, intent).setup().get();
        // On the CPL page the WebView is the first child of the content root.
        String url = shadowOf((WebView) ((ViewGroup) cpl.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(TestServer.get().url() + "/cpl/?t=2&cid="));
        Uri uri = Uri.parse(url);
        assertEquals("md-cpl", uri.getQueryParameter("cuid"));
        // The signed part is the query text between '?' and '&keycode='. keycode must equal md5 of
        // that text followed by the stored "key" value. For example, for "t=2&cid=…&cuid=md-cpl"
        // the code must produce md5("t=2&cid=…&cuid=md-cpl" + key).
        String params = url.substring(url.indexOf('?') + 1, url.indexOf("&keycode="));
        String key = AdManager.getInstance(host).getValue("key");
        assertEquals(Md5Util.md5(params + key), uri.getQueryParameter("keycode"));
        assertEquals(Color.parseColor("#E43C3D"), cpl.getWindow().getStatusBarColor());
    }

    @Test
    public void aScreenshotTaskPageOpensItsNextPagePicksAnImageAndClosesAllPages() throws Exception {
        Activity host = MdHost.start("md-shot");
        ScreenShotBean bean = new Gson().fromJson("{\"id\":\"s1\",\"name\":\"注册淘宝特价版\"}", ScreenShotBean.class);
        AdManager.getInstance(host).openScreenShotActivity(host, bean);
        ScreenShotWebViewActivity first = Robolectric.buildActivity(ScreenShotWebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = webOf(first);
        // The detail page URL carries the bean's id and then a cid.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(TestServer.get().url() + "/screenshot/detail?id=s1&cid="));
        assertTrue(MdHost.withText(first.getWindow().getDecorView(), "注册淘宝特价版") != null);
        StandIn.shoot(first.getWindow(), "mdsdk_screenshot_task");

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "mdtec://jumpNewPage?title=%E4%B8%8A%E4%BC%A0%E6%88%AA%E5%9B%BE&pageUrl=http://127.0.0.1/upload?id=s1&step=2"));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals("http://127.0.0.1/upload?id=s1&step=2", next.getStringExtra("webview_url"));
        assertEquals("上传截图", next.getStringExtra("TITLE"));
        // a title with a percent sign, encoded once in the link like the other
        assertTrue(client.shouldOverrideUrlLoading(web, "mdtec://jumpNewPage?title=100%25%E5%A5%96%E5%8A%B1&pageUrl=http://127.0.0.1/upload?id=s1&step=2"));
        // %25 must be decoded exactly once, to '%', with the following bytes becoming 奖励.
        assertEquals("100%奖励", shadowOf(first).getNextStartedActivity().getStringExtra("TITLE"));
        // The second page is built from the first link's intent, so it loads the upload URL.
        ScreenShotWebViewActivity second = Robolectric.buildActivity(ScreenShotWebViewActivity.class, next).setup().get();

        // the page's file input: the picked image goes back to the page
        List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> callback = picked::add;
        // Passing null as the chooser params still leads to an Intent.ACTION_CHOOSER started for a
        // result.
        shadowOf(webOf(second)).getWebChromeClient().onShowFileChooser(webOf(second), callback, null);
        Intent chooser = shadowOf(second).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The content URI returned in the result's data must reach the page's callback as the
        // first element of the array.
        shadowOf(second).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/9")));
        assertEquals("content://media/images/9", picked.get(0)[0].toString());

        shadowOf(webOf(second)).getWebViewClient().shouldOverrideUrlLoading(webOf(second), "mdtec://finishPage");
        // Idling runs any finish work posted to the main looper. Both pages must then be
        // finishing, not just the one that received the link.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing() && second.isFinishing());
    }

    private static WebView webOf(Activity activity) {
        // Child 1 on the screenshot page's layout.
        return (WebView) part(activity, 1);
    }
}
