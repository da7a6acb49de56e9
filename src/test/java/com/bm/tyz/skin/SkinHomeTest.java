/*
 * Tests the skin app's home list and its news detail, entered through the ARouter route that
 * SkinHost.main opens. Opening a detail records the item in SkinDbHelper with status "1", and
 * favouriting it adds status "2", both under the item's title. A second detail built from the same
 * intent reads that state back and shows the favourite as done. The user in SkinConstants is a
 * static singleton, so it is cleared before each test and every test starts logged out.
 */
package com.bm.tyz.skin;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.mm.skin_tyz.R;
import com.zenledor.mm.skin_tyz.activity.MainActivity;
import com.zenledor.mm.skin_tyz.activity.SkinDetailActivity;
import com.zenledor.mm.skin_tyz.core.SkinConstants;
import com.zenledor.mm.skin_tyz.entities.HomeEntity;
import com.zenledor.mm.skin_tyz.util.SkinDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the skin app's main screen, opened by its route; the strategy home from news1.json; the news detail. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = SkinHost.PHONE)
public class SkinHomeTest {

    @Before
    public void loggedOut() {
        SkinConstants.INSTANCE.setUserInfo(null);
    }

    @Test
    public void homeListsNewsDetailKeepsHistoryAndFavouriteAndBackTwiceLeaves() throws Exception {
        MainActivity main = SkinHost.main();
        RecyclerView list = SkinHost.list(main, "HomeFragment");
        // The list fills asynchronously, so the test waits until all five rows are there.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(1, list.getAdapter().getItemViewType(0));
        assertEquals(2, list.getAdapter().getItemViewType(4));
        StandIn.shoot(main.getWindow(), "skin_home");

        // tapRow scrolls first, so the row has a view holder before it is clicked.
        SkinHost.tapRow(list, 1);
        // peekNextStartedActivity keeps the intent queued for SkinHost.next, and it is reused
        // below to build a second detail.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        // The detail receives a related item in its extras, and its title must appear in tv_title.
        HomeEntity related = (HomeEntity) intent.getSerializableExtra("model_related");
        assertEquals("周末兼职推荐：促销员", related.getTitle());
        SkinDetailActivity detail = SkinHost.next(main, SkinDetailActivity.class);
        String title = "大学生做兼职要注意哪些事";
        assertEquals("详情", SkinHost.text(detail, R.id.tv_detail_title));
        assertEquals(title, SkinHost.text(detail, R.id.tv_detail_name));
        assertEquals(related.getTitle(), SkinHost.text(detail, R.id.tv_title));
        StandIn.shoot(detail.getWindow(), "skin_detail_news");
        SkinDbHelper db = new SkinDbHelper();
        // Opening the detail alone stores status "1" for the title, but no favourite record with
        // status "2".
        assertTrue(db.isRecordExistsByIdAndStatus(title, "1"));
        assertFalse(db.isRecordExistsByIdAndStatus(title, "2"));

        assertEquals("收藏", SkinHost.text(detail, R.id.tv_detail_resume));
        // Favouriting shows the toast, closes the detail and adds the status "2" record.
        detail.findViewById(R.id.tv_detail_resume).performClick();
        assertEquals("收藏成功", SkinHost.toast());
        assertTrue(detail.isFinishing());
        assertTrue(db.isRecordExistsByIdAndStatus(title, "2"));

        // The same intent builds a second detail, which finds the stored favourite: it shows 已收藏
        // and its button is disabled.
        SkinDetailActivity again = Robolectric.buildActivity(SkinDetailActivity.class, intent).setup().get();
        assertEquals("已收藏", SkinHost.text(again, R.id.tv_detail_resume));
        assertFalse(again.findViewById(R.id.tv_detail_resume).isEnabled());

        // back twice to leave the skin app
        main.onBackPressed();
        assertEquals("再按一次退出程序", SkinHost.toast());
        assertFalse(main.isFinishing());
        // The second press, right after the warning, finishes the main screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
