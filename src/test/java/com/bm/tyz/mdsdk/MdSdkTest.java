/*
 * Robolectric tests of the offer-wall SDK as the app calls it through MdSdkManager, AdManager,
 * TaskManager and AppMonitorTask. They cover starting and stopping with the main screen, reading
 * the task lists, the usage-access dialogs, opening tasks, counting time in front, and the reward
 * or failure answers. Most tests call MdHost.start with their own user id, so the server records
 * read through MdHost never mix between tests. The monitor tests call AppMonitorTask.run directly
 * after MdHost.toFront instead of waiting on a timer. @After releases the SDK's statics.
 */
package com.bm.tyz.mdsdk;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.drabevia.sdk.mdsdk.AdManager;
import com.drabevia.sdk.mdsdk.AdRecordReporter;
import com.drabevia.sdk.mdsdk.AppMonitorTask;
import com.drabevia.sdk.mdsdk.Messages;
import com.drabevia.sdk.mdsdk.PermissionActivity;
import com.drabevia.sdk.mdsdk.RewardListener;
import com.drabevia.sdk.mdsdk.TaskInfo;
import com.drabevia.sdk.mdsdk.TaskRunner;
import com.drabevia.sdk.mdsdk.TipActivity;
import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.common.TaskManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenledor.android.thirdparties.wall.MdSdkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offer-wall SDK as the app calls it, against the stand-in offer-wall service. The
 * screen is 360dp wide: the app's DensityUtil sets density = width px / 360.
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MdSdkTest {

    /**
     * Rewards records each RewardListener callback as "success <package>" or "fail <msg>", in a
     * copy-on-write list that waitFor can poll.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> rewards = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        MdHost.release();
    }

    // ---- jobs ----

    @Test
    public void rewardsAppStartsTheSdkAndItsExitStopsIt() throws Exception {
        // Only reset here, not start: in this test the app's own main screen starts the SDK.
        MdHost.reset();
        // The splash screen's next started activity is the main screen's intent.
        Intent main = shadowOf(StandIn.splash("860000000000003").get()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<?> controller = Robolectric.buildActivity(
                com.zenledor.android.mm.business.ui.activity.MainActivity.class, main).setup();
        // A non-empty token in the "mdsdk" preferences marks the SDK as started.
        StandIn.waitFor(() -> !app.getSharedPreferences("mdsdk", Context.MODE_PRIVATE).getString("token", "").isEmpty());
        AdManager sdk = AdManager.getInstance(app);
        assertTrue(sdk.isInitialized());
        assertEquals(app.getString(R.string.md_cid_prod), sdk.getValue("cid"));
        // A current task is set so the test can check that destroying the main screen clears it
        // back to an empty package name.
        TaskInfo task = new TaskInfo();
        task.setPackageName("com.example.reader");
        TaskManager.setTask(task);
        controller.destroy();
        assertFalse(sdk.isInitialized());
        assertEquals("", TaskManager.getTask().getPackageName());
    }

    @Test
    public void theFourTaskListsArriveAsAdData() throws Exception {
        MdHost.start("md-lists");
        // The list arrives as AdData objects and also fills AdManager's id-to-data map and its
        // package-to-id map, as the next checks show.
        List<AdData> ads = MdHost.load(MdSdkManager::loadAdListAsync);
        assertEquals("1001", ads.get(0).getId());
        assertEquals("http://127.0.0.1/apk/reader.apk", map().get("1001").getDownload_link());
        assertEquals("1002", AdManager.getInstance(app).getPackageIdMap().get("com.example.weather"));
        List<AdData> sign = MdHost.load(MdSdkManager::loadSignTaskList);
        assertEquals(2, sign.size());
        assertEquals(3, map().get("2002").getSign_duration());
        assertEquals("3001", MdHost.load(MdSdkManager::loadWeChatTaskListAsync).get(0).getId());
        assertEquals("3101", MdHost.load(MdSdkManager::loadWeChatTaskSignAsync).get(0).getId());
        assertEquals("com.example.market", MdHost.load(MdSdkManager::loadMarketTaskAsync).get(0).getMarketPackage());
    }

    @Test
    public void startingATaskAsksForUsageAccessThenOpensTheApp() throws Exception {
        Activity activity = MdHost.start("md-start");
        StandIn.installApp("com.example.ledger");
        // Registers a resolver for the usage-access settings intent; without it the SDK takes the
        // no-dialog path tested below.
        usageAccessScreen();
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        AdData ledger = find(MdHost.load(MdSdkManager::loadAdListAsync), "1003");
        MdSdkManager.openOrDownloadApp(activity, ledger, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.tv_download);
        assertEquals("体验[记账本]需要开启有权查看使用情况权限", ((TextView) dialog.findViewById(R.id.tv_describe)).getText().toString());
        assertEquals("去开启", button.getText().toString());
        // Waits for layout to give the dialog a width over 100 px before the screenshot.
        StandIn.waitFor(() -> dialog.getWindow().getDecorView().getWidth() > 100);
        StandIn.shoot(dialog.getWindow(), "mdsdk_usage_access");
        button.performClick();
        // Two activities start in this order: first one with the task's name extra, then the
        // settings screen. Each getNextStartedActivity call takes the next one.
        assertEquals("记账本", shadowOf(activity).getNextStartedActivity().getStringExtra("name"));
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        // After sending the user to settings, the button changes to the confirm text.
        StandIn.waitFor(() -> "设置好了".equals(button.getText().toString()));
        // With access allowed, the second tap closes the dialog and opens the task's app.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        button.performClick();
        assertFalse(dialog.isShowing());
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.example.ledger", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("当前体验的任务为：[记账本]\n打开后记一笔账", TaskManager.getTask().getDescription());
        assertEquals(60, TaskManager.getTask().getDuration());
    }

    @Test
    public void withoutAUsageAccessScreenTheTaskIsAppliedForAndStarted() throws Exception {
        Activity activity = MdHost.start("md-apply");
        AdData weather = find(MdHost.load(MdSdkManager::loadAdListAsync), "1002");
        StandIn.installApp("com.example.weather");
        MdSdkManager.openOrDownloadApp(activity, weather, 0);
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.example.weather", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(20, TaskManager.getTask().getDuration());
        assertEquals("com.example.weather.MainActivity", TaskManager.getTask().getActivities().get(0));
    }

    @Test
    public void theMonitorReportsACompletedTaskToTheRewardListener() throws Exception {
        Activity activity = MdHost.start("md-monitor");
        StandIn.installApp("com.example.reader");
        MdSdkManager.setRewardListener(rewardListener());
        AdData reader = find(MdHost.load(MdSdkManager::loadSignTaskList), "2001");
        MdSdkManager.openOrDownloadApp(activity, reader, 1);
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        MdHost.toFront("com.example.reader");
        // Waits for both the reward and three status records; the TreeSet sorts them (dropping
        // repeats) into [1, 5, 6].
        StandIn.waitFor(() -> !rewards.isEmpty() && MdHost.statuses("md-monitor").size() == 3);
        assertEquals("success com.example.reader", rewards.get(0));
        assertEquals("[1, 5, 6]", new TreeSet<>(MdHost.statuses("md-monitor")).toString());
        assertEquals("当前体验的任务为：[快读小说]\n打开应用签到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsCarryTheSignedEventAndTheDevice() throws Exception {
        Activity activity = MdHost.start("md-report");
        // One AdRecordReporter run produces a single /api/aso/monitor record whose extra JSON
        // carries the device model.
        TaskRunner.run(new AdRecordReporter(activity, "4001", "4", "com.example.reader"));
        StandIn.waitFor(() -> MdHost.reports("md-report").size() == 1);
        Map<String, String> record = MdHost.reports("md-report").get(0);
        assertEquals("/api/aso/monitor", record.get("path"));
        assertEquals("4001", record.get("applinkid"));
        assertEquals("4", record.get("status"));
        assertEquals("com.example.reader", record.get("package"));
        JsonObject extra = new JsonParser().parse(record.get("extra")).getAsJsonObject();
        assertEquals(android.os.Build.MODEL, extra.get("model").getAsString());
    }

    @Test
    public void aMiniProgramTaskReportsTheClickAndOpensWeChat() throws Exception {
        Activity activity = MdHost.start("md-mini");
        AdData mini = MdHost.load(MdSdkManager::loadWeChatTaskListAsync).get(0);
        // Without the package installed, the call only toasts; after installing it, the second
        // call opens that package.
        MdSdkManager.jumpToWeChat(activity, mini);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        StandIn.installApp("com.tencent.mm");
        MdSdkManager.jumpToWeChat(activity, mini);
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        StandIn.waitFor(() -> MdHost.reports("md-mini").size() == 2);
        // Both calls end with two status-2 records, the second of them marked from "mini".
        assertEquals("[2, 2]", MdHost.statuses("md-mini").toString());
        assertEquals("mini", MdHost.reports("md-mini").get(1).get("from"));
    }

    @Test
    public void permissionActivityGuidesToUsageAccessAndTipActivityClosesOnTouch() throws Exception {
        MdHost.start("md-permission");
        usageAccessScreen();
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        // PermissionActivity shows the usage-access dialog as soon as it is set up.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        StandIn.waitFor(() -> dialog.getWindow().getDecorView().getWidth() > 100);
        StandIn.shoot(dialog.getWindow(), "mdsdk_permission");
        TextView button = dialog.findViewById(R.id.tv_download);
        button.performClick();
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(app.getString(R.string.app_name), tip.getStringExtra("name"));
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        StandIn.waitFor(() -> "设置好了".equals(button.getText().toString()));
        // Access is still IGNORED, so the confirm tap only toasts and the activity finishes.
        button.performClick();
        assertEquals("还没有设置好哦", latestToast());
        assertTrue(activity.isFinishing());

        TipActivity tipActivity = Robolectric.buildActivity(TipActivity.class, tip).setup().get();
        StandIn.shoot(tipActivity.getWindow(), "mdsdk_tip");
        View root = ((ViewGroup) tipActivity.findViewById(android.R.id.content)).getChildAt(0);
        // A single ACTION_DOWN at (10, 10) on the content root is enough to finish TipActivity.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(tipActivity.isFinishing());
    }

    // ---- rules ----

    @Test
    public void theListParserReadsBothShapesAndDropsInstalledAppsNotYetDownloaded() throws Exception {
        MdHost.start("md-parser");
        StandIn.installApp("com.example.reader");
        StandIn.installApp("com.example.ledger");
        // With reader and ledger installed, the list keeps 1002 and 1003, and 1001 is left out of
        // the id map as well.
        List<AdData> ads = MdHost.load(MdSdkManager::loadAdListAsync);
        assertEquals("[1002, 1003]", ids(ads));
        assertNull(map().get("1001"));
        List<AdData> sign = MdHost.load(MdSdkManager::loadSignTaskList);
        assertEquals("[2001, 2002]", ids(sign));
        assertEquals("今天", sign.get(0).getDate());
        assertEquals("com.example.weather", map().get("2002").getPackage_name());
    }

    @Test
    public void theMonitorCountsOnlyTimeInFrontAndWarnsOnceOnLeaving() throws Exception {
        MdHost.start("md-rules");
        MdHost.load(MdSdkManager::loadAdListAsync);
        // Duration 15 seconds; task() also makes this the current task that the monitor follows.
        TaskInfo task = task("1001", "com.example.reader", 15);
        AppMonitorTask monitor = new AppMonitorTask(app);
        MdHost.toFront("com.example.reader");
        monitor.run();
        monitor.run();
        monitor.run();
        MdHost.toFront("com.example.launcher");
        monitor.run();
        // Three runs with the reader in front plus one with the launcher give 9.0, which fits 3
        // seconds per run that sees the app in front.
        assertEquals(9.0, task.getTopTime(), 0);
        // Leaving shows the leave warning; ShadowToast.reset clears it so the second leave can be
        // checked.
        assertEquals(Messages.leaveTaskTip(), latestToast());
        ShadowToast.reset();
        MdHost.toFront("com.example.reader");
        monitor.run();
        MdHost.toFront("com.example.launcher");
        monitor.run();
        // The second leave gives no toast, so the warning is shown only once; one more run in
        // front brings the total to 12.0.
        assertNull(latestToast());
        assertEquals(12.0, task.getTopTime(), 0);
        assertEquals("com.example.reader", TaskManager.getTask().getPackageName());
        // One more run in front makes 12 + 3 = 15, which reaches the duration, so the task is
        // cleared and status 1 is reported.
        MdHost.toFront("com.example.reader");
        monitor.run();
        assertEquals("", TaskManager.getTask().getPackageName());
        StandIn.waitFor(() -> MdHost.statuses("md-rules").contains("1"));
    }

    @Test
    public void theCompletionAnswerDecidesBetweenRewardAndFailure() throws Exception {
        MdHost.start("md-answer");
        MdHost.load(MdSdkManager::loadAdListAsync);
        MdSdkManager.setRewardListener(rewardListener());
        MdHost.toFront("com.example.weather");
        // Duration 0 means the first run already completes the task.
        task("1002", "com.example.weather", 0);
        new AppMonitorTask(app).run();
        StandIn.waitFor(() -> rewards.size() == 1);
        // The same task is completed a second time; the server's answer now gives a failure with
        // status 8.
        task("1002", "com.example.weather", 0);
        new AppMonitorTask(app).run();
        StandIn.waitFor(() -> rewards.size() == 2 && MdHost.statuses("md-answer").contains("8"));
        assertEquals("[success com.example.weather, fail " + Messages.taskFailed() + "]", rewards.toString());
        // each answered report frees its pool thread
        Object runner = MdHost.field(TaskRunner.class, "executor").get(null);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) MdHost.field(runner.getClass(), "executor").get(runner);
        StandIn.waitFor(() -> pool.getActiveCount() == 0);
        for (Map<String, String> record : MdHost.reports("md-answer")) {
            if ("8".equals(record.get("status"))) {
                assertEquals("任务已完成", record.get("msg"));
            }
        }
    }

    // ---- helpers ----

    private RewardListener rewardListener() {
        // Records each callback into rewards so the tests can wait on its size and content.
        return new RewardListener() {
            @Override
            public void doTaskSuccess(String packageName) {
                rewards.add("success " + packageName);
            }

            @Override
            public void doTaskFail(String msg) {
                rewards.add("fail " + msg);
            }
        };
    }

    /** The task the monitor follows, as StoragePermissionCheck records it. */
    private static TaskInfo task(String id, String packageName, long duration) {
        // Sets the fields the monitor reads and installs the task through TaskManager.setTask; the
        // returned object lets tests read getTopTime as it grows.
        TaskInfo task = new TaskInfo();
        task.setId(id);
        task.setPackageName(packageName);
        task.setDuration(duration);
        task.setNoticePending(true);
        task.setFrom("cpa");
        TaskManager.setTask(task);
        return task;
    }

    /**
     * getAdDataMap is cast unchecked to String-keyed AdData, the form the id lookups need.
     */
    private java.util.Map<String, AdData> map() {
        @SuppressWarnings("unchecked")
        java.util.Map<String, AdData> map = AdManager.getInstance(app).getAdDataMap();
        return map;
    }

    /**
     * A missing id fails the test with an AssertionError naming that id, instead of a later
     * NullPointerException.
     */
    private static AdData find(List<AdData> list, String id) {
        for (AdData data : list) {
            if (id.equals(data.getId())) {
                return data;
            }
        }
        throw new AssertionError("no task " + id);
    }

    /**
     * Turns the ids into a string such as "[1002, 1003]" for a one-line assertion.
     */
    private static String ids(List<AdData> list) {
        List<String> ids = new ArrayList<>();
        for (AdData data : list) {
            ids.add(data.getId());
        }
        return ids.toString();
    }

    /**
     * Idles the main looper first so any toast already posted is shown; returns null when none has
     * been shown since the last ShadowToast.reset.
     */
    private static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The device has the usage-access settings screen. */
    private void usageAccessScreen() {
        // A ResolveInfo pointing at a settings activity makes the usage-access settings intent
        // resolve on this device.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "com.android.settings.UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), info);
    }

    /**
     * Sets the GET_USAGE_STATS app-op for this app's own uid and package; IGNORED brings up the
     * dialog and ALLOWED lets the task open.
     */
    private void setUsageAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }
}
