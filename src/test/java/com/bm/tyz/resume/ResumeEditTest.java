/*
 * Tests the resume form and the job list, both reached from the Me tab (index 2). The form test
 * starts with a user holding only a name and shows that saving an incomplete form is refused with
 * an alert. It then fills each field through Resume.pick, whose arguments are offsets from each
 * picker column's minimum, and checks the values written into the serialized user in preferences.
 * The job test switches the in-memory user between null and a full user and inserts rows through
 * ResumeDbHelper, which the job screen then lists.
 */
package com.bm.tyz.resume;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.common.async.io.ObjectUtil;
import com.zenledor.mm.resume.activity.DetailActivity;
import com.zenledor.mm.resume.activity.JobActivity;
import com.zenledor.mm.resume.activity.MainActivity;
import com.zenledor.mm.resume.activity.ResumeActivity;
import com.zenledor.mm.resume.core.ResumeConstants;
import com.zenledor.mm.resume.entities.SquareEntitiy;
import com.zenledor.mm.resume.entities.UserEntity;
import com.zenledor.mm.resume.util.ResumeDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** the resume form with its pickers, saved with the user; the job list. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ResumeEditTest {

    private static String text(ResumeActivity resume, int id) {
        return ((TextView) resume.findViewById(id)).getText().toString();
    }

    @Test
    public void resumeFormPicksAndSavesTheUser() throws Exception {
        UserEntity user = new UserEntity();
        user.setName("微信用户");
        // Resume.main both sets this user in memory and stores it serialized, so the form opens
        // with the name already filled.
        MainActivity main = Resume.main(user).get();
        Resume.tab(main, 2);
        main.findViewById(R.id.tv_resume).performClick();
        ResumeActivity resume = (ResumeActivity) Resume.follow(main);
        assertEquals("微信用户", text(resume, R.id.edit_name));
        // Only the name is filled, so saving is refused: an AlertDialog appears and the form stays
        // open.
        resume.findViewById(R.id.tv_save).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(resume.isFinishing());

        resume.findViewById(R.id.rl_sex).performClick();
        // Each pick presses OK on the dialog that the row tap just opened; offset 1 in the only
        // column gives 女.
        Resume.pick(1);
        resume.findViewById(R.id.rl_city).performClick();
        // Only the first column moves, to offset 2; the second stays at its minimum, and the form
        // then shows 四川省·成都市.
        Resume.pick(2);
        resume.findViewById(R.id.rl_birthday).performClick();
        // Three columns, left to right, set to min+26, min+4 and min+0; the saved birthday reads
        // 1996-05-01.
        Resume.pick(26, 4, 0);
        resume.findViewById(R.id.rl_height).performClick();
        // Offset 25 in the single height column yields 175cm.
        Resume.pick(25);
        resume.findViewById(R.id.rl_education).performClick();
        Resume.pick(1);
        resume.findViewById(R.id.rl_academic).performClick();
        Resume.pick(1);
        ((EditText) resume.findViewById(R.id.edit_phone)).setText("13900000000");
        assertEquals("四川省·成都市", text(resume, R.id.edit_city));
        StandIn.shoot(resume.getWindow(), "resume_edit");
        // Every field is set now, so this save closes the form instead of showing an alert.
        resume.findViewById(R.id.tv_save).performClick();
        assertTrue(resume.isFinishing());
        assertEquals("保存成功", Resume.toast());

        // Deserializing the stored string proves that the picks reached the saved user, not just
        // the screen.
        UserEntity saved = (UserEntity) ObjectUtil.INSTANCE.string2Object(Resume.prefs().getString("key_resume_user_obj", ""));
        assertEquals("女", saved.getSex());
        assertEquals("1996-05-01", saved.getBirthday());
        assertEquals("175cm", saved.getHeight());
        assertEquals("已毕业", saved.getEducation());
        assertEquals("本科", saved.getAcademic());
        assertEquals("13900000000", saved.getPhone());
    }

    @Test
    public void jobListNeedsLoginAndListsPostsNewestFirst() throws Exception {
        MainActivity main = Resume.main(null).get();
        Resume.tab(main, 2);
        main.findViewById(R.id.tv_job).performClick();
        // With no user, the job entry only shows a toast asking to log in first.
        assertEquals("请您先登录", Resume.toast());

        // The user is set only in memory, not in preferences, and that is enough for the job entry
        // to open.
        ResumeConstants.INSTANCE.setUserInfo(Resume.fullUser());
        main.findViewById(R.id.tv_job).performClick();
        JobActivity empty = (JobActivity) Resume.follow(main);
        // An empty job table shows the rl_no placeholder.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rl_no).getVisibility());

        ResumeDbHelper db = new ResumeDbHelper();
        // Rows go straight into the database; the second insert is the later post.
        db.insertJob(new SquareEntitiy("张三", "北京市·北京市", "50以下", "导购", "90后|本科|北京市·北京市", "导购、短期兼职", "早"));
        db.insertJob(new SquareEntitiy("张三", "上海市·上海市", "200以上", "翻译", "90后|本科|北京市·北京市", "翻译、长期兼职", "晚"));
        // A fresh JobActivity is started so that it loads both rows; the one opened earlier keeps
        // its empty state.
        main.findViewById(R.id.tv_job).performClick();
        JobActivity jobs = (JobActivity) Resume.follow(main);
        RecyclerView list = jobs.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // The adapter already counts both rows, but row views exist only after layout, hence the
        // wait before clicking.
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        StandIn.shoot(jobs.getWindow(), "resume_jobs");
        // Position 0 holds the second insert, so the detail's Shanghai address proves the
        // newest-first order.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailActivity detail = (DetailActivity) Resume.follow(jobs);
        assertEquals("上海市·上海市", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
    }
}
