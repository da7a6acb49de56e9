package com.bm.tyz.tabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.zenledor.android.mm.business.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The rewards app as a user reaches it: splash (device login, config), then the main screen and its tabs. */
final class Rewards {

    private Rewards() {
    }

    /** Starts the app on a device of its own and returns the main screen the splash opens. */
    static ActivityController<MainActivity> openMain(String imei) throws Exception {
        return Robolectric.buildActivity(MainActivity.class, shadowOf(StandIn.splash(imei).get()).getNextStartedActivity()).setup();
    }

    /** Taps the main screen's bottom tab at the index. */
    static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tl_main_tab)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the title at the index in a tab row (a SlidingTabLayout) and lets the pages slide. */
    static void tab(View tabLayout, int index) {
        ((ViewGroup) ((ViewGroup) tabLayout).getChildAt(0)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Runs what is due on the main looper, without moving its clock, until the condition holds. */
    static void settle(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The page of the type that the user sees now. */
    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getUserVisibleHint() && f.getView() != null && f.getView().isShown()) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The list of a screen or page. */
    static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerView);
    }

    /** The row the user taps: the list's item view at the adapter position. */
    static void click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag on the view: down in its middle, moved by dy (down is positive), up. */
    static void drag(View view, float dy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the toast shown last (the app's toasts carry their text in their own view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The text of a TextView. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Starts the activity the one given asked for (an ARouter navigation), resumed. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The user leaves the screen with the back key: it finishes and is destroyed. */
    static void back(ActivityController<?> screen) {
        screen.get().finish();
        screen.pause().stop().destroy();
    }
}
