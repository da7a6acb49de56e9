/*
 * Drives the resume module's MainActivity and the pages it opens: the home article list with
 * paging from the article server, a category list, the collect toggle on the article page and the
 * collect list. Lists are found by fragment tag and view id, and tests wait on adapter counts
 * rather than asserting immediately. pull scrolls a list to its end or top, drags its
 * SmartRefreshLayout, and waits for both the new row count and the layout's return to idle. The
 * collect test clicks rows 1 and 2 on and off and checks both the article label and the collect
 * list.
 */
package com.bm.tyz.resume;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.zenledor.mm.resume.activity.CategoryActivity;
import com.zenledor.mm.resume.activity.CollectActivity;
import com.zenledor.mm.resume.activity.MainActivity;
import com.zenledor.mm.resume.activity.WebActivity;
import com.zenledor.mm.resume.adapter.HomeAdapter;
import com.zenledor.mm.resume.entities.HomeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** the article lists from the article server, the article page's collect toggle, the collect list. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticleTest {

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    private static RecyclerView homeList(MainActivity main) {
        // The home list lives in the fragment tagged "HomeFragment" and is found through that
        // fragment's view.
        return main.getSupportFragmentManager().findFragmentByTag("HomeFragment").getView().findViewById(R.id.recyclerView_home);
    }

    /** Pulls the refresh layout up at the list's end (or down at its top) and waits until the list holds this many rows. */
    private static void pull(View refresh, RecyclerView list, int dy, int rows) throws Exception {
        // A negative dy means a load-more pull from the last row; a positive dy means a refresh
        // from the top.
        list.scrollToPosition(dy < 0 ? count(list) - 1 : 0);
        StandIn.waitFor(() -> true);
        Resume.drag(refresh, dy);
        // Waiting for RefreshState.None as well as the count keeps the next pull from starting
        // while the previous one is still finishing.
        StandIn.waitFor(() -> count(list) == rows && ((SmartRefreshLayout) refresh).getState() == RefreshState.None);
    }

    @Test
    public void homeListsPostsLoadsMoreToTheLastPageAndRefreshes() throws Exception {
        MainActivity main = Resume.main(null).get();
        RecyclerView list = homeList(main);
        // The first page holds 4 rows.
        StandIn.waitFor(() -> count(list) == 4);
        assertEquals("大学生周末做家教的一天", ((HomeEntity) ((HomeAdapter) list.getAdapter()).getData().get(1)).getTitle());
        StandIn.shoot(main.getWindow(), "resume_home");
        View refresh = main.getSupportFragmentManager().findFragmentByTag("HomeFragment").getView().findViewById(R.id.refreshLayout);
        pull(refresh, list, -200, 7);
        // Loading more grows the list from 4 to 7 and then to 8, a full page of 3 followed by a
        // last page of 1.
        pull(refresh, list, -200, 8);
        // past the last page the server answers with its error code: nothing more is added
        pull(refresh, list, -200, 8);
        // Pulling down refreshes back to the first page only, 4 rows.
        pull(refresh, list, 200, 4);
    }

    @Test
    public void categoryListsItsOwnPosts() throws Exception {
        MainActivity main = Resume.main(null).get();
        RecyclerView list = homeList(main);
        StandIn.waitFor(() -> count(list) == 4);
        // The tv_news label in the first row opens that row's category page.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_news).performClick();
        CategoryActivity category = (CategoryActivity) Resume.follow(main);
        RecyclerView posts = category.findViewById(R.id.recyclerView_category);
        StandIn.waitFor(() -> count(posts) == 3);
        assertEquals("兼职趣闻", ((TextView) category.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("在奶茶店打工的暑假", ((HomeEntity) ((HomeAdapter) posts.getAdapter()).getData().get(1)).getTitle());
        // One load-more pull adds a single post, 3 to 4.
        pull(category.findViewById(R.id.refreshLayout), posts, -200, 4);
        StandIn.shoot(category.getWindow(), "resume_category");
    }

    private static WebActivity open(MainActivity main, RecyclerView list, int position) throws Exception {
        // Scrolls first because findViewHolderForAdapterPosition returns null for a row that is
        // not laid out.
        list.scrollToPosition(position);
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        // Clicking rl_item opens the article, and Resume.follow returns the activity that main
        // started.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_item).performClick();
        return (WebActivity) Resume.follow(main);
    }

    private static String label(WebActivity web) {
        return ((TextView) web.findViewById(R.id.tv_collection)).getText().toString();
    }

    @Test
    public void collectToggleBothWaysAndTheCollectList() throws Exception {
        MainActivity main = Resume.main(null).get();
        RecyclerView list = homeList(main);
        StandIn.waitFor(() -> count(list) == 4);
        WebActivity first = open(main, list, 1);
        // A post not yet collected shows 收藏; after the click it shows 已收藏.
        assertEquals("收藏", label(first));
        first.findViewById(R.id.ll_collection).performClick();
        assertEquals("已收藏", label(first));
        StandIn.shoot(first.getWindow(), "resume_web");
        open(main, list, 2).findViewById(R.id.ll_collection).performClick();

        // a page opened again knows it is collected; un-collecting removes that post only
        WebActivity again = open(main, list, 1);
        // The page reads the collected state again when it is reopened.
        assertEquals("已收藏", label(again));
        again.findViewById(R.id.ll_collection).performClick();
        assertEquals("收藏", label(again));

        // Switches to the tab at index 2, where tv_collect opens the collect list.
        Resume.tab(main, 2);
        main.findViewById(R.id.tv_collect).performClick();
        CollectActivity collect = (CollectActivity) Resume.follow(main);
        RecyclerView collected = collect.findViewById(R.id.recyclerView);
        // Only the post from row 2 remains after row 1 was un-collected.
        assertEquals(1, count(collected));
        assertEquals("兼职简历怎么写才不被略过", ((HomeEntity) ((HomeAdapter) collected.getAdapter()).getData().get(0)).getTitle());
        StandIn.shoot(collect.getWindow(), "resume_collect");

        WebActivity second = open(main, list, 2);
        assertEquals("已收藏", label(second));
        second.findViewById(R.id.ll_collection).performClick();
        main.findViewById(R.id.tv_collect).performClick();
        collect = (CollectActivity) Resume.follow(main);
        // Un-collecting the last post leaves the list empty, and the rl_no view is shown.
        assertEquals(View.VISIBLE, collect.findViewById(R.id.rl_no).getVisibility());
    }
}
