/*
 * Loads the FAQ list and checks that the first two titles come in weight order. It then taps the
 * second title and checks that its answer is inserted as the row directly after it.
 */
package com.bm.tyz.account;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.mm.business.ui.activity.CommonQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** the FAQ from the server, ordered by weight; a title opens its answer. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommonQuestionTest {

    @Test
    public void questionsAreOrderedByWeightAndOpenTheirAnswer() throws Exception {
        Account.signUp();
        CommonQuestionActivity screen = Account.open("/business/CommonQuestionActivity");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list fills asynchronously with the four questions from the server, so the test waits
        // for the adapter count.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("如何赚取金币？", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("金币怎么兑换成零钱？", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        list.getChildAt(1).performClick();
        // Expanding adds one row, so four title rows become five children. The answer sits at
        // position 2, just below the tapped title at 1.
        StandIn.waitFor(() -> list.getChildCount() == 5);
        assertEquals("在提现页点击“金币兑换”，按当日比例兑换成零钱。",
                ((TextView) list.getChildAt(2).findViewById(R.id.tv_content)).getText().toString());
        StandIn.shoot(screen.getWindow(), "common_question");
    }
}
