/*
 * Covers the sign task screen. The first test reaches it right after start and checks the day-one
 * sign-in, the header's video bonus and the video task. The second seeds ten wheel spins on the
 * server, opens the screen from the Mine tab, and claims the wheel task once its progress is full.
 * Balances are checked as absolute numbers, starting from the 10 paid for signing in.
 */
package com.bm.tyz.games;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.google.gson.JsonObject;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.activity.SignTaskActivity;
import com.zenledor.android.mm.business.widgets.dialogs.SignRewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** the sign dialog of the first start leads to the sign-in header with its video bonus, the daily task list, the video task and task claims. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Games.SCREEN)
public class SignTaskTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Returns an empty string when the row has no bound holder, for example when it is not laid
     * out, so callers compare text without a null check.
     */
    private static String status(RecyclerView list, int row) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void signInThenVideoBonusAndVideoTask() throws Exception {
        Games.main("860000000008811");
        SignTaskActivity sign = Games.signTask();
        RecyclerView list = sign.findViewById(R.id.recyclerView);
        StandIn.waitFor(() -> "1".equals(((TextView) sign.findViewById(R.id.tv_sign_day)).getText().toString()));
        // Day one's sign-in is the whole balance at this point: 10.
        assertEquals(10, Games.gold());
        Games.shoot(sign, "sign_task");

        sign.findViewById(R.id.ll_video).performClick();
        // A null before accepts any SignRewardDialog.
        Dialog bonus = Games.nextDialog(SignRewardDialog.class, null);
        assertEquals("+50金币", text(bonus, R.id.tv_price));
        // The video bonus can be taken once; its button then turns disabled.
        StandIn.waitFor(() -> !sign.findViewById(R.id.ll_video).isEnabled());

        Games.clickItem(list, 5); // the video task, 105
        // Passing the bonus dialog makes the wait skip it and return the task's own dialog.
        assertEquals("+50金币", text(Games.nextDialog(SignRewardDialog.class, bonus), R.id.tv_price));
        // 10 for signing in, plus 50 from the video bonus, plus 50 from the video task.
        assertEquals(110, Games.gold());
    }

    @Test
    public void aTaskPaysOnceWhenItsProgressReachesTheTotal() throws Exception {
        MainActivity main = Games.main("860000000008812");
        // Ten spins reach the wheel task's total of 10.
        for (int i = 0; i < 10; i++) {
            Games.api("POST", "/api/gold/wheel", "{\"subType\":0}");
        }
        SignTaskActivity sign = Games.fromMine(main, R.id.tv_welfare_center, SignTaskActivity.class);
        RecyclerView list = sign.findViewById(R.id.recyclerView);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 10);
        Games.clickItem(list, 8); // the wheel task, 108: 10 of 10 spins
        // Read right after the tap, before the claim's reload, the row still shows the claimable
        // status.
        assertEquals("可领取", status(list, 8));
        assertEquals("+50金币", text(Games.nextDialog(SignRewardDialog.class, null), R.id.tv_price));
        // 10 for signing in plus 50 for the wheel task.
        assertEquals(60, Games.gold());
        // The test takes the first entry of page one to be the claim just made.
        JsonObject income = Games.api("GET", "/api/user/income/mine?page=1", null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("幸运转盘 50", income.get("incomeName").getAsString() + " " + income.get("amount").getAsInt());
        StandIn.waitFor(() -> "已完成".equals(status(list, 8)));
        // Claiming task 108 again and claiming the unfinished task 109 are both refused.
        assertFalse(claims("{\"taskId\":108}"));
        assertFalse(claims("{\"taskId\":109}"));
    }

    private static boolean claims(String body) throws Exception {
        try {
            Games.api("POST", "/api/dailyTask/gold", body);
            return true;
        } catch (IllegalStateException refused) {
            return false;
        }
    }
}
