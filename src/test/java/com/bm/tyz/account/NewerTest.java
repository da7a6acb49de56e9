/*
 * Walks the newcomer checklist opened from the withdraw hub. With nothing done the withdraw button
 * is disabled. Binding phone and WeChat alone does not enable it; reporting the app and game tasks
 * through AdUtil does. The one withdraw pays 1.0 into the account record, after which the
 * checklist shows it as taken and stays disabled. The hub activity is kept so the last step can
 * check that a task row closes it too.
 */
package com.bm.tyz.account;

import android.app.Dialog;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.mm.business.ui.activity.NewerActivity;
import com.zenledor.android.mm.business.utils.AdUtil;
import com.zenledor.android.mm.business.ui.activity.WithdrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * the newcomer withdraw opens once phone and WeChat are bound and the app and game tasks are done, and only
 * once; its task rows lead back to the main tabs.
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewerTest {

    private static TextView view(NewerActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void checklistOpensTheOneWithdraw() throws Exception {
        Account.signUp();
        WithdrawActivity hub = Account.open("/business/WithdrawActivity");
        hub.findViewById(R.id.rl_newer).performClick();
        NewerActivity screen = Account.started("/business/NewerActivity");
        // Counters start at 0 of 3 app tasks and 0 of 1 game task.
        StandIn.waitFor(() -> view(screen, R.id.tv_app_process).getText().toString().equals("已完成（0/3）"));
        assertEquals("已完成（0/1）", view(screen, R.id.tv_game_process).getText().toString());
        assertFalse(view(screen, R.id.tv_withdraw).isEnabled());

        view(screen, R.id.tv_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Account.type(dialog.getWindow().getDecorView(), R.id.et_phone, "13600136000");
        Account.tapFor(dialog.findViewById(R.id.tv_get_code), "验证码已发送");
        // AccountRoutes.sms gives the code the server sent to that number, so the phone binding
        // succeeds.
        Account.type(dialog.getWindow().getDecorView(), R.id.et_verify_code, AccountRoutes.sms("13600136000"));
        dialog.findViewById(R.id.tv_commit).performClick();
        StandIn.waitFor(() -> view(screen, R.id.tv_phone).getText().toString().equals("已绑定"));
        view(screen, R.id.tv_wx).performClick();
        StandIn.waitFor(() -> view(screen, R.id.tv_wx).getText().toString().equals("已绑定"));
        // Both bindings are done, yet the button stays disabled because the task counters are
        // still zero.
        assertFalse(view(screen, R.id.tv_withdraw).isEnabled());

        // the app reports the rewarded app and game tasks finished, as it does on a task reward: more than three app tasks show as 3/3
        for (String ad : new String[]{"1001", "1002", "1003", "1004"}) {
            AdUtil.INSTANCE.uploadTaskInfo(1, "SUB_TYPE_CPA", 3, ad, "");
        }
        AdUtil.INSTANCE.uploadTaskInfo(4, "SUB_TYPE_CPL", 3, "g1", "");
        // Waits until the server has counted all four app reports and the game report before the
        // checklist is opened again.
        StandIn.waitFor(() -> Account.user().has("cplFinish") && Account.user().has("cpaFinish") && Account.user().get("cpaFinish").getAsInt() == 4);
        // The checklist is opened anew so its counters are read after the server holds the
        // reports.
        NewerActivity again = Account.open("/business/NewerActivity");
        StandIn.waitFor(() -> view(again, R.id.tv_withdraw).isEnabled());
        assertEquals("已完成（3/3）", view(again, R.id.tv_app_process).getText().toString());
        StandIn.shoot(again.getWindow(), "newer");
        Account.tapFor(view(again, R.id.tv_withdraw), "提现成功");
        assertEquals(1.0, Account.user().getAsJsonArray("withdraws").get(0).getAsJsonObject().get("amount").getAsDouble(), 0.001);

        // A third opening shows the state after the withdraw. The button reads 已提现 and is
        // disabled, and the account has oneWithdrawn set.
        NewerActivity done = Account.open("/business/NewerActivity");
        StandIn.waitFor(() -> view(done, R.id.tv_withdraw).getText().toString().equals("已提现"));
        assertFalse(view(done, R.id.tv_withdraw).isEnabled());
        assertTrue(Account.user().get("oneWithdrawn").getAsBoolean());

        // going to the game tasks closes the checklist and, through the tab event, the withdraw hub
        done.findViewById(R.id.rl_game).performClick();
        assertTrue(done.isFinishing() && hub.isFinishing());
    }
}
