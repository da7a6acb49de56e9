/*
 * Robolectric tests that reach screens only through the main screen's banners: tapBanner taps
 * every banner page, collects the activity intents those taps started, and screen builds the
 * requested activity from one of them. highTask chains both for the Home banner. Inside the high
 * task screen, page finds a fragment by its title argument and row climbs from a found text view
 * to its list row. Tasks taken by fetching a task page URL, from the app's intent or directly,
 * change what later lists and result tabs show, and each test starts from a distinct IMEI.
 */
package com.bm.tyz.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.drabevia.sdk.mdsdk.ScreenShotWebViewActivity;
import com.youth.banner.Banner;
import com.zenledor.android.mm.business.ui.activity.DailyTaskActivity;
import com.zenledor.android.mm.business.ui.activity.HighTaskActivity;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.activity.SearchTaskDetailActivity;
import com.zenledor.android.mm.business.widgets.dialogs.DailyBoxReminderDialog;
import com.zenledor.android.mm.business.widgets.dialogs.DailyBoxRewardDialog;
import com.zenledor.android.mm.business.widgets.dialogs.HighTaskDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the screens only a banner whose targetType is 1 opens (HighTask, DailyTask, SearchTaskDetail). */
@RunWith(StandInRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerScreensTest {

    /** Taps each page of the banner (by id) that the main screen shows, as a user does; returns what they opened. */
    private static List<Intent> tapBanner(MainActivity main, int id) throws Exception {
        // Waits until the banner exists and its first child, the ViewPager, has an adapter, which
        // is the point where its pages can be counted.
        StandIn.waitFor(() -> main.findViewById(id) != null
                && ((ViewPager) ((Banner) main.findViewById(id)).getChildAt(0)).getAdapter() != null);
        Banner banner = main.findViewById(id);
        // Auto play would move the pager away from the page set below before it is clicked.
        banner.stopAutoPlay();
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Without smooth scrolling the pager's scrollX lands on page i at once, so the
            // matching check below can find it.
            pager.setCurrentItem(i, false);
            // A one-element array lets the lambda hand the found page out, since it cannot assign
            // a local variable.
            View[] shown = new View[1];
            StandIn.waitFor(() -> {
                // a banner filled again while a layout pass runs can leave its new pages unmeasured
                pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
                pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
                for (int c = 0; c < pager.getChildCount(); c++) {
                    View page = pager.getChildAt(c);
                    // The page on screen is the child whose left edge equals the pager's scroll
                    // offset; a width of zero marks an unmeasured page, which is skipped. If
                    // several children match, the last one wins.
                    if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
                        shown[0] = page;
                    }
                }
                return shown[0] != null;
            });
            shown[0].performClick();
        }
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity returns the queued intents one at a time and null when none are
        // left, so the list holds them in tap order.
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        return started;
    }

    /** Starts, as Android does, the screen of the type that one of the intents asks for. */
    private static <T extends Activity> ActivityController<T> screen(List<Intent> started, Class<T> type) throws Exception {
        for (Intent intent : started) {
            // Matches on the component's class name, and the first matching intent wins when
            // several pages open the same screen.
            if (type.getName().equals(intent.getComponent().getClassName())) {
                ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
                StandIn.waitFor(() -> true);
                return controller;
            }
        }
        // Thrown when no banner page asked for this type, for example when the banner data gives
        // it no targetType 1 page.
        throw new AssertionError(type.getSimpleName() + " was not opened");
    }

    /** The high task screen, opened from the Home tab's banner. */
    private static ActivityController<HighTaskActivity> highTask(String imei) throws Exception {
        return screen(tapBanner(RewardsApp.start(imei), R.id.iv_home_banner), HighTaskActivity.class);
    }

    /** The list row (the RecyclerView's child) that holds the view. */
    private static View row(View view) {
        // The view must sit inside a RecyclerView; the loop climbs parents until the direct child
        // of the list is reached.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View page(HighTaskActivity high, String title) {
        // Every fragment checked before the match must have arguments, since getArguments() is
        // read without a null check.
        for (Fragment fragment : high.getSupportFragmentManager().getFragments()) {
            if (title.equals(fragment.getArguments().getString("title"))) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + title);
    }

    @Test
    public void eachTargetTypeOneBannerOpensItsScreen() throws Exception {
        MainActivity main = RewardsApp.start("860000000000921");
        List<Intent> fromHome = tapBanner(main, R.id.iv_home_banner);
        HighTaskActivity high = screen(fromHome, HighTaskActivity.class).get();
        StandIn.waitFor(() -> RewardsApp.text(page(high, "推荐"), "下载拼多多") != null);
        StandIn.shoot(high.getWindow(), "banner_high_task");

        DailyTaskActivity daily = screen(fromHome, DailyTaskActivity.class).get();
        RecyclerView rows = daily.findViewById(R.id.recyclerView);
        // Eight task rows are expected before anything is unfolded.
        assertEquals(8, rows.getAdapter().getItemCount());
        // a task row unfolds its description
        rows.getChildAt(0).performClick();
        // Unfolding inserts a description row, so the count goes from 8 to 9.
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 9);
        assertNotNull(RewardsApp.text(rows, "去完成"));
        // the next task row, moved down by that description, unfolds its own
        rows.getChildAt(2).performClick();
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 10);
        StandIn.shoot(daily.getWindow(), "banner_daily_task");
        daily.findViewById(R.id.ll_lottery_box).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        // Either dialog is accepted, since which one the box shows depends on the box's state for
        // this user.
        assertTrue(box instanceof DailyBoxReminderDialog || box instanceof DailyBoxRewardDialog);

        // the Mine tab's banner
        RewardsApp.tab(main, 4);
        // Index 4 of the bottom tabs is the Mine tab, whose own banner opens the search task
        // detail screen.
        SearchTaskDetailActivity search = screen(tapBanner(main, R.id.iv_mine_banner), SearchTaskDetailActivity.class).get();
        for (String step : new String[]{"申请任务", "首次安装使用", "下载试玩应用", "首次安装后，体验5分钟"}) {
            assertNotNull(step, RewardsApp.text(search.findViewById(R.id.recyclerView), step));
        }
        StandIn.shoot(search.getWindow(), "banner_search_task");
    }

    @Test
    public void anotherTaskInProgressAsksBeforeTheTappedOneOpens() throws Exception {
        ActivityController<HighTaskActivity> controller = highTask("860000000000922");
        HighTaskActivity high = controller.get();
        View list = page(high, "推荐");
        StandIn.waitFor(() -> RewardsApp.text(list, "注册淘宝特价版") != null);
        // no task taken yet: the tapped one opens at once; its page takes it
        row(RewardsApp.text(list, "注册淘宝特价版")).performClick();
        Intent opened = shadowOf(high).getNextStartedActivity();
        assertEquals(ScreenShotWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("webview_url").contains("id=s1"));
        // The GET on that URL must answer 200; the 进行中 label that appears afterwards shows the
        // task is then held in progress.
        HttpURLConnection page = (HttpURLConnection) new URL(opened.getStringExtra("webview_url")).openConnection();
        assertEquals(200, page.getResponseCode());
        page.disconnect();

        // back on the list: the task is in progress, and another one asks first
        controller.pause().resume();
        StandIn.waitFor(() -> RewardsApp.text(list, "进行中") != null);
        row(RewardsApp.text(list, "下载拼多多")).performClick();
        HighTaskDialog ask = (HighTaskDialog) ShadowDialog.getLatestDialog();
        // The dialog's title names the task already in progress, not the one just tapped.
        assertEquals("注册淘宝特价版", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        // 继续完成 reopens the task in progress; 放弃 opens the tapped one
        ask.findViewById(R.id.tv_cancel).performClick();
        assertTrue(shadowOf(high).getNextStartedActivity().getStringExtra("webview_url").contains("id=s1"));
        row(RewardsApp.text(list, "下载拼多多")).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(shadowOf(high).getNextStartedActivity().getStringExtra("webview_url").contains("id=s2"));
        // the task in progress itself opens at once
        row(RewardsApp.text(list, "注册淘宝特价版")).performClick();
        assertTrue(shadowOf(high).getNextStartedActivity().getStringExtra("webview_url").contains("id=s1"));
        // opened again, the screen shows the task taken under review among this user's results
        HighTaskActivity again = Robolectric.buildActivity(HighTaskActivity.class, high.getIntent()).setup().get();
        RewardsApp.text(again.findViewById(R.id.high_tabLayout), "审核中").performClick();
        StandIn.waitFor(() -> RewardsApp.text(page(again, "审核中"), "注册淘宝特价版") != null);
        View taken = row(RewardsApp.text(page(again, "审核中"), "注册淘宝特价版"));
        // The row shows the task's reward as 1.5元.
        assertEquals("1.5元", ((TextView) taken.findViewById(R.id.tv_task_money)).getText().toString());
    }

    @Test
    public void eachResultTabShowsOnlyItsStatus() throws Exception {
        // another user takes a task: it is among that user's results only
        assertEquals(200, ((HttpURLConnection) new URL(StandIn.server(1).url() + "/screenshot/detail?id=s1&cuid=another").openConnection()).getResponseCode());
        HighTaskActivity high = highTask("860000000000923").get();
        View tabs = high.findViewById(R.id.high_tabLayout);
        // Each row holds a result tab title, a task name on that tab, its expected status text and
        // its expected money text.
        String[][] expected = {
                {"审核中", "关注公众号", "审核中", "1元"},
                {"已完成", "下载快手极速版", "审核通过", "+3元"},
                {"未通过", "注册京东", "审核失败，截图不清晰", "2元"}};
        for (String[] tab : expected) {
            RewardsApp.text(tabs, tab[0]).performClick();
            StandIn.waitFor(() -> RewardsApp.text(page(high, tab[0]), tab[1]) != null);
            View list = page(high, tab[0]);
            View item = row(RewardsApp.text(list, tab[1]));
            assertEquals(tab[2], ((TextView) item.findViewById(R.id.tv_status)).getText().toString());
            assertEquals(tab[3], ((TextView) item.findViewById(R.id.tv_task_money)).getText().toString());
            // Task s1, taken only by the other user, must not appear on any of this user's result
            // tabs.
            assertNull(RewardsApp.text(list, "注册淘宝特价版"));
            // a result of another status is not on this tab
            for (String[] other : expected) {
                // Comparing by reference is enough, since other and tab come from the same array
                // rows.
                if (other != tab) {
                    assertNull(RewardsApp.text(list, other[1]));
                }
            }
        }
        // The 已完成 tab lists a second result besides the one checked in the loop.
        assertNotNull(RewardsApp.text(page(high, "已完成"), "注册美团"));
        // Moves the main looper's clock one second so that delayed work posted by the tab switches
        // runs before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.shoot(high.getWindow(), "banner_high_task_results");
    }
}
