package com.bm.tyz.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.activity.WebActivity;
import com.zenledor.android.mm.business.ui.fragment.GameTaskListFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The rewards app as a user reaches it, and the screens it opens. */
final class RewardsApp {

    private RewardsApp() {
    }

    /** The splash logs the device in and pulls the config (market.state 1), then the main screen opens. */
    static MainActivity start(String imei) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(StandIn.splash(imei).get()).getNextStartedActivity()).setup().get();
        // 1.5 s after it opens, the main screen asks for the location permission: the user lets that pass
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // dropped
        }
        return main;
    }

    /** Taps the main screen's bottom tab at the index (index, news, game, cpa, mine). */
    static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tl_main_tab)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Game tab's first game, tapped: the web container opens with the game's wall page. */
    static WebActivity gamePage(MainActivity main) throws Exception {
        tab(main, 2);
        RecyclerView[] list = new RecyclerView[1];
        StandIn.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof GameTaskListFragment && f.getUserVisibleHint() && f.getView() != null && f.getView().isShown()) {
                    list[0] = f.getView().findViewById(R.id.recyclerView);
                }
            }
            // the games, not the empty view that stands in the second row until they come
            return list[0] != null && !((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().isEmpty()
                    && list[0].findViewHolderForAdapterPosition(1) != null;
        });
        // row 0 is the list's header
        list[0].findViewHolderForAdapterPosition(1).itemView.performClick();
        return opened(main, WebActivity.class).get();
    }

    /** Starts, as Android does, the screen of the given class that the activity asked to open. */
    static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) throws Exception {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        if (intent == null) {
            throw new AssertionError(type.getSimpleName() + " was not opened");
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        StandIn.waitFor(() -> true);
        return controller;
    }

    /** The first text view under root that shows the text, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the latest toast (utilcode shows it in a view of its own). */
    static String toast() throws Exception {
        StandIn.waitFor(() -> true);
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
