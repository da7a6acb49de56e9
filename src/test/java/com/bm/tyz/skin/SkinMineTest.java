/*
 * Robolectric tests for the skin app's "我的" tab. Each test starts logged out, and mineTab opens
 * the tab on a given MainActivity and returns the fragment's view. They check that logging in adds
 * 20 coins only once and is restored on the next start from preferences. They also check that
 * feedback and customer service refuse empty text, and that the balance and recharge center appear
 * only on the "alipay" channel. The user and the coin balance live in the SkinConstants singleton,
 * which the tests set and read directly.
 */
package com.bm.tyz.skin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.common.async.io.sp.SharePreConstants;
import com.zenledor.android.common.async.io.sp.SharedPreUtil;
import com.zenledor.mm.skin_tyz.R;
import com.zenledor.mm.skin_tyz.activity.CustomerServiceActivity;
import com.zenledor.mm.skin_tyz.activity.FeedBackActivity;
import com.zenledor.mm.skin_tyz.activity.MainActivity;
import com.zenledor.mm.skin_tyz.activity.RechargeCenterActivity;
import com.zenledor.mm.skin_tyz.core.SkinConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the skin "我的" tab: WeChat login (+20 coins), feedback, customer service, recharge center. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = SkinHost.PHONE)
public class SkinMineTest {

    /**
     * Clears the shared user so each test begins logged out.
     */
    @Before
    public void loggedOut() {
        SkinConstants.INSTANCE.setUserInfo(null);
    }

    /**
     * Index 2 of the tab layout is the mine tab. The helper waits until the fragment tagged
     * "MineFragment" is attached and then returns its view, so callers can find its children.
     */
    private static View mineTab(MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tl_main_tab)).getChildAt(2).performClick();
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MineFragment") != null);
        return main.getSupportFragmentManager().findFragmentByTag("MineFragment").getView();
    }

    @Test
    public void weChatLoginAddsTwentyCoinsOnceAndIsKept() throws Exception {
        // SkinHost.weChatInstalled is called before the tab opens; the login tap below depends on
        // it.
        SkinHost.weChatInstalled();
        View mine = mineTab(SkinHost.main());
        assertEquals("点击登录", SkinHost.text(mine, R.id.tv_name));

        // Tapping the head area logs in. The generated name starts with "微信用户" and replaces the
        // prompt in tv_name, and the balance goes from 0 to 20.
        mine.findViewById(R.id.ll_head).performClick();
        String name = SkinConstants.INSTANCE.getUserInfo().getName();
        assertTrue(name.startsWith("微信用户"));
        assertEquals(name, SkinHost.text(mine, R.id.tv_name));
        assertEquals(20, SkinConstants.INSTANCE.getSCurrentUserCoinBalance());
        // A second tap leaves the balance at 20, so the login bonus is granted once, not on every
        // tap.
        mine.findViewById(R.id.ll_head).performClick();
        assertEquals(20, SkinConstants.INSTANCE.getSCurrentUserCoinBalance());

        // the next start of the skin app reads the user kept in preferences
        SkinConstants.INSTANCE.setUserInfo(null);
        // With the in-memory user cleared, starting MainActivity again is expected to restore the
        // same user from preferences.
        MainActivity again = SkinHost.main();
        assertEquals(name, SkinConstants.INSTANCE.getUserInfo().getName());
        View mineAgain = mineTab(again);
        assertEquals(name, SkinHost.text(mineAgain, R.id.tv_name));
        StandIn.shoot(again.getWindow(), "skin_mine");
    }

    @Test
    public void feedbackAndCustomerServiceNeedContent() throws Exception {
        MainActivity main = SkinHost.main();
        View mine = mineTab(main);
        mine.findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity feedback = SkinHost.next(main, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("   ");
        // Text of only spaces counts as empty: the toast asks for content and the screen stays
        // open.
        feedback.findViewById(R.id.bt_commit).performClick();
        assertEquals("请输入内容", SkinHost.toast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("列表能按城市筛选吗");
        feedback.findViewById(R.id.bt_commit).performClick();
        assertEquals("感谢您的反馈~", SkinHost.toast());
        assertTrue(feedback.isFinishing());

        // The customer service screen uses the same bt_commit id and the same empty-text toast as
        // feedback.
        mine.findViewById(R.id.tv_ask).performClick();
        CustomerServiceActivity ask = SkinHost.next(main, CustomerServiceActivity.class);
        assertEquals("客服咨询", SkinHost.text(ask, R.id.tv_title));
        assertEquals("咨询问题", SkinHost.text(ask, R.id.tv_reminder));
        ask.findViewById(R.id.bt_commit).performClick();
        assertEquals("请输入内容", SkinHost.toast());
        assertFalse(ask.isFinishing());
        StandIn.shoot(ask.getWindow(), "skin_customer_service");
    }

    @Test
    public void rechargeCenterOnlyOnTheAlipayChannel() throws Exception {
        // On the default channel both the recharge entry and the balance line are hidden.
        View other = mineTab(SkinHost.main());
        assertEquals(View.GONE, other.findViewById(R.id.tv_recharge_center).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.tv_balance).getVisibility());

        // The channel and the balance are set before a new MainActivity starts, and the tab opened
        // on it shows both views.
        SharedPreUtil.INSTANCE.putString(SharePreConstants.KEY_APP_CHANNEL, "alipay");
        SkinConstants.INSTANCE.setSCurrentUserCoinBalance(40);
        MainActivity main = SkinHost.main();
        View mine = mineTab(main);
        // The balance line embeds the coin count: 40 gives "账户余额：40 金币", and the recharge center
        // shows the same text.
        assertEquals("账户余额：40 金币", SkinHost.text(mine, R.id.tv_balance));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_balance).getVisibility());
        mine.findViewById(R.id.tv_recharge_center).performClick();
        RechargeCenterActivity recharge = SkinHost.next(main, RechargeCenterActivity.class);
        assertEquals("账户余额：40 金币", SkinHost.text(recharge, R.id.tv_balance));
        // Tapping option 2 gives it the selected background while option 1 keeps job_item_bg.
        // getCreatedFromResId reports which drawable resource each background came from.
        recharge.findViewById(R.id.rl_recharge_2).performClick();
        assertEquals(R.drawable.recharge_item_bg_selected, shadowOf(recharge.findViewById(R.id.rl_recharge_2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.job_item_bg, shadowOf(recharge.findViewById(R.id.rl_recharge_1).getBackground()).getCreatedFromResId());
        StandIn.shoot(recharge.getWindow(), "skin_recharge");
    }
}
