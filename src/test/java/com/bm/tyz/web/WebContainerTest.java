/*
 * Drives the web container the way a user reaches it: RewardsApp starts the app for an IMEI and
 * opens the pages. Each test then plays the WebView's side by hand through ShadowWebView (loaded
 * URLs, chrome client callbacks, history), or calls the WebFragment bridge object directly. read()
 * turns scrolling into one step per looper second. The news test checks the resulting read
 * progress, which is kept in the BusinessConstants singleton. TimeEvents listens on the default
 * EventBus; it is registered before the frame ad page opens and unregistered at the end.
 */
package com.bm.tyz.web;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.mm.business.core.BusinessConstants;
import com.zenledor.android.mm.business.mvp.model.bean.event.TimeEvent;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.activity.WebActivity;
import com.zenledor.android.mm.business.ui.fragment.WebFragment;
import com.zenledor.android.mm.business.utils.AdUtil;
import com.zenledor.android.mm.business.utils.IntentUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the web container (WebActivity, WebFragment, CustomWebView) and its JS bridge "android". */
@RunWith(StandInRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebContainerTest {

    private static WebView webView(WebActivity web) {
        return web.findViewById(R.id.webView);
    }

    /**
     * The title bar's text, which the page title event is expected to fill.
     */
    private static String title(WebActivity web) {
        return ((TextView) web.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void aGameOpensItsPageWithTheTitleItSends() throws Exception {
        // Its own IMEI keeps this test's user on the shared server apart from the other tests'
        // users.
        MainActivity main = RewardsApp.start("860000000000901");
        WebActivity web = RewardsApp.gamePage(main);
        // The device id follows deviceid=, so only the URL up to there is compared.
        String url = StandIn.server(1).url() + "/try/game?adid=101&deviceid=";
        ShadowWebView page = shadowOf(webView(web));
        assertTrue(page.getLastLoadedUrl().startsWith(url));
        // A game page is expected with its progress view already hidden, unlike the news page
        // below.
        assertEquals(View.GONE, web.findViewById(R.id.progressView).getVisibility());
        // the page's title arrives through WebPageEvent
        page.getWebChromeClient().onReceivedTitle(webView(web), "开心消消乐");
        // The title reaches the view through an event, so this waits instead of asserting at once.
        StandIn.waitFor(() -> title(web).equals("开心消消乐"));
        StandIn.shoot(web.getWindow(), "web_page");
        // back steps back through the page's history before it closes the screen
        page.setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        page.setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    /** Scrolls the page once a second for the given number of seconds, as a reader does. */
    private static void read(WebActivity web, int seconds) throws Exception {
        // Each pass scrolls 40 px further down and lets pending work run. It then moves the main
        // looper clock on by one second, so 12 passes count as 12 seconds of reading.
        for (int i = 0; i < seconds; i++) {
            webView(web).scrollTo(0, webView(web).getScrollY() + 40);
            StandIn.waitFor(() -> true);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void readingANewsPageEarnsItsRewardOnce() throws Exception {
        MainActivity main = RewardsApp.start("860000000000902");
        // Reset so that the totals asserted below start from 0.
        BusinessConstants.INSTANCE.setMCurrentReadProgress(0);
        // a news list item (NewsListFragment, which no screen shows) opens its page this way
        ARouter.getInstance().build("/business/WebActivity")
                .withString("web_fragment_url_key", StandIn.server(1).url() + "/news-api/api/htt/getDetailById?id=n1")
                .withString("web_activity_type_key", "web_activity_type_news")
                .withString("web_activity_news_id", "n1")
                .navigation(main);
        // opened() starts the WebActivity that ARouter asked for, as Android would.
        WebActivity web = RewardsApp.opened(main, WebActivity.class).get();
        assertEquals(View.VISIBLE, web.findViewById(R.id.progressView).getVisibility());
        // Reports the page as fully loaded before reading starts.
        shadowOf(webView(web)).getWebChromeClient().onProgressChanged(webView(web), 100);
        read(web, 12);
        // 12 seconds of reading at 12 a second give 144.
        assertEquals(144, BusinessConstants.INSTANCE.getMCurrentReadProgress());
        // a page left alone for over 5 s (of the wall clock the app reads) stops counting
        Thread.sleep(5100);
        // Ten looper seconds pass, but after the real sleep above only one more step is expected:
        // 144 + 12 = 156.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(156, BusinessConstants.INSTANCE.getMCurrentReadProgress());
        // scrolling goes on; 360 is reached after 30 steps of 12: the reward is paid and counting starts over
        read(web, 18);
        // 156 plus 18 steps of 12 crosses 360 on the 30th step overall, so the reward view is
        // expected to show +20.
        TextView coins = web.findViewById(R.id.tv_read_award_coins);
        StandIn.waitFor(() -> coins.getVisibility() == View.VISIBLE);
        assertEquals("+20", coins.getText().toString());
        StandIn.shoot(web.getWindow(), "web_news_reward");
        // the same news pays once: the server refuses the second claim and the refusal is shown
        read(web, 32);
        StandIn.waitFor(() -> "这篇文章已经领过奖励了".equals(RewardsApp.toast()));
    }

    @Test
    public void theBridgeChecksInstallsAndOpensAppsAndTheBrowser() throws Exception {
        MainActivity main = RewardsApp.start("860000000000903");
        WebActivity web = RewardsApp.gamePage(main);
        // what the page's script reaches as window.android
        WebFragment android = (WebFragment) shadowOf(webView(web)).getJavascriptInterface("android");
        // Installs a package with an activity that answers MAIN in the LAUNCHER category, so the
        // app can both find it installed and launch it.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(web.getPackageManager()).installPackage(game);
        ComponentName launcher = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(web.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(web.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        // CheckInstall answers by loading a javascript: URL into the WebView, with 1 when the
        // package is installed and 0 when it is not. The test waits because the answer need not
        // come at once.
        android.CheckInstall("com.example.game");
        StandIn.waitFor(() -> "javascript:CheckInstall_Return(1)".equals(shadowOf(webView(web)).getLastLoadedUrl()));
        android.CheckInstall("com.example.missing");
        StandIn.waitFor(() -> "javascript:CheckInstall_Return(0)".equals(shadowOf(webView(web)).getLastLoadedUrl()));

        android.OpenAPP("com.example.game");
        // OpenAPP is expected to start that launcher activity, and to start nothing for a package
        // that is not installed.
        assertEquals(launcher, shadowOf(web).getNextStartedActivity().getComponent());
        android.OpenAPP("com.example.missing");
        assertEquals(null, shadowOf(web).getNextStartedActivity());

        String link = "http://127.0.0.1/game/detail.html";
        // Nothing handles VIEW for the link yet, so the bridge is expected to show a toast instead
        // of starting anything.
        android.Browser(link);
        assertEquals("没有匹配的程序", RewardsApp.toast());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Once a browser resolves the link, Browser is expected to open a chooser that wraps the
        // VIEW intent as EXTRA_INTENT.
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        android.Browser(link);
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.parse(link), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    /** Collects the TimeEvents posted while it is registered. */
    public static class TimeEvents {
        /**
         * Events are appended as EventBus delivers them; with the default thread mode, onTime runs
         * on the posting thread.
         */
        final List<TimeEvent> events = new ArrayList<>();

        @Subscribe
        public void onTime(TimeEvent event) {
            events.add(event);
        }
    }

    @Test
    public void closingTheFrameAdPagePostsTheTimeEvent() throws Exception {
        MainActivity main = RewardsApp.start("860000000000904");
        TimeEvents time = new TimeEvents();
        // Registered before any page opens, so no event is missed.
        EventBus.getDefault().register(time);
        // the red packet screen opens the frame ad page this way; other pages close without the event
        IntentUtil.INSTANCE.openWebPageSimple(main, StandIn.server(1).url() + "/activity/welfare.html");
        ActivityController<WebActivity> other = RewardsApp.opened(main, WebActivity.class);
        other.get().findViewById(R.id.tv_close).performClick();
        // Closing and destroying a page with another URL must post nothing.
        other.pause().stop().destroy();
        assertTrue(time.events.isEmpty());
        // The frame ad page URL comes from AdUtil, the same URL the red packet screen opens.
        IntentUtil.INSTANCE.openWebPageSimple(main, AdUtil.INSTANCE.getHomeAndMineFrameFrameUrl());
        ActivityController<WebActivity> frame = RewardsApp.opened(main, WebActivity.class);
        frame.get().findViewById(R.id.tv_close).performClick();
        // The close tap finishes the screen; exactly one event is expected once the screen has
        // gone through pause, stop and destroy.
        assertTrue(frame.get().isFinishing());
        frame.pause().stop().destroy();
        assertEquals(1, time.events.size());
        // The default bus is process-wide, so the collector is removed to keep later posts out of
        // it.
        EventBus.getDefault().unregister(time);
    }
}
