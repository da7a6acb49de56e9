/*
 * Robolectric tests of MarketDetailActivity, opened through AdManager.goMarketDetailActivity with
 * the first market task loaded for a given user id. One test has the market app installed and goes
 * through apply, countdown, search via the clipboard, and completion when the target app comes to
 * the front. The other has no market app and goes through two confirmation dialogs, the download
 * offer, the countdown running out, and cancelling. Results are read from toasts, from labels
 * found by MdHost.withText, and from the status records the test server keeps per user id.
 */
package com.bm.tyz.mdsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.drabevia.sdk.mdsdk.AdManager;
import com.drabevia.sdk.mdsdk.MarketDetailActivity;
import com.drabevia.sdk.mdsdk.common.AdData;
import com.zenledor.android.thirdparties.wall.MdSdkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The market (app-store search) task's detail screen, as the Apps tab's search tasks open it. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MarketDetailTest {

    /**
     * Clears the SDK singleton and other statics, so the next test's MdHost.start finds a fresh
     * SDK.
     */
    @After
    public void tearDown() throws Exception {
        MdHost.release();
    }

    /** The search task of the list opened the way AppsTaskListFragment opens it. */
    private static ActivityController<MarketDetailActivity> open(String cuid) throws Exception {
        // Starts a fresh SDK for this user id and returns its host activity, from which the detail
        // screen is launched.
        Activity host = MdHost.start(cuid);
        // Takes the first market task; loading an empty list would throw here.
        AdData market = MdHost.load(MdSdkManager::loadMarketTaskAsync).get(0);
        AdManager.getInstance(RuntimeEnvironment.getApplication()).goMarketDetailActivity(host, market);
        // The intent AdManager started from the host is replayed into a real activity; setup()
        // takes it through create, start and resume.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(MarketDetailActivity.class, intent).setup();
    }

    /**
     * The decor view is the root that withText searches, since the screen's labels and buttons
     * have no ids.
     */
    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void aSearchTaskIsAppliedSearchedAndDoneWhenItsAppComesToTheFront() throws Exception {
        // With the market package installed, the screen takes the installed-market path; the other
        // test leaves it out and gets the download offer instead.
        StandIn.installApp("com.example.market");
        ActivityController<MarketDetailActivity> controller = open("md-market");
        MarketDetailActivity detail = controller.get();
        // withText returns null when no view shows the text, so each performClick here requires
        // that label to be on screen.
        MdHost.withText(screen(detail), "申请任务").performClick();
        StandIn.waitFor(() -> "任务申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MdHost.withText(screen(detail), "申请任务").isEnabled());
        // The countdown starts from the task's timeout; "29:59" is one tick after 30:00, matching
        // the 1800 s that the other test idles to reach expiry.
        StandIn.waitFor(() -> MdHost.withText(screen(detail), "29:59") != null);
        StandIn.shoot(detail.getWindow(), "mdsdk_market_detail");

        // search in the market: the keyword is on the clipboard and the market opens on it
        MdHost.withText(screen(detail), "去应用市场搜索").performClick();
        // The launch intent may name the market by component or only by package, so either form is
        // accepted.
        Intent market = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.example.market", market.getComponent() != null ? market.getComponent().getPackageName() : market.getPackage());
        ClipboardManager clipboard = detail.getSystemService(ClipboardManager.class);
        // The search keyword must be the clipboard's first item when the market opens.
        assertEquals("快读小说", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // away in the market: once the app is in front, the task is submitted and done
        controller.pause();
        // toFront sleeps one second, then records a move-to-foreground usage event for this
        // package stamped just before now.
        MdHost.toFront("com.example.reader");
        // Five seconds of main-looper time let the screen's checks see the usage event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StandIn.waitFor(() -> "任务完成".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.waitFor(() -> MdHost.statuses("md-market").contains("7"));
        // Statuses are sorted so the check does not depend on the order the server recorded them
        // in: here 2, 4 and 7.
        assertEquals("[2, 4, 7]", MdHost.sorted(MdHost.statuses("md-market")));
        // Exactly one submit is posted, and it carries the task's applinkid.
        assertEquals("[4001]", MdHost.posted("md-market", "/api/aso/submit", "applinkid").toString());
        // Once done, the task no longer appears in this user's market task list.
        assertTrue(MdHost.load(MdSdkManager::loadMarketTaskAsync).isEmpty());
    }

    @Test
    public void withoutTheMarketItIsDownloadedTheCountdownExpiresAndCancelCloses() throws Exception {
        // No installApp here, so the screen offers to download the market app.
        MarketDetailActivity detail = open("md-market-expiry").get();
        assertEquals("下载应用市场", MdHost.withText(screen(detail), "下载应用市场").getText().toString());
        MdHost.withText(screen(detail), "申请任务").performClick();
        // Without the market, applying first shows a confirmation dialog; its positive button
        // confirms.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, which shows the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // applied: the countdown runs from the task's timeout; the market's download is offered
        AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second, different dialog that is showing offers the market download.
        assertTrue(download != ask && download.isShowing());
        download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在下载应用市场", ShadowToast.getTextOfLatestToast());
        StandIn.waitFor(() -> MdHost.withText(screen(detail), "29:59") != null);
        // The market still isn't installed after the download starts, so a second tap only toasts.
        MdHost.withText(screen(detail), "下载应用市场").performClick();
        assertEquals("应用市场没有安装好哟", ShadowToast.getTextOfLatestToast());

        // Idling the full 1800 s runs the countdown out from 29:59; the label turns to the expired
        // text and the download button is disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1800));
        TextView expired = MdHost.withText(screen(detail), "任务已过期");
        assertTrue(expired != null);
        assertFalse(MdHost.withText(screen(detail), "下载应用市场").isEnabled());

        // Cancelling finishes the screen and reports status 3; together with the two status-2
        // reports, the sorted list is [2, 2, 3].
        MdHost.withText(screen(detail), "取消任务").performClick();
        StandIn.waitFor(detail::isFinishing);
        assertEquals("任务已取消", ShadowToast.getTextOfLatestToast());
        StandIn.waitFor(() -> MdHost.statuses("md-market-expiry").contains("3"));
        assertEquals("[2, 2, 3]", MdHost.sorted(MdHost.statuses("md-market-expiry")));
    }
}
