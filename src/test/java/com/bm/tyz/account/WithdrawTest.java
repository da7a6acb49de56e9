/*
 * Covers the withdraw hub, the withdraw center opened from it for WeChat and for Alipay, and the
 * withdraw records. The server balance lives in the account record and the local balance in
 * BusinessConstants. The first test keeps them equal and clears each prompt the center raises
 * until a WeChat withdraw goes through. The second sets the local balance above the server's, so
 * the final refusal can only come from the server. text reads a TextView's text under any root
 * view.
 */
package com.bm.tyz.account;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.common.async.io.sp.SharedPreUtil;
import com.zenledor.android.mm.business.core.BusinessConstants;
import com.zenledor.android.mm.business.ui.activity.WithdrawActivity;
import com.zenledor.android.mm.business.ui.activity.WithdrawCenterActivity;
import com.zenledor.android.mm.business.ui.activity.WithdrawRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AccountRoutes;

import static org.junit.Assert.assertEquals;

/** the withdraw hub, the withdraw center with its bindings and amounts, and the records. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WithdrawTest {

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawToWeChatAfterBindingTakesTheBalanceAndIsRecorded() throws Exception {
        Account.signUp();
        Account.update("{balance: 30}");
        // The local balance matches the server's 30, so client checks and server agree throughout
        // this test.
        BusinessConstants.INSTANCE.setSCurrentBalance(30);
        WithdrawActivity hub = Account.open("/business/WithdrawActivity");
        assertEquals("￥30.00", text(hub.getWindow().getDecorView(), R.id.tv_balance_money));
        // The newcomer entry shows on the hub for this freshly signed-up account.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.rl_newer).getVisibility());
        StandIn.shoot(hub.getWindow(), "withdraw");
        hub.findViewById(R.id.rl_wechat_withdraw).performClick();
        WithdrawCenterActivity center = Account.started("/business/WithdrawCenterActivity");
        View root = center.getWindow().getDecorView();
        // The amount buttons' labels do not follow their ids. For WeChat the button with id _20
        // reads 1.0元 and the one with id _100 reads 50.0元. The wait covers their asynchronous
        // fill.
        StandIn.waitFor(() -> text(root, R.id.rb_withdraw_amount_20).equals("1.0元"));
        assertEquals("50.0元", text(root, R.id.rb_withdraw_amount_100));
        View apply = center.findViewById(R.id.tv_withdraw_immediately);
        // Prompts come in a fixed order: phone binding, then WeChat authorization, then amount
        // choice, then the balance check. Each one is cleared below before the next shows.
        Account.tapFor(apply, "请绑定手机号");

        center.findViewById(R.id.rl_bind_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Account.type(dialog.getWindow().getDecorView(), R.id.et_phone, "13900139000");
        Account.tapFor(dialog.findViewById(R.id.tv_get_code), "已发送");
        Account.type(dialog.getWindow().getDecorView(), R.id.et_verify_code, AccountRoutes.sms("13900139000"));
        Account.tapFor(dialog.findViewById(R.id.tv_commit), "绑定成功");
        Account.tapFor(apply, "请授权微信");
        Account.tapFor(center.findViewById(R.id.rl_wechat_auth), "绑定成功");
        assertEquals("已授权", text(root, R.id.tv_wechat_oauth_status));
        // The open id stored on the device after authorization must equal the openid saved on the
        // server.
        assertEquals(SharedPreUtil.INSTANCE.getString("open_id"), Account.user().get("openid").getAsString());

        Account.tapFor(apply, "请选择提现金额");
        center.findViewById(R.id.rb_withdraw_amount_100).performClick();
        // The _100 button's 50 yuan exceeds the 30 balance.
        Account.tapFor(apply, "余额不足");
        center.findViewById(R.id.rb_withdraw_amount_50).performClick();
        // The _50 button asks for 20.0 yuan.
        assertEquals("需要支付：20.0元", text(root, R.id.tv_withdraw_pay_amount));
        Account.tapFor(apply, "提现申请已提交，请耐心等待审核");
        // Paying 20 from 30 leaves 10.00 both on screen and in the account record.
        assertEquals("余额：10.00元", text(root, R.id.tv_withdraw_balance));
        assertEquals(10.0, Account.user().get("balance").getAsDouble(), 0.001);
        StandIn.shoot(center.getWindow(), "withdraw_center");

        hub.findViewById(R.id.tv_right_function).performClick();
        WithdrawRecordActivity records = Account.started("/business/WithdrawRecordActivity");
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // Waits until the row's views are bound, not just until the row is added, before reading
        // its price.
        StandIn.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_price) != null);
        assertEquals("20.0元", text(list.getChildAt(0), R.id.tv_price));
        // A new withdraw shows as under review.
        assertEquals(records.getString(R.string.under_review), text(list.getChildAt(0), R.id.tv_result));
        StandIn.shoot(records.getWindow(), "withdraw_record");

        // the center opened again still has the phone bound in it
        hub.findViewById(R.id.rl_wechat_withdraw).performClick();
        View again = Account.started("/business/WithdrawCenterActivity").getWindow().getDecorView();
        // The center opened a second time shows the phone as bound from the earlier binding.
        assertEquals("已绑定", text(again, R.id.tv_phone_bind_status));
    }

    @Test
    public void alipayNeedsItsAccountAndTheServerChecksTheBalance() throws Exception {
        Account.signUp();
        // The server balance is 5, with phone and openid already set, so the phone and WeChat
        // prompts do not come up.
        Account.update("{balance: 5, phone: '13700137000', openid: 'wx-open-id'}");
        // The same phone is stored on the device as well.
        SharedPreUtil.INSTANCE.putString("phone", "13700137000");
        // The same open id is stored on the device as well.
        SharedPreUtil.INSTANCE.putString("open_id", "wx-open-id");
        // The device believes the balance is 100, far above the server's 5.
        BusinessConstants.INSTANCE.setSCurrentBalance(100);
        WithdrawActivity hub = Account.open("/business/WithdrawActivity");
        hub.findViewById(R.id.rl_alipay_withdraw).performClick();
        WithdrawCenterActivity center = Account.started("/business/WithdrawCenterActivity");
        View root = center.getWindow().getDecorView();
        // For Alipay the _20 button reads 10.0元.
        StandIn.waitFor(() -> text(root, R.id.rb_withdraw_amount_20).equals("10.0元"));
        center.findViewById(R.id.rb_withdraw_amount_20).performClick();
        View apply = center.findViewById(R.id.tv_withdraw_immediately);
        // Alipay needs its own account binding before any balance check.
        Account.tapFor(apply, "请绑定支付宝");

        center.findViewById(R.id.rl_bind_account).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Account.type(dialog.getWindow().getDecorView(), R.id.et_alipay_account, "pay@example.com");
        Account.type(dialog.getWindow().getDecorView(), R.id.et_alipay_name, "李四");
        Account.tapFor(dialog.findViewById(R.id.tv_commit), "绑定成功");
        // The account row shows the account and the name, separated by a space.
        assertEquals("pay@example.com 李四", text(root, R.id.tv_alipay_account));

        // The client lets 10 yuan pass against its 100, but the server refuses against its 5.
        Account.tapFor(apply, "余额不足");
        assertEquals(5.0, Account.user().get("balance").getAsDouble(), 0.001);
        // The refusal changes nothing on the server: the balance stays 5 and no withdraw record is
        // created.
        assertEquals(false, Account.user().has("withdraws"));
    }
}
