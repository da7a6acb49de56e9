/*
 * Drives MainActivity from the intent the splash produces and checks what the main screen does at
 * launch. It covers tab titles built from the market config's tab sequence, the order in which the
 * sign, newcomer packet and lottery table dialogs appear, and EventBus posts that switch tabs or
 * show the table again. It also covers the double back press. Each test uses its own device id,
 * and Start.close destroys every screen Start.main opened after each test.
 */
package com.bm.tyz.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.umeng.analytics.MobclickAgent;
import com.zenledor.android.mm.business.core.BusinessConstants;
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig;
import com.zenledor.android.mm.business.mvp.model.bean.Market;
import com.zenledor.android.mm.business.mvp.model.bean.event.MainTabEvent;
import com.zenledor.android.mm.business.mvp.model.bean.event.TableEvent;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.fragment.HomeFragment;
import com.zenledor.android.mm.business.ui.fragment.MineFragment;
import com.zenledor.android.mm.business.widgets.dialogs.NewerPacketDialog;
import com.zenledor.android.mm.business.widgets.dialogs.TableDialog;
import com.zenledor.android.mm.business.widgets.dialogs.UserSignDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the main screen from the splash: tabs from config, newcomer packet, daily sign-in dialogs, events, double back. */
@RunWith(com.bm.tyz.StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    @After
    public void close() {
        Start.close();
    }

    private static List<String> titles(MainActivity main) {
        // Each child of the tab layout is read as a TextView, so a tab without a title gives an
        // empty string.
        ViewGroup tabs = main.findViewById(R.id.tl_main_tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private static String nextStarted() {
        Intent intent = shadowOf(Start.app()).getNextStartedActivity();
        // Returns null when nothing was started, so a missing start fails the equality check
        // instead of throwing.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void firstDayShowsPacketAndSignDialogsThenTheTableOnceSigned() throws Exception {
        Intent intent = Start.splash("860000000000101");
        // The controller is kept so this screen can be torn down by hand before a second one opens
        // with the same intent.
        ActivityController<MainActivity> first = Start.main(intent);
        MainActivity main = first.get();
        // The five titles follow the tab sequence of the config the splash loaded.
        assertEquals(java.util.Arrays.asList("首页", "新闻赚", "游戏赚", "应用赚", "我的"), titles(main));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());

        // first sign-in of the day: day 1 pays the first amount
        UserSignDialog sign = Start.dialog(UserSignDialog.class);
        assertEquals("1", ((TextView) sign.findViewById(R.id.tv_day)).getText().toString());
        assertEquals("10", ((TextView) sign.findViewById(R.id.tv_price)).getText().toString());
        StandIn.shoot(sign.getWindow(), "main_sign_dialog");
        // Receiving the day's reward opens the sign task screen.
        sign.findViewById(R.id.tv_receive).performClick();
        assertEquals("com.zenledor.android.mm.business.ui.activity.SignTaskActivity", nextStarted());

        // the newcomer packet waits underneath: open it, then withdraw
        NewerPacketDialog packet = Start.dialog(NewerPacketDialog.class);
        packet.findViewById(R.id.image_packet).performClick();
        assertEquals("0.3 元", ((TextView) packet.findViewById(R.id.tv_price)).getText().toString());
        // Opening the packet stores false under newer; the default true makes a missing key fail
        // the check.
        assertFalse(Start.prefs().getBoolean("newer", true));
        packet.findViewById(R.id.tv_withdraw).performClick();
        assertEquals("com.zenledor.android.mm.business.ui.activity.NewerActivity", nextStarted());
        // the packet's button doesn't bring the sign dialog a second time
        long signDialogs = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UserSignDialog).count();
        // getShownDialogs keeps dialogs after they are dismissed, so the count covers every
        // UserSignDialog shown since the test began.
        assertEquals(1, signDialogs);
        // Clears the packet and anything else still shown before the back presses.
        Start.dismissDialogs();

        // back once warns, twice leaves
        main.onBackPressed();
        // The first press only warns, so the activity keeps running.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Tears the first screen down before the same-day restart below.
        first.pause().stop().destroy();

        // a later start the same day: already signed, so the lottery table shows
        MainActivity again = Start.main(intent).get();
        // The server holds the sign state for this device, so the second start finds the day
        // signed and shows the table instead of the sign dialog.
        TableDialog table = Start.dialog(TableDialog.class);
        table.findViewById(R.id.image_table).performClick();
        assertEquals("com.zenledor.android.mm.business.ui.activity.TurntableLotteryActivity", nextStarted());
        // The last recorded analytics event is the table click, tagged with the home position.
        assertEquals("101001 {position=home}", MobclickAgent.EVENTS.get(MobclickAgent.EVENTS.size() - 1).toString());
        // the table event (posted when the scratch cards close) shows it again
        EventBus.getDefault().post(new TableEvent());
        // A new TableDialog instance is expected, not the one shown before the post.
        assertTrue(Start.dialog(TableDialog.class) != table);
        again.finish();
    }

    @Test
    public void tabsFollowTabSeqInOrderAndUnknownKeysShowNothing() throws Exception {
        Intent intent = Start.splash("860000000000102");
        CommonConfig c = BusinessConstants.INSTANCE.getConfig();
        // Only the market part of the loaded config is replaced; its tab sequence lists mine,
        // index and the unknown key other, in that order.
        BusinessConstants.INSTANCE.setConfig(new CommonConfig(c.getCommon(), new Market(1, 0, 1, 1, 1, "cpa", "mine,index,other", "md"),
                c.getAdsense(), c.getExchange(), c.getOne(), c.getTiming(), c.getGoldTime(), c.getVersion()));
        MainActivity main = Start.main(intent).get();
        // The unknown key still gets a tab, with an empty title.
        assertEquals(java.util.Arrays.asList("我的", "首页", ""), titles(main));
        // position 0 is the first key: the mine tab, with the frame ad (shown on positions 0 and 4)
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MineFragment").isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tuia_wall).getVisibility());

        // Selects position 1, the index key; HomeFragment is created on demand, so the test waits
        // for its tag before reading it.
        EventBus.getDefault().post(new MainTabEvent(1));
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("HomeFragment") != null);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("MineFragment");
        assertTrue(home.isVisible());
        assertFalse(mine.isVisible());
        // The frame ad hides on any position other than 0 and 4.
        assertEquals(View.GONE, main.findViewById(R.id.tuia_wall).getVisibility());

        // a tap on the unknown key's tab hides every fragment
        ((ViewGroup) main.findViewById(R.id.tl_main_tab)).getChildAt(2).performClick();
        // The switch hides the shown fragment after the click, so the test waits rather than
        // asserting at once.
        StandIn.waitFor(() -> !home.isVisible());
        assertFalse(mine.isVisible());
    }
}
