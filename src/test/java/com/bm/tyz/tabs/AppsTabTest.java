package com.bm.tyz.tabs;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.zenledor.android.common.async.io.sp.SharedPreUtil;
import com.zenledor.android.mm.business.mvp.model.bean.AppsCheckInInfo;
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo;
import com.zenledor.android.mm.business.ui.activity.AppsCheckInActivity;
import com.zenledor.android.mm.business.ui.activity.DailyTaskDetailActivity;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.fragment.AppCheckInFragment;
import com.zenledor.android.mm.business.ui.fragment.AppsTaskListFragment;
import com.zenledor.android.mm.business.widgets.dialogs.TaskCompleteDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the Apps tab's task lists, a task started from its detail screen, the check-in schedule, the task cache. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppsTabTest {

    @SuppressWarnings("unchecked")
    private static <T> List<T> data(RecyclerView list) {
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    private static String name(RecyclerView list, int index) {
        return AppsTabTest.<AppTaskInfo>data(list).get(index).getAppName();
    }

    /** Where the YM wall's offers begin: the MD wall's three come first. */
    private static final int YM = 3;

    /** The Apps tab with its normal task list loaded. */
    private static RecyclerView openApps(MainActivity main) throws Exception {
        Rewards.tab(main, 3);
        RecyclerView normal = Rewards.list(Rewards.page(main, AppsTaskListFragment.class).getView());
        StandIn.waitFor(() -> normal.getAdapter().getItemCount() == YM + 3);
        return normal;
    }

    /** Opens the normal task at the index, taps its action (立即体验) and goes back to the list. */
    private static void start(ActivityController<MainActivity> main, RecyclerView normal, int index) throws Exception {
        Rewards.click(normal, index);
        ActivityController<DailyTaskDetailActivity> detail = Rewards.next(main.get(), DailyTaskDetailActivity.class);
        detail.get().findViewById(R.id.tv_action).performClick();
        Rewards.back(detail);
        main.pause().resume();
    }

    /** The task reward dialog on screen, if any. */
    private static TaskCompleteDialog rewardDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof TaskCompleteDialog && dialog.isShowing()) {
                return (TaskCompleteDialog) dialog;
            }
        }
        return null;
    }

    /** A task-reward push for the offer, delivered to the app's push receiver as the push SDK does. */
    private static void push(String kind, String pkg, String adId, String name, String income) {
        JsonObject reward = new JsonObject();
        reward.addProperty("type", "1");
        reward.addProperty("pkg", pkg);
        reward.addProperty("income", income);
        reward.addProperty("subtype", "SUB_TYPE_CPA");
        reward.addProperty("adid", adId);
        reward.addProperty("adname", name);
        reward.addProperty("source", 2);
        reward.addProperty("data", reward.toString());
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName()).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_KIND, kind).putExtra(JPushInterface.EXTRA_MSG_ID, "m" + adId)
                .putExtra(JPushInterface.EXTRA_EXTRA, reward.toString()));
    }

    @Test
    public void aNormalTaskStartsThroughTheOfferWallAndItsRewardShows() throws Exception {
        MainActivity main = Rewards.openMain("860000000000801").get();
        RecyclerView normal = openApps(main);
        assertEquals("快读小说", name(normal, 0));
        assertEquals("记账本", name(normal, YM));
        StandIn.shoot(main.getWindow(), "apps-tab");

        Rewards.click(normal, YM);
        DailyTaskDetailActivity detail = Rewards.next(main, DailyTaskDetailActivity.class).get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("Y", Rewards.text(screen, R.id.tv_app_channel));
        // the steps: install and use, the follow-up task, keep using
        assertEquals(5, Rewards.list(screen).getAdapter().getItemCount());
        // no app store here: the wall reports the download failed and the button says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        detail.findViewById(R.id.tv_action).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Rewards.settle(() -> Rewards.text(screen, R.id.tv_action).equals("下载失败，点击重试"));
        assertTrue(SharedPreUtil.INSTANCE.getStringSet("my_tasks").contains("com.standin.ledger"));

        // the reward arrives by push: the dialog shows its income and the task is done
        push(JPushInterface.KIND_NOTIFICATION_ARRIVED, "com.standin.ledger", "201", "记账本", "1.5");
        Rewards.settle(() -> rewardDialog() != null);
        assertEquals("1.5", Rewards.text(rewardDialog().getWindow().getDecorView(), R.id.tv_price));
        assertEquals("已完成", Rewards.text(screen, R.id.tv_action));
        assertFalse(screen.findViewById(R.id.tv_action).isEnabled());
        StandIn.shoot(detail.getWindow(), "apps-task-detail");
    }

    @Test
    public void theCheckInScheduleRunsSevenDaysAndOnlyTodaysTasksOpen() throws Exception {
        ActivityController<MainActivity> controller = Rewards.openMain("860000000000802");
        MainActivity main = controller.get();
        RecyclerView normal = openApps(main);
        // opening an offer brings its follow-up tasks: one due today, one tomorrow
        start(controller, normal, YM);
        Rewards.tab(main.findViewById(R.id.app_tabLayout), 1);
        RecyclerView checkIn = Rewards.list(Rewards.page(main, AppCheckInFragment.class).getView());
        Rewards.settle(() -> data(checkIn).size() == 9);
        List<AppsCheckInInfo> days = data(checkIn);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals(today, days.get(0).header);
        assertEquals("0.75", days.get(0).getRewardSum());
        assertEquals("记账本", days.get(3).getAppTaskInfo().getAppName());
        assertEquals(7, days.stream().filter(d -> d.isHeader).count());
        View apps = main.getSupportFragmentManager().findFragmentByTag("AppsFragment").getView();
        // the badge counts the whole answer: the YM wall's two, the MD wall's two sign tasks and its WeChat one
        assertEquals("5", Rewards.text(apps, R.id.tv_number));
        StandIn.shoot(main.getWindow(), "apps-check-in");

        // today's task opens the app; tomorrow's is not due yet
        shadowOf(main).clearNextStartedActivities();
        Rewards.click(checkIn, 1);
        assertEquals("market://details?id=com.standin.ledger", shadowOf(main).getNextStartedActivity().getDataString());
        Rewards.click(checkIn, 3);
        assertEquals("还没到签到时间哦", Rewards.toast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // the same schedule on its own screen, from the normal list's check-in entry
        ((View) normal.getParent().getParent()).findViewById(R.id.rl_sign).performClick();
        AppsCheckInActivity own = Rewards.next(main, AppsCheckInActivity.class).get();
        RecyclerView ownList = Rewards.list(own.getWindow().getDecorView());
        Rewards.settle(() -> data(ownList).size() == 9);
    }

    @Test
    public void startedTasksMoveFirstWhileInstalledAndARewardShowsOnce() throws Exception {
        ActivityController<MainActivity> controller = Rewards.openMain("860000000000803");
        MainActivity main = controller.get();
        RecyclerView normal = openApps(main);
        start(controller, normal, YM);
        start(controller, normal, YM + 2);
        assertEquals(2, SharedPreUtil.INSTANCE.getStringSet("my_tasks").size());
        // 读书吧 is installed, 记账本 is not
        StandIn.installApp("com.standin.reader");
        normal.scrollToPosition(0);
        Rewards.drag(Rewards.page(main, AppsTaskListFragment.class).getView().findViewById(R.id.refreshLayout), 600);
        StandIn.waitFor(() -> name(normal, 0).equals("读书吧"));
        // 记账本, started but not installed, stays in its place behind the MD offers
        assertEquals("快读小说", name(normal, 1));
        assertEquals(Collections.singleton("com.standin.reader"), SharedPreUtil.INSTANCE.getStringSet("my_tasks"));

        // a reward notification opened on the main screen shows once; opening it again shows nothing
        push(JPushInterface.KIND_NOTIFICATION_OPENED, "com.standin.reader", "203", "读书吧", "0.8");
        Rewards.settle(() -> rewardDialog() != null);
        rewardDialog().dismiss();
        push(JPushInterface.KIND_NOTIFICATION_OPENED, "com.standin.reader", "203", "读书吧", "0.8");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, rewardDialog());
        assertTrue(SharedPreUtil.INSTANCE.getStringSet("complete_tasks").isEmpty());
    }

    @Test
    public void aWeChatTaskShowsItsGuideAndItsActionOpensWeChat() throws Exception {
        MainActivity main = Rewards.openMain("860000000000804").get();
        Rewards.tab(main, 3);
        Rewards.tab(main.findViewById(R.id.app_tabLayout), 2);
        RecyclerView weChat = Rewards.list(Rewards.page(main, AppsTaskListFragment.class).getView());
        StandIn.waitFor(() -> data(weChat).size() == 1);
        // the WeChat list shows its prices with the currency sign
        assertEquals("￥0.50", Rewards.text(weChat.findViewHolderForAdapterPosition(0).itemView, R.id.tv_task_money));
        Rewards.click(weChat, 0);
        DailyTaskDetailActivity detail = Rewards.next(main, DailyTaskDetailActivity.class).get();
        RecyclerView steps = Rewards.list(detail.getWindow().getDecorView());
        assertEquals("打开微信，搜索小程序“每日答题”，答完一组题后回到这里领取奖励",
                Rewards.text(steps.findViewHolderForAdapterPosition(3).itemView, R.id.tv_task_reminder));
        StandIn.shoot(detail.getWindow(), "apps-wechat-detail");

        // the action opens WeChat, installed with its launcher screen
        StandIn.installApp("com.tencent.mm");
        shadowOf(main).clearNextStartedActivities();
        detail.findViewById(R.id.tv_action).performClick();
        assertEquals("com.tencent.mm", shadowOf(detail).getNextStartedActivity().getComponent().getPackageName());
    }
}
