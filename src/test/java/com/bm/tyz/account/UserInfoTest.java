/*
 * Drives the profile screen's binding and editing dialogs; each dialog is taken as the latest one
 * shown after its row is tapped. Phone binding sends a captcha, refuses a wrong code without
 * touching the account, and accepts the code the server sent. The Alipay dialog stores the account
 * and shows the name. Name and sex are edited through their own dialogs.
 */
package com.bm.tyz.account;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.mm.business.ui.activity.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** the profile screen binds a phone with a captcha and an Alipay account, and edits name and sex. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserInfoTest {

    @Test
    public void phoneIsBoundOnlyWithTheCaptchaSentToIt() throws Exception {
        Account.signUp();
        UserInfoActivity screen = Account.open("/business/UserInfoActivity");
        screen.findViewById(R.id.rl_phone_bind).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Account.type(dialog.getWindow().getDecorView(), R.id.et_phone, "13800138000");
        Account.tapFor(dialog.findViewById(R.id.tv_get_code), "已发送");
        // AccountRoutes.sms reads the code the server sent to this number. It is used both to
        // build a wrong code and as the right one.
        String code = AccountRoutes.sms("13800138000");
        // Right after sending, the get-code button is disabled.
        assertFalse(dialog.findViewById(R.id.tv_get_code).isEnabled());

        // Picks a six-digit code that cannot equal the sent one: "111111" if the sent code is
        // "000000", otherwise "000000".
        Account.type(dialog.getWindow().getDecorView(), R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        Account.tapFor(dialog.findViewById(R.id.tv_commit), "验证码错误");
        // A rejected code leaves the account's phone at its empty value.
        assertEquals("", Account.user().get("phone").getAsString());

        Account.type(dialog.getWindow().getDecorView(), R.id.et_verify_code, code);
        Account.tapFor(dialog.findViewById(R.id.tv_commit), "绑定成功");
        assertEquals("13800138000", Account.user().get("phone").getAsString());
        assertEquals("13800138000", ((TextView) screen.findViewById(R.id.tv_phone_number)).getText().toString());
        StandIn.shoot(screen.getWindow(), "user_info");
    }

    @Test
    public void alipayNameAndSexAreSet() throws Exception {
        Account.signUp();
        UserInfoActivity screen = Account.open("/business/UserInfoActivity");
        screen.findViewById(R.id.rl_alipay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Account.type(dialog.getWindow().getDecorView(), R.id.et_alipay_account, "pay@example.com");
        Account.type(dialog.getWindow().getDecorView(), R.id.et_alipay_name, "张三");
        Account.tapFor(dialog.findViewById(R.id.tv_commit), "绑定成功");
        assertEquals("pay@example.com", Account.user().get("alipayAccount").getAsString());
        // The Alipay row shows the account holder's name rather than the account.
        assertEquals("张三", ((TextView) screen.findViewById(R.id.tv_alipay)).getText().toString());

        screen.findViewById(R.id.rl_user_name).performClick();
        dialog = ShadowDialog.getLatestDialog();
        Account.type(dialog.getWindow().getDecorView(), R.id.et_name, "小明");
        dialog.findViewById(R.id.tv_ok).performClick();
        // The name row is checked straight after OK, with no wait.
        assertEquals("小明", ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());

        screen.findViewById(R.id.rl_user_sex).performClick();
        AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the sex list is expected to show as 男.
        sex.getListView().performItemClick(null, 0, 0);
        // The choice is confirmed with the positive button.
        sex.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The row text is checked after a wait.
        StandIn.waitFor(() -> ((TextView) screen.findViewById(R.id.tv_user_sex)).getText().toString().equals("男"));
    }
}
