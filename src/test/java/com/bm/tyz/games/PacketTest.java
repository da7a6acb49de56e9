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

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B14: the timed packet's claims, step by step. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Games.SCREEN)
public class PacketTest {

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
