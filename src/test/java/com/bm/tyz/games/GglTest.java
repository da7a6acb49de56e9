/*
 * Drives the scratch card game from the sign task screen. openCard reaches a card's detail screen
 * through the card list, and scratch sends one finger stroke over the scratch view. The tests then
 * read the reward dialog and the gold balance. Each test calls Games.main with its own id, so gold
 * is compared with the balance read right after that call. The second test also posts claims
 * straight to the server: the same card paying twice is refused, and so is a claim for another
 * card with a different result.
 */
package com.bm.tyz.games;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.mm.business.mvp.model.bean.Scratch;
import com.zenledor.android.mm.business.ui.activity.GglActivity;
import com.zenledor.android.mm.business.ui.activity.GglDetailActivity;
import com.zenledor.android.mm.business.widgets.dialogs.GglRewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** From the daily task list: the scratch card list, scratching a card across its pictures, the reward and its double. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Games.SCREEN)
public class GglTest {

    /** Opens the list and taps its card at the given row (the account header is row 0). */
    private static GglDetailActivity openCard(int row) throws Exception {
        GglActivity ggl = Games.fromTask(Games.signTask(), 7, GglActivity.class); // the scratch card task, 107
        RecyclerView list = ggl.findViewById(R.id.recyclerView);
        // Waits for six rows, the header included, before the screenshot and the tap, so the row
        // index lands on a loaded card.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 6);
        Games.shoot(ggl, "ggl");
        Games.clickItem(list, row);
        return Games.next(GglDetailActivity.class);
    }

    /**
     * A down at (5,5), a move to the card's centre 50 ms later and an up there at 100 ms all share
     * one down time, so the view receives a single continuous stroke.
     */
    private static void scratch(View card) {
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, card.getWidth() / 2f, card.getHeight() / 2f, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, card.getWidth() / 2f, card.getHeight() / 2f, 0));
    }

    /**
     * Casts without a check: the id must name a TextView inside the dialog, or this throws.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void scratchACardThenDoubleItsPrize() throws Exception {
        Games.main("860000000008831");
        int signed = Games.gold();
        GglDetailActivity card = openCard(2); // one bell among six pictures: the last prize, 30
        // Waiting for the last listed prize means the card's content has loaded before anything is
        // scratched.
        StandIn.waitFor(() -> "+30".equals(((TextView) card.findViewById(R.id.tv_price_6)).getText().toString()));
        // Before scratching, back must leave the screen open; after the double, the same press
        // finishes it.
        card.onBackPressed();
        assertFalse(card.isFinishing());

        scratch(card.findViewById(R.id.guaview));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GglRewardDialog);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("恭喜刮中1个相同图案", text(reward, R.id.tv_ggl_title));
        assertEquals("+30", text(reward, R.id.tv_coin));
        assertEquals(signed + 30, Games.gold());
        Games.shoot(card, "ggl_detail");

        reward.findViewById(R.id.tv_double).performClick();
        // The dialog shows +60 and the balance ends 60 above the start, so the double adds another
        // 30 on top of the 30 already paid.
        StandIn.waitFor(() -> "+60".equals(text(reward, R.id.tv_coin)) && Games.gold() == signed + 60);
        card.onBackPressed();
        assertTrue(card.isFinishing());
    }

    @Test
    public void aCardPaysItsOwnResultOnce() throws Exception {
        Games.main("860000000008832");
        int signed = Games.gold();
        GglDetailActivity card = openCard(1); // the guide card: three cherries, after a video
        StandIn.waitFor(() -> "+20".equals(((TextView) card.findViewById(R.id.tv_price_6)).getText().toString()));
        scratch(card.findViewById(R.id.guaview));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GglRewardDialog);
        // The guide card pays 100 even though its last listed prize reads +20.
        assertEquals("+100", text(ShadowDialog.getLatestDialog(), R.id.tv_coin));
        // the same card opened once more, from the list before it reloads: the refused scratch shows no reward
        Dialog paid = ShadowDialog.getLatestDialog();
        // A second screen built from the first screen's intent carries the same card.
        GglDetailActivity again = Robolectric.buildActivity(GglDetailActivity.class, card.getIntent()).setup().get();
        StandIn.waitFor(() -> "+20".equals(((TextView) again.findViewById(R.id.tv_price_6)).getText().toString()));
        scratch(again.findViewById(R.id.guaview));
        // Stops on either outcome, so a wrongly shown reward fails the next assert instead of
        // timing out.
        StandIn.waitFor(() -> "这张刮刮卡已刮开".equals(Games.toast()) || ShadowDialog.getLatestDialog() != paid);
        assertEquals(paid, ShadowDialog.getLatestDialog());
        assertEquals("这张刮刮卡已刮开", Games.toast());

        // The card's id comes from the Scratch object serialized into the intent under that key.
        int id = ((Scratch) card.getIntent().getSerializableExtra("ggl_detail_in_param_key")).getId();
        // The same card again, with win 3, is refused as already scratched; the next id with win 5
        // is refused as a mismatch.
        assertEquals("这张刮刮卡已刮开", refusal("{\"scratchId\":" + id + ",\"win\":3}"));
        assertEquals("刮奖结果不符", refusal("{\"scratchId\":" + (id + 1) + ",\"win\":5}"));
        assertEquals(4, Games.api("GET", "/api/scratch?page=1", null).getAsJsonArray("scratch").size());
        // Only the first scratch paid: 100 in all.
        assertEquals(signed + 100, Games.gold());
    }

    /**
     * Returns "paid" when the post goes through; otherwise returns the message carried by the
     * IllegalStateException the test expects for a refusal.
     */
    private static String refusal(String body) throws Exception {
        try {
            Games.api("POST", "/api/gold/scratch", body);
            return "paid";
        } catch (IllegalStateException refused) {
            return refused.getMessage();
        }
    }
}
