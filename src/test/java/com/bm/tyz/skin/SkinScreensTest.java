/*
 * Robolectric tests for the skin app's screens reached from MineFragment and StrategyFragment:
 * resume editing, a job detail with its apply button, the records lists, settings and about. Each
 * test runs logged in as a user kept in a field, so a test can check edits on that object and log
 * back in after logging out. Most screens are built directly with Robolectric.buildActivity and an
 * intent, not reached by taps. The SkinConstants user and the preferences entry under
 * KEY_SKIN_USER_OBJ are the state shared between screens.
 */
package com.bm.tyz.skin;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.common.async.io.sp.SharedPreUtil;
import com.zenledor.mm.skin_tyz.R;
import com.zenledor.mm.skin_tyz.activity.MainActivity;
import com.zenledor.mm.skin_tyz.activity.SkinAboutActivity;
import com.zenledor.mm.skin_tyz.activity.SkinDetailActivity;
import com.zenledor.mm.skin_tyz.activity.SkinPerfectActivity;
import com.zenledor.mm.skin_tyz.activity.SkinRecordActivity;
import com.zenledor.mm.skin_tyz.activity.SkinResumeActivity;
import com.zenledor.mm.skin_tyz.activity.SkinSettingActivity;
import com.zenledor.mm.skin_tyz.core.SkinConstants;
import com.zenledor.mm.skin_tyz.entities.SkinUser;
import com.zenledor.mm.skin_tyz.fragment.StrategyFragment;
import com.zenledor.mm.skin_tyz.util.SkinDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the screens of the skin MineFragment and StrategyFragment, started by the host: resume, records, settings, about. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = SkinHost.PHONE)
public class SkinScreensTest {

    /**
     * The same object is set as the logged-in user, so the resume test can read the saved skill
     * from it and the detail test can restore the login with it.
     */
    private SkinUser user;

    @Before
    public void loggedIn() {
        SkinHost.granted();
        user = new SkinUser();
        user.setName("小张");
        SkinConstants.INSTANCE.setUserInfo(user);
    }

    @Test
    public void resumeSectionsAreEditedOneByOne() throws Exception {
        // The controller is kept so the test can later drive the activity through pause and
        // resume.
        ActivityController<SkinResumeActivity> controller = Robolectric.buildActivity(SkinResumeActivity.class).setup();
        SkinResumeActivity resume = controller.get();
        assertEquals("小张", SkinHost.text(resume, R.id.tv_name));
        // The skill line stays hidden while the user has no skill.
        assertEquals(View.GONE, resume.findViewById(R.id.tv_skill).getVisibility());

        resume.findViewById(R.id.tv_skill_head).performClick();
        SkinPerfectActivity perfect = SkinHost.next(resume, SkinPerfectActivity.class);
        assertEquals("技能爱好", SkinHost.text(perfect, R.id.tv_title));
        // Saving with no text shows a toast and keeps the editor open.
        perfect.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入内容", SkinHost.toast());
        assertFalse(perfect.isFinishing());
        ((EditText) perfect.findViewById(R.id.et_resume)).setText("会剪视频，打字每分钟80字");
        perfect.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功", SkinHost.toast());
        assertTrue(perfect.isFinishing());
        // Saving sets the skill on the user object itself and writes the user to preferences under
        // KEY_SKIN_USER_OBJ.
        assertEquals("会剪视频，打字每分钟80字", user.getSkill());
        assertFalse(SharedPreUtil.INSTANCE.getString(SkinConstants.KEY_SKIN_USER_OBJ).isEmpty());

        // The resume screen shows the new skill only after going through pause and resume, which
        // this call drives.
        controller.pause().resume();
        assertEquals(View.VISIBLE, resume.findViewById(R.id.tv_skill).getVisibility());
        assertEquals("会剪视频，打字每分钟80字", SkinHost.text(resume, R.id.tv_skill));
        // tv_review stays hidden because only the skill section was edited.
        assertEquals(View.GONE, resume.findViewById(R.id.tv_review).getVisibility());
        SkinHost.frame();
        StandIn.shoot(resume.getWindow(), "skin_resume");
    }

    @Test
    public void jobDetailAppliesOnlineAndLoggedInAndRecordsKeepIt() throws Exception {
        // the strategy list reads content_gushi.json; a row opens the job detail
        MainActivity main = SkinHost.main();
        // commitNow attaches the fragment at once, so its list can be looked up in the next line.
        main.getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_main_content, StrategyFragment.Companion.newInstance("content_gushi.json"), "StrategyFragment").commitNow();
        RecyclerView list = SkinHost.list(main, "StrategyFragment");
        // The rows load from content_gushi.json after the fragment attaches, so the test waits for
        // all three.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 3);
        SkinHost.tapRow(list, 0);
        // peekNextStartedActivity keeps the intent queued for SkinHost.next to consume, and keeps
        // a copy to rebuild the detail screen later.
        Intent opened = shadowOf(main).peekNextStartedActivity();
        SkinDetailActivity detail = SkinHost.next(main, SkinDetailActivity.class);
        assertEquals("职位详情", SkinHost.text(detail, R.id.tv_detail_title));
        assertEquals("超市理货员", SkinHost.text(detail, R.id.tv_detail_name));
        assertEquals("家乐惠超市", SkinHost.text(detail, R.id.tv_detail_company));
        // the date shown is this month's (Calendar counts months from 0)
        assertTrue(SkinHost.text(detail, R.id.tv_detail_time).startsWith((Calendar.getInstance().get(Calendar.MONTH) + 1) + "-"));
        assertEquals("投递简历", SkinHost.text(detail, R.id.tv_detail_resume));
        StandIn.shoot(detail.getWindow(), "skin_detail_job");

        // The current network info is saved, then cleared to simulate going offline, and restored
        // after the offline check.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        detail.findViewById(R.id.tv_detail_resume).performClick();
        assertEquals("请先打开网络连接", SkinHost.toast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The checks run in order: network first, then login, and only then does applying succeed
        // and close the screen.
        SkinConstants.INSTANCE.setUserInfo(null);
        detail.findViewById(R.id.tv_detail_resume).performClick();
        assertEquals("请先登录", SkinHost.toast());
        assertFalse(detail.isFinishing());
        SkinConstants.INSTANCE.setUserInfo(user);
        detail.findViewById(R.id.tv_detail_resume).performClick();
        assertEquals("投递成功", SkinHost.toast());
        assertTrue(detail.isFinishing());

        // A new detail screen built from the same intent shows the applied text with its button
        // disabled, so the application was stored.
        SkinDetailActivity again = Robolectric.buildActivity(SkinDetailActivity.class, opened).setup().get();
        assertEquals("简历已投递，请等待HR答复", SkinHost.text(again, R.id.tv_detail_resume));
        assertFalse(again.findViewById(R.id.tv_detail_resume).isEnabled());

        // Type "1" lists the browsing history, which holds the one job viewed. Tapping its row
        // starts an activity whose "record" extra is "2".
        SkinRecordActivity history = Robolectric.buildActivity(SkinRecordActivity.class,
                new Intent(main, SkinRecordActivity.class).putExtra("type", "1")).setup().get();
        assertEquals("浏览足迹", SkinHost.text(history, R.id.tv_title));
        RecyclerView historyList = history.findViewById(R.id.recyclerView);
        assertEquals(1, historyList.getAdapter().getItemCount());
        SkinHost.tapRow(historyList, 0);
        assertEquals("2", shadowOf(history).getNextStartedActivity().getStringExtra("record"));
        StandIn.shoot(history.getWindow(), "skin_records");

        // Type "2" lists applications. One row appears, matching the single record
        // getDataFromDb("2", 1) returns.
        SkinRecordActivity applied = Robolectric.buildActivity(SkinRecordActivity.class,
                new Intent(main, SkinRecordActivity.class).putExtra("type", "2")).setup().get();
        assertEquals("投递记录", SkinHost.text(applied, R.id.tv_title));
        assertEquals(1, ((RecyclerView) applied.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(1, new SkinDbHelper().getDataFromDb("2", 1).size());
    }

    @Test
    public void settingsClearCacheOpenAboutAndLogOut() throws Exception {
        SkinHost.weChatInstalled();
        // Built directly with setup, without passing through the tab.
        SkinSettingActivity settings = Robolectric.buildActivity(SkinSettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_clean).performClick();
        assertEquals("清理缓存成功", SkinHost.toast());
        // After clearing, the cache size reads "0.0M".
        assertEquals("0.0M", SkinHost.text(settings, R.id.tv_num));
        settings.findViewById(R.id.tv_about).performClick();
        SkinAboutActivity about = SkinHost.next(settings, SkinAboutActivity.class);
        StandIn.shoot(about.getWindow(), "skin_about");
        about.findViewById(R.id.image_back).performClick();
        assertTrue(about.isFinishing());

        // Logging out clears the user in the singleton, empties the stored user string and closes
        // settings.
        settings.findViewById(R.id.tv_logout).performClick();
        assertEquals("退出登录成功", SkinHost.toast());
        assertNull(SkinConstants.INSTANCE.getUserInfo());
        assertEquals("", SharedPreUtil.INSTANCE.getString(SkinConstants.KEY_SKIN_USER_OBJ));
        assertTrue(settings.isFinishing());
    }
}
