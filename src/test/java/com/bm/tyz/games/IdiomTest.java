/*
 * Plays the idiom quiz reached from the sign task screen. open waits until four choices and the
 * remaining count are shown. answer taps one choice and returns the reward dialog that follows it.
 * The first test checks a right answer's pay and its double. The second seeds twenty right answers
 * on the server, checks that a wrong answer pays nothing, then claims the progress bonus, which
 * resets the count.
 */
package com.bm.tyz.games;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.mm.business.ui.activity.IdiomActivity;
import com.zenledor.android.mm.business.widgets.dialogs.CoinDialog;
import com.zenledor.android.mm.business.widgets.dialogs.IdiomRewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From the daily task list: answering the idiom grid, the reward and its double, wrong answers, the bonus after 20 right answers. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Games.SCREEN)
public class IdiomTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * left is matched against the end of tv_surplus: 50 for a fresh user, 30 once twenty answers
     * were posted (50 − 20).
     */
    private static IdiomActivity open(String left) throws Exception {
        IdiomActivity idiom = Games.fromTask(Games.signTask(), 9, IdiomActivity.class); // the idiom task, 109
        RecyclerView answers = idiom.findViewById(R.id.rv_answer);
        StandIn.waitFor(() -> answers.getAdapter().getItemCount() == 4 && text(idiom.getWindow().getDecorView(), R.id.tv_surplus).endsWith(left));
        return idiom;
    }

    /** Taps a choice and answers the reward dialog that follows. */
    private static Dialog answer(IdiomActivity idiom, int choice) throws Exception {
        // Taking the latest dialog before the tap lets Games.nextDialog wait for a new
        // IdiomRewardDialog rather than one already shown.
        Dialog before = ShadowDialog.getLatestDialog();
        Games.clickItem(idiom.findViewById(R.id.rv_answer), choice);
        return Games.nextDialog(IdiomRewardDialog.class, before);
    }

    @Test
    public void aRightAnswerPaysAndDoubles() throws Exception {
        Games.main("860000000008841");
        int signed = Games.gold();
        // a returning user: the double plays the idiom's own video (ADMob), not the newcomer's
        RuntimeEnvironment.getApplication().getSharedPreferences("tyz_pref", Context.MODE_PRIVATE).edit().putBoolean("newer", false).commit();
        IdiomActivity idiom = open("50");
        Dialog reward = answer(idiom, 0); // 一?一意: 心
        assertEquals("恭喜获得20金币", text(reward.getWindow().getDecorView(), R.id.tv_idiom_title));
        assertEquals("累计答对1/20", text(idiom.getWindow().getDecorView(), R.id.tv_progress));
        Games.shoot(idiom, "idiom");

        reward.findViewById(R.id.tv_double).performClick();
        // The title doubles to 40, and the balance ends 40 above the start: 20 for the answer plus
        // 20 from the double.
        StandIn.waitFor(() -> "恭喜获得40金币".equals(text(reward.getWindow().getDecorView(), R.id.tv_idiom_title)));
        assertEquals(signed + 40, Games.gold());
    }

    @Test
    public void wrongAnswersPayNothingAndTwentyRightOnesEarnTheBonus() throws Exception {
        Games.main("860000000008842");
        // Twenty right answers for idiom 2, posted directly, fill the 20-answer progress so the
        // bonus button can be enabled.
        for (int i = 0; i < 20; i++) {
            Games.api("POST", "/api/gold/crossword", "{\"idiomId\":2,\"target\":\"意\"}");
        }
        // Read after the seeded answers, so the final check counts only the bonus.
        int before = Games.gold();
        IdiomActivity idiom = open("30");
        Dialog wrong = answer(idiom, 1);
        assertEquals("回答错误，再接再厉", text(wrong.getWindow().getDecorView(), R.id.tv_idiom_title));
        // A wrong answer hides the double button.
        assertEquals(View.GONE, wrong.findViewById(R.id.tv_double).getVisibility());
        assertEquals(before, Games.gold());

        assertTrue(idiom.findViewById(R.id.ll_reward).isEnabled());
        idiom.findViewById(R.id.ll_reward).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CoinDialog);
        assertEquals("累计答对0/20", text(idiom.getWindow().getDecorView(), R.id.tv_progress));
        // The bonus pays 200 and the progress drops back to 0/20.
        assertEquals(before + 200, Games.gold());
    }
}
