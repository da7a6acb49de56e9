/*
 * Fills the account with twelve income lines and one apprentice, then opens the income detail
 * screen. The first tab's list shows ten rows, and a load-more fetches the other two. A further
 * load-more shows the no-more-data toast and leaves the count unchanged. The second tab lists the
 * apprentice with the income earned from them. loadMore drives paging with synthetic touches, and
 * page and adapter reach each tab's view through the fragment manager.
 */
package com.bm.tyz.account;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenledor.android.mm.business.ui.activity.IncomeDetailActivity;
import com.zenledor.android.mm.business.ui.fragment.ApprenticeListFragment;
import com.zenledor.android.mm.business.ui.fragment.IncomeDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** the user's income lines, ten a page with load-more, and the apprentice list in the second tab. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IncomeDetailTest {

    /** Scrolls the list to its end and drags the refresh layout up past its trigger. */
    private static void loadMore(View page) throws Exception {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The pull-up only triggers once the list cannot scroll further down, so the test scrolls
        // to the last row and waits until the end is reached before dragging.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StandIn.waitFor(() -> !list.canScrollVertically(1));
        View layout = page.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y in pixels. The finger goes down at 400, moves up through
        // 300 to 100 and lifts at 100, a 300 px upward drag. All events share the time t and x =
        // 100.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
    }

    private static View page(IncomeDetailActivity screen, Class<?> type) {
        // findFirst().get() throws if no fragment of the given type is attached to the activity.
        return screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    private static BaseQuickAdapter<?, ?> adapter(View page) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter();
    }

    @Test
    public void ownIncomeIsPagedAndApprenticesAreListed() throws Exception {
        Account.signUp();
        StringBuilder incomes = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            // Income i has amount i, so the twelve lines carry 1 to 12 coins with the same date
            // and creation time.
            incomes.append(i == 1 ? "" : ",").append("{amount: ").append(i).append(", currency: 1, incomeName: '任务").append(i)
                    .append("', incomeDate: '2024-01-01', created: 1704067200}");
        }
        Account.update("{incomes: [" + incomes + "]}");
        // Account.another makes a second user whose masterId is this user's invite code. That
        // makes them this user's apprentice, with masterIncome 0.5.
        Account.another("{masterId: '" + Account.user().get("inviteCode").getAsString() + "', masterIncome: 0.5, nickname: '徒弟乙'}");
        IncomeDetailActivity screen = Account.open("/business/IncomeDetailActivity");
        ViewPager pager = screen.findViewById(R.id.viewPager);
        View mine = page(screen, IncomeDetailFragment.class);
        StandIn.waitFor(() -> adapter(mine).getData().size() == 10);
        // The top row shows amount 12, the last line added, so the list puts that line first.
        assertEquals("12.0金币", ((TextView) ((RecyclerView) mine.findViewById(R.id.recyclerView)).getChildAt(0)
                .findViewById(R.id.tv_income_amount)).getText().toString());
        StandIn.shoot(screen.getWindow(), "income_detail");

        loadMore(mine);
        StandIn.waitFor(() -> adapter(mine).getData().size() == 12);
        // The third load-more finds nothing further to append.
        loadMore(mine);
        // The app shows the no_more_data toast instead of adding rows.
        StandIn.waitFor(() -> screen.getString(R.string.no_more_data).equals(Account.toast()));
        assertEquals(12, adapter(mine).getData().size());

        pager.setCurrentItem(1);
        View apprentices = page(screen, ApprenticeListFragment.class);
        StandIn.waitFor(() -> adapter(apprentices).getData().size() == 1);
        View row = ((RecyclerView) apprentices.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("徒弟乙", ((TextView) row.findViewById(R.id.tv_apprentice_name)).getText().toString());
        assertEquals("￥0.5", ((TextView) row.findViewById(R.id.tv_apprentice_income)).getText().toString());
    }
}
