/*
 * Tests the square tab (index 1) and publishing to it. For a full user the square lists four rows,
 * and after the main screen is paused and resumed the new post heads the list. Publishing needs a
 * user whose resume is complete, otherwise a PerfectDialog leads to the resume form. With no user
 * it ends in a login toast, and every form field, introduction and job type included, must be set
 * or an AlertDialog refuses it. Rows are read from SquareAdapter's data; stored posts are read
 * back through ResumeDbHelper.
 */
package com.bm.tyz.resume;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.mm.resume.activity.DetailActivity;
import com.zenledor.mm.resume.activity.MainActivity;
import com.zenledor.mm.resume.activity.PublishActivity;
import com.zenledor.mm.resume.activity.ResumeActivity;
import com.zenledor.mm.resume.adapter.SquareAdapter;
import com.zenledor.mm.resume.core.ResumeConstants;
import com.zenledor.mm.resume.entities.SquareEntitiy;
import com.zenledor.mm.resume.entities.UserEntity;
import com.zenledor.mm.resume.util.ResumeDbHelper;
import com.zenledor.mm.resume.view.PerfectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the square (database rows above the asset's), publishing a post, its detail. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SquareTest {

    /**
     * Reads the adapter's data, not laid-out views, so rows count whether or not they are on
     * screen.
     */
    private static List<SquareEntitiy> rows(MainActivity main) {
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("SquareFragment").getView().findViewById(R.id.recyclerView);
        return ((SquareAdapter) list.getAdapter()).getData();
    }

    /**
     * Clicks one child of a tag layout by index; a second click on the same child deselects it,
     * which the second test uses.
     */
    private static void tapTag(PublishActivity publish, int layout, int index) {
        ((ViewGroup) publish.findViewById(layout)).getChildAt(index).performClick();
    }

    /**
     * A refusal must be a dialog other than `before`, so a publish tap that showed nothing new
     * fails. PerfectDialog is excluded so the incomplete-resume prompt cannot pass as a refusal.
     * The alert is returned so the next call can require a newer one.
     */
    private static Dialog assertRefused(PublishActivity publish, Dialog before) {
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != before && alert instanceof android.support.v7.app.AlertDialog && !(alert instanceof PerfectDialog));
        assertFalse(publish.isFinishing());
        return alert;
    }

    @Test
    public void publishedPostHeadsTheSquareAndOpensItsDetail() throws Exception {
        // The controller is kept so the activity can be paused and resumed later to reload the
        // list.
        ActivityController<MainActivity> controller = Resume.main(Resume.fullUser());
        MainActivity main = controller.get();
        Resume.tab(main, 1);
        assertEquals(4, rows(main).size());
        StandIn.shoot(main.getWindow(), "resume_square");

        main.findViewById(R.id.tv_publish).performClick();
        PublishActivity publish = (PublishActivity) Resume.follow(main);
        tapTag(publish, R.id.tag_time, 0);
        tapTag(publish, R.id.tag_type, 0);
        // Job-type tags 0 and 9 become the skill 导购、派单 asserted below.
        tapTag(publish, R.id.tag_type, 9);
        publish.findViewById(R.id.rl_work).performClick();
        // The work picker's first column at offset 1 is saved as the address 广东省·广州市.
        Resume.pick(1);
        publish.findViewById(R.id.rl_price).performClick();
        // The price picker at offset 1 gives 50-100.
        Resume.pick(1);
        ((EditText) publish.findViewById(R.id.edit_intro)).setText("周末有空，做事认真。");
        StandIn.shoot(publish.getWindow(), "resume_publish");
        publish.findViewById(R.id.tv_publish).performClick();
        // Publishing first asks for confirmation; its tv_ok stores the post and closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(publish.isFinishing());
        assertEquals("发布成功", Resume.toast());

        // The reload on resume is what brings the new row into the square's adapter.
        controller.pause().resume();
        List<SquareEntitiy> rows = rows(main);
        assertEquals(5, rows.size());
        // The new post heads the list with fullUser's name, and 李同学's row follows it.
        assertEquals("张三", rows.get(0).getUserName());
        assertEquals("广东省·广州市", rows.get(0).getAddress());
        assertEquals("50-100", rows.get(0).getPrice());
        assertEquals("导购、派单", rows.get(0).getSkill());
        assertEquals("李同学", rows.get(1).getUserName());

        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("SquareFragment").getView().findViewById(R.id.recyclerView);
        // Row 0 has a view holder only after layout, so the click waits for it.
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailActivity detail = (DetailActivity) Resume.follow(main);
        assertEquals("张三", ((TextView) detail.findViewById(R.id.tv_user)).getText().toString());
        // The info line follows fullUser: birth year 1996 gives 90后, then 本科 and the city 北京市·北京市.
        assertEquals("90后|本科|北京市·北京市", ((TextView) detail.findViewById(R.id.tv_info)).getText().toString());
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.taglayout)).getChildCount());
        StandIn.shoot(detail.getWindow(), "resume_detail");
    }

    @Test
    public void publishingNeedsAFullResumeThenEveryField() throws Exception {
        UserEntity partial = new UserEntity();
        partial.setName("李四");
        // A user with only a name counts as an incomplete resume.
        MainActivity main = Resume.main(partial).get();
        Resume.tab(main, 1);
        main.findViewById(R.id.tv_publish).performClick();
        Dialog perfect = ShadowDialog.getLatestDialog();
        assertTrue(perfect instanceof PerfectDialog);
        // The dialog's OK opens the resume form instead of publishing.
        perfect.findViewById(R.id.tv_ok).performClick();
        assertEquals(ResumeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With no user, the publish tap followed by the latest dialog's OK ends in the login
        // toast.
        ResumeConstants.INSTANCE.setUserInfo(null);
        main.findViewById(R.id.tv_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("请您先登录", Resume.toast());

        ResumeConstants.INSTANCE.setUserInfo(Resume.fullUser());
        main.findViewById(R.id.tv_publish).performClick();
        PublishActivity publish = (PublishActivity) Resume.follow(main);
        tapTag(publish, R.id.tag_time, 1);
        tapTag(publish, R.id.tag_type, 2);
        publish.findViewById(R.id.rl_work).performClick();
        // pick() with no values moves no column and only presses 确定, keeping each picker's
        // starting value.
        Resume.pick();
        publish.findViewById(R.id.rl_price).performClick();
        Resume.pick();
        // everything but the introduction, then everything but a job type: refused each time, nothing stored
        publish.findViewById(R.id.tv_publish).performClick();
        // Passing null as the earlier dialog means any new alert counts.
        Dialog refused = assertRefused(publish, null);
        // A second tap on the same type tag deselects it, leaving no job type.
        tapTag(publish, R.id.tag_type, 2);
        ((EditText) publish.findViewById(R.id.edit_intro)).setText("能吃苦");
        publish.findViewById(R.id.tv_publish).performClick();
        assertRefused(publish, refused);
        // Neither refusal stored anything: the job list read with "" is empty.
        assertEquals(0, new ResumeDbHelper().getJobListFromDB("").size());
    }
}
