/*
 * Drives the Home tab of MainActivity under Robolectric. Each test runs the splash for its own
 * device id through Start, opens the main screen and clears the launch dialogs. It then reads the
 * home RecyclerView and the nested task grids held in its header rows. The helpers keep no state:
 * at scrolls a position into view and waits for its view holder, grid builds on at to wait for a
 * nested adapter's data, and next pops the next started intent, so each click is followed by
 * exactly one next call.
 */
package com.bm.tyz.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity;
import com.zenledor.android.mm.business.mvp.model.bean.NewsFeedAdEntity;
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo;
import com.zenledor.android.mm.business.mvp.model.bean.tasks.TaskTypeEntity;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.adapter.HomeAdapter;
import com.zenledor.android.mm.business.widgets.dialogs.UserSignDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the Home tab as the main screen opens it: account header, function row, banner, task grids, news feed with ads. */
@RunWith(com.bm.tyz.StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {

    /**
     * Destroys every main screen the test opened, so none keeps receiving EventBus posts in the
     * following test.
     */
    @After
    public void close() {
        Start.close();
    }

    private static RecyclerView homeList(MainActivity main) {
        // Looks the fragment up by tag and throws a NullPointerException if it isn't attached or
        // has no view; it is only called after Start.main has returned a set-up activity.
        return main.getSupportFragmentManager().findFragmentByTag("HomeFragment").getView().findViewById(R.id.recyclerView);
    }

    /** The view at a position of a list, scrolled into view. */
    private static View at(RecyclerView list, int position) throws Exception {
        // Scrolling only requests a layout, and the view holder for the position stays null until
        // the list has laid it out, hence the wait before reading it.
        list.scrollToPosition(position);
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The task grid a header of the home list holds, once it has data. */
    private static HomeAdapter grid(RecyclerView list, int header) throws Exception {
        // The header view at this position is itself a RecyclerView whose adapter fills later; the
        // wait ends on the first non-empty data, so grid(list, 3) returns the tasks grid once it
        // holds any item.
        HomeAdapter adapter = (HomeAdapter) ((RecyclerView) at(list, header)).getAdapter();
        StandIn.waitFor(() -> !adapter.getData().isEmpty());
        return adapter;
    }

    private static List<String> names(List<BaseMultiItemEntity> data) {
        List<String> names = new ArrayList<>();
        for (BaseMultiItemEntity item : data) {
            // An item is either a TaskTypeEntity, which gives its task type (the grid's header
            // row), or an AppTaskInfo, which gives its app name; any other type throws
            // ClassCastException here.
            names.add(item instanceof TaskTypeEntity ? ((TaskTypeEntity) item).getTaskType() : ((AppTaskInfo) item).getAppName());
        }
        return names;
    }

    private static Intent next() {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // click yields a later start or null.
        return shadowOf(Start.app()).getNextStartedActivity();
    }

    @Test
    public void homeShowsHeaderGridsAndNewsAndEachItemOpensItsScreen() throws Exception {
        MainActivity main = Start.main(Start.splash("860000000000201")).get();
        // The sign dialog is awaited first, because dismissDialogs only closes dialogs that have
        // already been shown.
        Start.dialog(UserSignDialog.class);
        Start.dismissDialogs();
        RecyclerView list = homeList(main);
        HomeAdapter news = (HomeAdapter) list.getAdapter();
        // news header, the first page of 10, and three feed ads after every third news item
        StandIn.waitFor(() -> news.getData().size() == 14);
        // Six headers come before the news data, so list positions 0 to 5 are header rows (0
        // account, 2 banner, 3 tasks, 5 games) and position 6 is data index 0.
        assertEquals(6, news.getHeaderLayoutCount());
        assertEquals("新闻赚", ((TaskTypeEntity) news.getData().get(0)).getTaskType());
        for (int i = 0; i < 14; i++) {
            // One news header, ten news items and three ads make 14; with the header at index 0,
            // the ads land at 4, 8 and 12.
            assertEquals("item " + i, i == 4 || i == 8 || i == 12, news.getData().get(i) instanceof NewsFeedAdEntity);
        }
        // The balance text is filled once user data loads, so the wait keys on the prefix before
        // the exact amount is checked.
        StandIn.waitFor(() -> ((TextView) at(list, 0).findViewById(R.id.tv_moneys)).getText().toString().startsWith("零钱"));
        assertEquals("零钱：0.00元", ((TextView) at(list, 0).findViewById(R.id.tv_moneys)).getText().toString());
        HomeAdapter tasks = grid(list, 3);
        HomeAdapter games = grid(list, 5);
        // Scrolls back to the top so the screenshot shows the account header.
        at(list, 0);
        StandIn.shoot(main.getWindow(), "home");

        // banner: the first "index" banner routes to the sign-in tasks
        ViewGroup pager = (ViewGroup) ((ViewGroup) at(list, 2).findViewById(R.id.iv_home_banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        assertEquals("com.zenledor.android.mm.business.ui.activity.SignTaskActivity", next().getComponent().getClassName());

        // a normal task opens its detail and is reported as a click
        RecyclerView taskGrid = (RecyclerView) at(list, 3);
        // Index 0 of the tasks grid is its header entity, so index 1 is the first real task, the
        // same grid position clicked next.
        AppTaskInfo task = (AppTaskInfo) tasks.getData().get(1);
        at(taskGrid, 1).performClick();
        Intent detail = next();
        assertEquals("com.zenledor.android.mm.business.ui.activity.DailyTaskDetailActivity", detail.getComponent().getClassName());
        assertEquals("普通任务", detail.getStringExtra("task_detail_in_param_title"));
        // The click is reported to the server asynchronously; the wait passes once the user's
        // record holds this task's id as adid.
        StandIn.waitFor(() -> Start.user("860000000000201").contains("\"adid\":\"" + task.getId() + "\""));

        // a game opens its page on the game wall in the web container
        at((RecyclerView) at(list, 5), 1).performClick();
        assertTrue(next().getStringExtra("web_fragment_url_key").endsWith("/try/game?adid=102&deviceid=860000000000201"));

        // a news item opens its detail and turns read
        at(list, 6 + 1).performClick();
        // Position 6 + 1 is the six headers plus data index 1, the first news item after the news
        // header, and that same index is read back as read.
        Intent newsDetail = next();
        assertEquals("com.zenledor.android.mm.business.ui.activity.NewsDetailActivity", newsDetail.getComponent().getClassName());
        assertTrue(((AppTaskInfo) news.getData().get(1)).isRead());
    }

    @Test
    public void taskGridsKeepOpenOffersAndPutCachedInstalledTasksFirstWithinTheCaps() throws Exception {
        // The package and the cache are set between the splash and the main screen, so the home
        // grids are built with them in place.
        Intent intent = Start.splash("860000000000202");
        PackageInfo ledger = new PackageInfo();
        ledger.packageName = "com.example.ledger";
        // Only com.example.ledger is installed; com.example.gone stays cached with no installed
        // package behind it.
        shadowOf(Start.app().getPackageManager()).installPackage(ledger);
        Start.prefs().edit().putStringSet("my_tasks", new HashSet<>(Arrays.asList("com.example.ledger", "com.example.gone"))).commit();
        MainActivity main = Start.main(intent).get();
        Start.dialog(UserSignDialog.class);
        Start.dismissDialogs();
        RecyclerView list = homeList(main);

        // three offer-wall tasks and three YM offers: the header and the first four, the installed cached one first
        List<String> tasks = names(grid(list, 3).getData());
        // Five entries: the header, the installed cached task, then offers, so "记账本" appears
        // twice, once cached and once as an offer.
        assertEquals(Arrays.asList("普通任务", "记账本", "快读小说", "天气通", "记账本"), tasks);
        // The cache keeps only the installed package and drops com.example.gone.
        assertEquals(new HashSet<>(Arrays.asList("com.example.ledger")), Start.prefs().getStringSet("my_tasks", null));
        // The games grid holds its header and two games.
        assertEquals(Arrays.asList("游戏试玩", "三国策略", "钓鱼达人"), names(grid(list, 5).getData()));
    }
}
