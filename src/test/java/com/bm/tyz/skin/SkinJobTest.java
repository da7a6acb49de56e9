/*
 * Robolectric tests for the skin app's job-hunt posts tab. They cover the seeded post list,
 * publishing a post for coins, the user's own posts and a post's detail screen. Each test starts
 * logged out and drives MainActivity to the posts tab with postsTab. openForm then opens
 * SubJobActivity from that tab. fill submits the form, and message and tap read and answer the
 * dialog it raises. The tests share the SkinConstants singleton, which holds the user and the coin
 * balance, and the job table read through SkinDbHelper.
 */
package com.bm.tyz.skin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.common.async.io.sp.SharePreConstants;
import com.zenledor.android.common.async.io.sp.SharedPreUtil;
import com.zenledor.mm.resume.util.ResumeDbHelper;
import com.zenledor.mm.skin_tyz.R;
import com.zenledor.mm.skin_tyz.activity.JobDetailActivity;
import com.zenledor.mm.skin_tyz.activity.MainActivity;
import com.zenledor.mm.skin_tyz.activity.MyJobHuntingActivity;
import com.zenledor.mm.skin_tyz.activity.SubJobActivity;
import com.zenledor.mm.skin_tyz.core.SkinConstants;
import com.zenledor.mm.skin_tyz.entities.JobEntity;
import com.zenledor.mm.skin_tyz.entities.SkinUser;
import com.zenledor.mm.skin_tyz.util.SkinDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the job-hunt posts tab (seeded list), publishing a post (city.json, coin cost), my posts and a post's detail. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = SkinHost.PHONE)
public class SkinJobTest {

    /**
     * Clears the user held by the SkinConstants singleton so no login carries over between tests;
     * tests that publish call logIn after this.
     */
    @Before
    public void loggedOut() {
        SkinConstants.INSTANCE.setUserInfo(null);
    }

    /**
     * The user carries only a name; the tests later match published posts and database rows
     * against this name.
     */
    private static void logIn(String name) {
        SkinUser user = new SkinUser();
        user.setName(name);
        SkinConstants.INSTANCE.setUserInfo(user);
    }

    /**
     * Must run before openForm or any lookup of "SubFragment", since those find the fragment by
     * this tag. Index 1 of the tab layout's children is the posts tab.
     */
    private static MainActivity postsTab() throws Exception {
        MainActivity main = SkinHost.main();
        ((ViewGroup) main.findViewById(R.id.tl_main_tab)).getChildAt(1).performClick();
        // The fragment may not be attached right after the click, so this polls for it instead of
        // looking it up at once.
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("SubFragment") != null);
        return main;
    }

    /** The publish form with the posts tab behind it, its city spinners filled from city.json. */
    private static SubJobActivity openForm(MainActivity main) throws Exception {
        // Tapping tv_sub inside the fragment's view starts the form, and SkinHost.next hands back
        // the started SubJobActivity.
        main.getSupportFragmentManager().findFragmentByTag("SubFragment").getView().findViewById(R.id.tv_sub).performClick();
        SubJobActivity form = SkinHost.next(main, SubJobActivity.class);
        Spinner province = form.findViewById(R.id.spinner_province);
        // The province spinner fills from city.json after the form opens; the helper returns only
        // once it holds its three entries, so callers can select index 1 safely.
        StandIn.waitFor(() -> province.getCount() == 3);
        return form;
    }

    /**
     * Sets all three fields and then submits. The outcome is a dialog or a toast, which callers
     * read with ShadowDialog.getLatestDialog or SkinHost.toast.
     */
    private static void fill(SubJobActivity form, String intro, String salary, String contact) {
        ((EditText) form.findViewById(R.id.et_introduction)).setText(intro);
        ((EditText) form.findViewById(R.id.et_salary)).setText(salary);
        ((EditText) form.findViewById(R.id.et_contact)).setText(contact);
        form.findViewById(R.id.tv_sub).performClick();
    }

    /**
     * android.R.id.message is the standard message view of an AlertDialog.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idling the main looper lets work posted by the click, such as dismissing the dialog or
     * finishing the activity, run before the caller asserts.
     */
    private static void tap(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyJobTableIsSeededOnceAndPostsNeedALogin() throws Exception {
        // the resume app's database, with its own AppInfoJob columns, is there first (the app started as resume)
        new ResumeDbHelper();
        // The job table is empty here, so opening the tab has to seed it.
        MainActivity main = postsTab();
        RecyclerView list = SkinHost.list(main, "SubFragment");
        assertEquals(60, list.getAdapter().getItemCount());
        // Counting the database rows as well as the adapter shows the seeded posts were stored,
        // not only shown.
        assertEquals(60, new SkinDbHelper().getJobListFromDB("").size());
        // the 25th post gets the last of the introductions and intents, as the ones above it do
        JobEntity last = (JobEntity) ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().get(24);
        assertEquals("女，35岁，找客服的兼职。", last.getIntroduction());
        assertEquals("客服", last.getIntent());
        // Captures the seeded list as a screenshot under the name "skin_posts".
        StandIn.shoot(main.getWindow(), "skin_posts");

        // With no user, the publish button only shows a toast. getNextStartedActivity returning
        // null proves no form was opened.
        main.getSupportFragmentManager().findFragmentByTag("SubFragment").getView().findViewById(R.id.tv_sub).performClick();
        assertEquals("请先登录", SkinHost.toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // a second start reads the stored rows and seeds nothing
        MainActivity again = postsTab();
        assertEquals(60, SkinHost.list(again, "SubFragment").getAdapter().getItemCount());
        // Still 60 rows after a second start, so seeding runs only while the table is empty and
        // never adds duplicates.
        assertEquals(60, new SkinDbHelper().getJobListFromDB("").size());
    }

    @Test
    public void publishedPostCostsTenCoinsAndShowsInMyPosts() throws Exception {
        logIn("小王");
        // A balance of 25 makes the cost visible: publishing takes 10, leaving the 15 checked
        // after confirming.
        SkinConstants.INSTANCE.setSCurrentUserCoinBalance(25);
        MainActivity main = postsTab();
        SubJobActivity form = openForm(main);
        Spinner province = form.findViewById(R.id.spinner_province);
        Spinner city = form.findViewById(R.id.spinner_city);
        province.setSelection(1);
        // Choosing a province refills the city spinner, and that happens after the selection, so
        // the test waits for the two entries before picking one.
        StandIn.waitFor(() -> city.getCount() == 2);
        city.setSelection(1);
        // The area spinner refills after the city choice. Its selected item becomes the last part
        // of the location, so 广东省 + 深圳市 + 福田区 gives the text checked on the detail screen.
        StandIn.waitFor(() -> ((Spinner) form.findViewById(R.id.spinner_area)).getSelectedItem().equals("福田区"));
        ViewGroup intents = form.findViewById(R.id.intent_layout);
        // Two chips plus the typed intent make three intents. The detail screen shows them joined
        // by commas, with the typed one last.
        intents.getChildAt(0).performClick();
        intents.getChildAt(6).performClick();
        ((EditText) form.findViewById(R.id.et_intent)).setText("摄影");
        StandIn.shoot(form.getWindow(), "skin_publish");
        fill(form, "大二学生，周末全天有空，做过家教。", "30", "13800000000");

        // Without the "alipay" channel the confirm message names no coin cost, yet the balance
        // still drops by 10 once the user confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否发布求职信？", message(confirm));
        tap(confirm, DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        assertEquals(15, SkinConstants.INSTANCE.getSCurrentUserCoinBalance());
        RecyclerView list = SkinHost.list(main, "SubFragment");
        // The new post appears first in the tab's list and carries the logged-in user's name.
        JobEntity top = (JobEntity) ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().get(0);
        assertEquals("小王", top.getName());

        main.getSupportFragmentManager().findFragmentByTag("SubFragment").getView().findViewById(R.id.tv_my_job).performClick();
        MyJobHuntingActivity mine = SkinHost.next(main, MyJobHuntingActivity.class);
        RecyclerView mineList = mine.findViewById(R.id.recyclerView);
        // One row: the user's own post, not the 60 seeded ones.
        assertEquals(1, mineList.getAdapter().getItemCount());
        SkinHost.tapRow(mineList, 0);
        JobDetailActivity detail = SkinHost.next(mine, JobDetailActivity.class);
        assertEquals("广东省深圳市福田区", SkinHost.text(detail, R.id.tv_location));
        assertEquals("翻译,家教,摄影", SkinHost.text(detail, R.id.tv_intent));
        // The salary entered as "30" is shown with the per-hour unit appended.
        assertEquals("30 元/时", SkinHost.text(detail, R.id.tv_salary));
        assertEquals("13800000000", SkinHost.text(detail, R.id.tv_contact));
        // A post made just now shows its time as today's label rather than a date.
        assertEquals("今天", SkinHost.text(detail, R.id.tv_time));
        StandIn.shoot(detail.getWindow(), "skin_job_detail");
    }

    @Test
    public void publishFormChecksIntroIntentsAndCoinBalance() throws Exception {
        // The "alipay" channel changes the confirm text, and a balance of 5 is below the 10-coin
        // cost.
        logIn("小李");
        SharedPreUtil.INSTANCE.putString(SharePreConstants.KEY_APP_CHANNEL, "alipay");
        SkinConstants.INSTANCE.setSCurrentUserCoinBalance(5);
        MainActivity main = postsTab();
        SubJobActivity form = openForm(main);

        ViewGroup intents = form.findViewById(R.id.intent_layout);
        // Four chip taps: the fourth is refused with a toast, so at most three intents stay
        // selected.
        for (int i = 0; i < 4; i++) {
            intents.getChildAt(i).performClick();
        }
        assertEquals("超出3个了", SkinHost.toast());
        assertEquals(3, ((com.ihidea.multilinechooselib.MultiLineChooseLayout) intents).getAllItemSelectedTextWithListArray().size());

        // The text is 11 characters long but only 9 without its outer spaces. It is rejected as
        // shorter than 10, so the spaces are not counted.
        fill(form, " 九个字的自我介绍呀 ", "30", "13800000000");
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals("自我介绍不能少于10字", message(reminder));
        tap(reminder, DialogInterface.BUTTON_POSITIVE);
        // This introduction passes at 11 characters, and the empty salary fails next. The message
        // is read from the same dialog object, so the test expects the form to reuse one reminder
        // dialog.
        fill(form, "十个字以上的自我介绍呀", "", "13800000000");
        assertEquals("期望时薪为空", message(reminder));
        tap(reminder, DialogInterface.BUTTON_POSITIVE);

        fill(form, "十个字以上的自我介绍呀", "30", "13800000000");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // On this channel the confirm message states the 10-coin cost.
        assertEquals("发布求职信消耗10金币，是否发布求职信？", message(confirm));
        tap(confirm, DialogInterface.BUTTON_POSITIVE);
        // Confirming with 5 coins is refused: the form stays open, the balance is unchanged and no
        // post is stored under this user's name.
        assertEquals("金币余额不足", SkinHost.toast());
        assertFalse(form.isFinishing());
        assertEquals(5, SkinConstants.INSTANCE.getSCurrentUserCoinBalance());
        assertTrue(new SkinDbHelper().getJobListFromDB("小李").isEmpty());
    }
}
