package com.bm.tyz.web;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.drabevia.sdk.mdsdk.ScreenShotWebViewActivity;
import com.zenledor.android.mm.business.mvp.model.bean.TyzBanner;
import com.zenledor.android.mm.business.net.api.Api;
import com.zenledor.android.mm.business.ui.activity.DailyTaskActivity;
import com.zenledor.android.mm.business.ui.activity.HighTaskActivity;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.activity.SearchTaskDetailActivity;
import com.zenledor.android.mm.business.widgets.dialogs.DailyBoxReminderDialog;
import com.zenledor.android.mm.business.widgets.dialogs.DailyBoxRewardDialog;
import com.zenledor.android.mm.business.widgets.dialogs.HighTaskDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B20: the screens only a banner whose targetType is 1 opens (HighTask, DailyTask, SearchTaskDetail). */
@RunWith(StandInRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerScreensTest {

    /** Opens every targetType 1 banner of /api/banner/list the way the Home and Mine banners do. */
    private static MainActivity openBanners(String imei) throws Exception {
        MainActivity main = RewardsApp.start(imei);
        for (TyzBanner banner : Api.INSTANCE.getApiService().getBanner().blockingFirst().getData()) {
            if (banner.getTargetType() == 1) {
                ARouter.getInstance().build(banner.getTarget()).navigation(main);
            }
        }
        return main;
    }

    /** The list row (the RecyclerView's child) that holds the view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View page(HighTaskActivity high, String title) {
        for (Fragment fragment : high.getSupportFragmentManager().getFragments()) {
            if (title.equals(fragment.getArguments().getString("title"))) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + title);
    }

    @Test
    public void eachTargetTypeOneBannerOpensItsScreen() throws Exception {
        MainActivity main = openBanners("860000000000921");
        HighTaskActivity high = RewardsApp.opened(main, HighTaskActivity.class).get();
        StandIn.waitFor(() -> RewardsApp.text(high.getWindow().getDecorView(), "下载拼多多") != null);
        assertNotNull(RewardsApp.text(high.getWindow().getDecorView(), "进行中"));
        StandIn.shoot(high.getWindow(), "banner_high_task");

        DailyTaskActivity daily = RewardsApp.opened(main, DailyTaskActivity.class).get();
        RecyclerView rows = daily.findViewById(R.id.recyclerView);
        assertEquals(8, rows.getAdapter().getItemCount());
        // a task row unfolds its description
        rows.getChildAt(0).performClick();
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 9);
        assertNotNull(RewardsApp.text(rows, "去完成"));
        daily.findViewById(R.id.ll_lottery_box).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box instanceof DailyBoxReminderDialog || box instanceof DailyBoxRewardDialog);
        StandIn.shoot(daily.getWindow(), "banner_daily_task");

        SearchTaskDetailActivity search = RewardsApp.opened(main, SearchTaskDetailActivity.class).get();
        for (String step : new String[]{"申请任务", "首次安装使用", "下载试玩应用", "请按要求完成任务，审核通过后发放奖励"}) {
            assertNotNull(step, RewardsApp.text(search.findViewById(R.id.recyclerView), step));
        }
        StandIn.shoot(search.getWindow(), "banner_search_task");
    }

    @Test
    public void anotherTaskInProgressAsksBeforeTheTappedOneOpens() throws Exception {
        MainActivity main = openBanners("860000000000922");
        HighTaskActivity high = RewardsApp.opened(main, HighTaskActivity.class).get();
        StandIn.waitFor(() -> RewardsApp.text(page(high, "推荐"), "下载拼多多") != null);
        row(RewardsApp.text(page(high, "推荐"), "下载拼多多")).performClick();
        HighTaskDialog ask = (HighTaskDialog) ShadowDialog.getLatestDialog();
        assertEquals("注册淘宝特价版", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        // giving the running task up opens the tapped one's page
        ask.findViewById(R.id.tv_confirm).performClick();
        Intent opened = shadowOf(high).getNextStartedActivity();
        assertEquals(ScreenShotWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("webview_url").contains("id=s2"));
        // the running task itself opens at once
        row(RewardsApp.text(page(high, "推荐"), "注册淘宝特价版")).performClick();
        assertTrue(shadowOf(high).getNextStartedActivity().getStringExtra("webview_url").contains("id=s1"));
    }

    @Test
    public void eachResultTabShowsOnlyItsStatus() throws Exception {
        MainActivity main = openBanners("860000000000923");
        HighTaskActivity high = RewardsApp.opened(main, HighTaskActivity.class).get();
        for (int i = 0; i < 20; i++) StandIn.waitFor(() -> true);
        for (Fragment f : high.getSupportFragmentManager().getFragments()) if (f instanceof com.zenledor.android.mm.business.ui.fragment.HighTaskListFragment) {
            System.out.println("DATA " + ((com.zenledor.android.mm.business.ui.fragment.HighTaskListFragment) f).getMAdapter().getData().size());
            RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
            for (View v = rv; v != null && v != high.getWindow().getDecorView(); v = (View) v.getParent()) System.out.println("UP " + v + " h=" + v.getHeight() + " mh=" + v.getMeasuredHeight() + " lp=" + v.getLayoutParams().height + " layoutReq=" + v.isLayoutRequested());
            System.out.println("RV " + rv.getHeight() + " children " + rv.getChildCount() + " count " + rv.getAdapter().getItemCount());
            for (int i = 0; i < rv.getChildCount(); i++) System.out.println("  ROW " + rv.getChildAt(i) + " h=" + rv.getChildAt(i).getHeight());
        }
        View tabs = high.findViewById(R.id.high_tabLayout);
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
            // the task still in progress belongs to no result tab
            assertNull(RewardsApp.text(list, "注册淘宝特价版"));
        }
        assertNotNull(RewardsApp.text(page(high, "已完成"), "注册美团"));
        StandIn.shoot(high.getWindow(), "banner_high_task_results");
    }
}
