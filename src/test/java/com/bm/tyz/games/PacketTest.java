package com.bm.tyz.games;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.mm.business.core.BusinessConstants;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.activity.PacketActivity;
import com.zenledor.android.mm.business.ui.activity.WebActivity;
import com.zenledor.android.mm.business.utils.AdUtil;
import com.zenledor.android.mm.business.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the Home tab's timed packet, its three claims — on entry, after the reward video (ADMob), after 40 s on the frame-ad page. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Games.SCREEN)
public class PacketTest {

    @Test
    public void entryVideoAndPageEachPayTheirStep() throws Exception {
        BusinessConstants.INSTANCE.setReceive(false);
        MainActivity main = Games.main("860000000008801");
        // the countdown is a Kotlin object: a round an earlier test's app left running stopped with that
        // test's looper and would hold it forever, so it starts afresh (after the start: it reads the
        // config when first used)
        Field counting = TimeUtil.class.getDeclaredField("isTime");
        counting.setAccessible(true);
        counting.set(TimeUtil.INSTANCE, false);
        int signed = Games.gold();
        PacketActivity packet = Games.packet(main);
        TextView coins = packet.findViewById(R.id.tv_coins);
        StandIn.waitFor(BusinessConstants.INSTANCE::isReceive); // the home timer may count down now
        assertEquals(signed + 100, Games.gold());
        assertEquals("观看视频可获得2倍奖励", ((TextView) packet.findViewById(R.id.tv_read)).getText().toString());

        packet.findViewById(R.id.tv_receive).performClick();
        StandIn.waitFor(() -> coins.getText().toString().equals("300"));
        assertEquals(signed + 300, Games.gold());
        Games.shoot(packet, "packet");

        // the page left before 40 s pays nothing; staying 40 s pays the last step
        packet.findViewById(R.id.tv_receive).performClick();
        Intent page = shadowOf(packet).getNextStartedActivity();
        assertEquals(AdUtil.INSTANCE.getHomeAndMineFrameFrameUrl(), page.getStringExtra("web_fragment_url_key"));
        Robolectric.buildActivity(WebActivity.class, page).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(signed + 300, Games.gold());
        // a second tap restarts the one count: 25 s on are still short of 40
        packet.findViewById(R.id.tv_receive).performClick();
        for (int second = 0; second < 25; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        ShadowToast.reset();
        Robolectric.buildActivity(WebActivity.class, page).setup().destroy();
        assertEquals("未完成任务，领取红包后获得奖励100金币奖励", Games.toast());
        // a second at a time, as the screen's clock ticks
        for (int second = 0; second < 40; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Robolectric.buildActivity(WebActivity.class, page).setup().destroy();
        StandIn.waitFor(() -> packet.findViewById(R.id.tv_receive).getVisibility() == View.GONE);
        assertEquals("350", coins.getText().toString());
        assertEquals(signed + 350, Games.gold());
    }

    @Test
    public void serverTakesTheStepsInOrderOnlyOncePerRound() throws Exception {
        Games.start("860000000008802");
        assertRefused("{\"subtype\":1}");
        Games.api("POST", "/api/gold/timing", "{\"subtype\":0}");
        assertRefused("{\"subtype\":2}");
        assertRefused("{\"subtype\":0}");
        Games.api("POST", "/api/gold/timing", "{\"subtype\":1}");
        assertRefused("{\"subtype\":1}");
        Games.api("POST", "/api/gold/timing", "{\"subtype\":2}");
        assertEquals(350, Games.gold());
    }

    private static void assertRefused(String body) throws Exception {
        try {
            Games.api("POST", "/api/gold/timing", body);
        } catch (IllegalStateException refused) {
            return;
        }
        assertTrue("not refused: " + body, false);
    }
}
