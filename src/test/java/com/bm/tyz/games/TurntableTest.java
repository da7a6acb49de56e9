/*
 * Exercises the lucky wheel opened from the Mine tab. Helpers read the remaining-spins text, the
 * ticker amount in the reward dialog, and the drawable resource a box image came from.
 * spinsOnServer spends spins directly through the API. The tests cover a prize and its double,
 * auto spin past dialogs, boxes unlocked by spin count, and the daily limit of 100. Wherever spins
 * are seeded, the server is called before the wheel screen opens, so the screen loads the counts
 * that include them.
 */
package com.bm.tyz.games;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.robinhood.ticker.TickerView;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.activity.TurntableLotteryActivity;
import com.zenledor.android.mm.business.widgets.dialogs.TurntableRewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** From the Mine tab: spins, the reward dialog and its double (reward video), the boxes at 5/30/60/100 spins, the day's 100 spins. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Games.SCREEN)
public class TurntableTest {

    private static String left(TurntableLotteryActivity wheel) {
        return ((TextView) wheel.findViewById(R.id.tv_lottery_left)).getText().toString();
    }

    /**
     * Parses the ticker's text as an integer; any non-digit text makes it throw.
     */
    private static int shownAmount(Dialog dialog) {
        return Integer.parseInt(((TickerView) dialog.findViewById(R.id.tv_reward_num)).getText());
    }

    /**
     * Compared with R.drawable ids to tell which box image is shown.
     */
    private static int boxImage(TurntableLotteryActivity wheel, int id) {
        return shadowOf(((ImageView) wheel.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Each post spends one spin of the day's 100.
     */
    private static void spinsOnServer(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Games.api("POST", "/api/gold/wheel", "{\"subType\":0}");
        }
    }

    @Test
    public void spinUntilAPrizeThenDoubleIt() throws Exception {
        MainActivity main = Games.main("860000000008821");
        int signed = Games.gold();
        TurntableLotteryActivity wheel = Games.fromMine(main, R.id.tv_turntable, TurntableLotteryActivity.class);
        StandIn.waitFor(() -> left(wheel).equals("剩余次数100次"));
        int spins = 0;
        // Spins until a prize dialog appears. After each tap it waits for the count to fall to 100
        // minus the spins so far, so no tap overlaps a running spin.
        while (!(ShadowDialog.getLatestDialog() instanceof TurntableRewardDialog)) {
            wheel.findViewById(R.id.iv_lottery).performClick();
            // Copied into a local that never changes, so the lambda below can use it.
            int before = ++spins;
            StandIn.waitFor(() -> left(wheel).equals("剩余次数" + (100 - before) + "次"));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        int prize = shownAmount(dialog);
        assertEquals(signed + prize, Games.gold());
        Games.shoot(wheel, "turntable");

        dialog.findViewById(R.id.rl_double).performClick();
        // The ticker shows three times the prize, and the balance ends 3 × prize above the start.
        // A prize of 20, for instance, shows 60: the double adds 40 on top of the 20 already paid.
        StandIn.waitFor(() -> shownAmount(dialog) == 3 * prize);
        assertEquals(signed + 3 * prize, Games.gold());
    }

    @Test
    public void autoSpinGoesOnPastPrizesAndInterstitials() throws Exception {
        MainActivity main = Games.main("860000000008824");
        TurntableLotteryActivity wheel = Games.fromMine(main, R.id.tv_turntable, TurntableLotteryActivity.class);
        StandIn.waitFor(() -> left(wheel).equals("剩余次数100次"));
        ((CompoundButton) wheel.findViewById(R.id.tb_turn_auto)).setChecked(true);
        wheel.findViewById(R.id.iv_lottery).performClick();
        StandIn.waitFor(() -> left(wheel).equals("剩余次数99次"));
        // After a blank spin the latest dialog is the interstitial, so either kind is closed in a
        // way that lets auto spin continue.
        Dialog shown = ShadowDialog.getLatestDialog(); // the prize, or the interstitial after a blank
        if (shown instanceof TurntableRewardDialog) {
            shown.findViewById(R.id.tv_lottery_again).performClick();
        } else {
            shown.dismiss();
        }
        // Each poll dismisses any newer showing dialog that is not a prize. Auto spin must then
        // take the count to 98 with no further tap.
        StandIn.waitFor(() -> {
            Dialog interstitial = ShadowDialog.getLatestDialog();
            if (interstitial != shown && interstitial.isShowing() && !(interstitial instanceof TurntableRewardDialog)) {
                interstitial.dismiss();
            }
            return left(wheel).equals("剩余次数98次"); // a spin of its own
        });
    }

    @Test
    public void boxesOpenOnceFromTheirSpinCount() throws Exception {
        MainActivity main = Games.main("860000000008822");
        int signed = Games.gold();
        spinsOnServer(29);
        TurntableLotteryActivity wheel = Games.fromMine(main, R.id.tv_turntable, TurntableLotteryActivity.class);
        // 100 − 29 = 71 spins remain.
        StandIn.waitFor(() -> left(wheel).equals("剩余次数71次"));
        // At 29 spins, box 1 shows its animated image while box 2 shows its closed one.
        assertEquals(R.drawable.turntable_gif_gift1, boxImage(wheel, R.id.iv_gift1));
        assertEquals(R.drawable.turntable_gift2, boxImage(wheel, R.id.iv_gift2));

        // Box 2 is tapped first; the only reward the test then expects is box 1's 50.
        wheel.findViewById(R.id.iv_gift2).performClick();
        wheel.findViewById(R.id.iv_gift1).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TurntableRewardDialog);
        assertEquals(50, shownAmount(ShadowDialog.getLatestDialog()));
        assertEquals(R.drawable.turntable_gift_open1, boxImage(wheel, R.id.iv_gift1));
        assertEquals(signed + 50, Games.gold());
        // The server refuses box 30 at 29 spins with its own message.
        try {
            Games.api("POST", "/api/gold/wheel/bonus", "{\"subType\":30}");
            throw new AssertionError("box 30 opened after 29 spins");
        } catch (IllegalStateException refused) {
            assertEquals("抽奖次数不足", refused.getMessage());
        }
        spinsOnServer(1);
        // One more spin makes 30, and the same request now pays 100.
        assertEquals(100, Games.api("POST", "/api/gold/wheel/bonus", "{\"subType\":30}").get("amount").getAsInt());
    }

    @Test
    public void theDaysHundredSpinsRunOut() throws Exception {
        MainActivity main = Games.main("860000000008823");
        // Spending all 100 spins on the server means the screen opens at 0.
        spinsOnServer(100);
        TurntableLotteryActivity wheel = Games.fromMine(main, R.id.tv_turntable, TurntableLotteryActivity.class);
        StandIn.waitFor(() -> left(wheel).equals("剩余次数0次"));
        wheel.findViewById(R.id.iv_lottery).performClick();
        assertEquals("今日抽奖次数已用完，明天再来吧~", Games.toast());
        try {
            // A 101st spin posted directly is refused with the daily-limit message.
            spinsOnServer(1);
            throw new AssertionError("a 101st spin");
        } catch (IllegalStateException refused) {
            assertEquals("今日抽奖次数已用完", refused.getMessage());
        }
    }
}
