package com.bm.tyz.tabs;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenledor.android.common.async.io.sp.SharedPreUtil;
import com.zenledor.android.mm.business.core.BusinessConstants;
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.activity.NewsDetailActivity;
import com.zenledor.android.mm.business.ui.fragment.NewsEarnListFragment;
import com.zenledor.android.mm.business.widgets.dialogs.NewsRuleDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the News tab's channel lists, the article with its related list and reading reward, the rule dialog. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class NewsTabTest {

    @Before
    public void freshReadingRing() {
        BusinessConstants.INSTANCE.setMCurrentReadProgress(0);
        BusinessConstants.INSTANCE.setSNewsProgressInterval(100);
        BusinessConstants.INSTANCE.setSNewsProgressStopInterval(60000);
    }

    /** The titles of the news in the list, leaving out the feed ads between them. */
    private static List<String> news(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            if (item instanceof AppTaskInfo) {
                titles.add(((AppTaskInfo) item).getNewsData().getTitle());
            }
        }
        return titles;
    }

    /** Opens the News tab and the article at the index of the first channel. */
    private static NewsDetailActivity openArticle(String imei, int index) throws Exception {
        MainActivity main = Rewards.openMain(imei).get();
        Rewards.tab(main, 1);
        StandIn.waitFor(() -> !news(Rewards.list(Rewards.page(main, NewsEarnListFragment.class).getView())).isEmpty());
        Rewards.click(Rewards.list(Rewards.page(main, NewsEarnListFragment.class).getView()), index);
        NewsDetailActivity detail = Rewards.next(main, NewsDetailActivity.class).get();
        Rewards.settle(() -> !news(Rewards.list(detail.getWindow().getDecorView())).isEmpty());
        return detail;
    }

    /** Runs the ring's ticks: the main looper's clock moves one reading interval at a time. */
    private static void read(int ticks) {
        for (int i = 0; i < ticks; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void channelListsOpenAnArticleWithItsRelatedNewsAndPayForReading() throws Exception {
        MainActivity main = Rewards.openMain("860000000000601").get();
        Rewards.tab(main, 1);
        // the first channel (推荐) loads its first page of ten when shown
        RecyclerView channel = Rewards.list(Rewards.page(main, NewsEarnListFragment.class).getView());
        StandIn.waitFor(() -> news(channel).size() == 10);
        assertEquals("春季田间管理忙", news(channel).get(0));
        // pulling up at the bottom loads the next page
        channel.scrollToPosition(channel.getAdapter().getItemCount() - 1);
        Rewards.drag(Rewards.page(main, NewsEarnListFragment.class).getView().findViewById(R.id.refreshLayout), -600);
        StandIn.waitFor(() -> news(channel).size() == 12);
        StandIn.shoot(main.getWindow(), "news-tab");

        // the red packet opens the rule dialog; "不再显示" hides it for good
        View packet = main.findViewById(R.id.gif_packet);
        packet.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewsRuleDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_alert).performClick();
        assertEquals(View.GONE, packet.getVisibility());
        assertEquals("1", SharedPreUtil.INSTANCE.getString("shown_news_packet"));

        // 热点, 娱乐, 健康 and back to 推荐: its page is built again around the same list, the feed ad in its row
        for (int index : new int[]{1, 2, 3, 0}) {
            Rewards.tab(main.findViewById(R.id.tabLayout), index);
            StandIn.waitFor(() -> !news(Rewards.list(Rewards.page(main, NewsEarnListFragment.class).getView())).isEmpty());
        }
        RecyclerView shown = Rewards.list(Rewards.page(main, NewsEarnListFragment.class).getView());
        shown.scrollToPosition(3);
        StandIn.waitFor(() -> shown.findViewHolderForAdapterPosition(3) != null);
        assertEquals(1, ((ViewGroup) shown.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.fl_ad_container)).getChildCount());

        // the article: its body and the related news of its category
        shown.scrollToPosition(0);
        Rewards.click(shown, 1);
        NewsDetailActivity detail = Rewards.next(main, NewsDetailActivity.class).get();
        RecyclerView related = Rewards.list(detail.getWindow().getDecorView());
        Rewards.settle(() -> news(related).size() == 3 && Rewards.text(detail.getWindow().getDecorView(), R.id.tv_webView).contains("第2篇"));
        assertEquals("社区图书馆延长开放时间", news(related).get(0));
        StandIn.shoot(detail.getWindow(), "news-detail");

        // scrolling reads: the ring fills and the reward animation shows the server's amount
        related.smoothScrollBy(0, 300);
        read(31);
        Rewards.settle(() -> Rewards.text(detail.getWindow().getDecorView(), R.id.tv_read_award_coins).equals("+20"));
        // the related news fill one page: pulling up for more says there is no more
        related.scrollToPosition(related.getAdapter().getItemCount() - 1);
        Rewards.drag(detail.findViewById(R.id.refreshLayout), -600);
        Rewards.settle(() -> "没有更多数据了".equals(Rewards.toast()));
    }

    @Test
    public void theRewardIsAskedForOnlyWhenTheRingIsFullAndOncePerArticle() throws Exception {
        NewsDetailActivity detail = openArticle("860000000000602", 1);
        View screen = detail.getWindow().getDecorView();
        // no scrolling, no reading
        read(5);
        assertEquals(0, BusinessConstants.INSTANCE.getMCurrentReadProgress());
        Rewards.list(screen).smoothScrollBy(0, 300);
        read(30);
        assertEquals(360, BusinessConstants.INSTANCE.getMCurrentReadProgress());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_read_award_coins).getVisibility());
        // the next tick asks for the reward; on success the ring starts again
        read(1);
        Rewards.settle(() -> screen.findViewById(R.id.tv_read_award_coins).getVisibility() == View.VISIBLE);
        assertTrue(BusinessConstants.INSTANCE.getMCurrentReadProgress() < 360);
        // a second full ring on the same article is refused by the server and the ring stays full
        read(31);
        Rewards.settle(() -> "这篇文章已经领过奖励了".equals(Rewards.toast()));
        read(3);
        assertEquals(360, BusinessConstants.INSTANCE.getMCurrentReadProgress());
    }
}
