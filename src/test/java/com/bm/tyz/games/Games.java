package com.bm.tyz.games;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.ui.activity.PacketActivity;
import com.zenledor.android.mm.business.ui.activity.SignTaskActivity;
import com.zenledor.android.mm.business.widgets.combinates.UserAccountView;
import com.zenledor.android.mm.business.widgets.dialogs.UserSignDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a user does, on a device of its own (a fresh user on the server), then opens a screen. */
final class Games {

    /** A 1080 px wide screen: the app scales its density to a 360 dp wide design. */
    static final String SCREEN = "w360dp-h640dp-xxhdpi";

    private Games() {
    }

    /** The splash: device login, config and the update dialog, closed; the app would open its main screen next. */
    static void start(String imei) throws Exception {
        // frames come only as the test's clock runs: the reward dialogs' animations repeat 10000 times
        ShadowChoreographer.setPaused(true);
        StandIn.splash(imei);
    }

    /** The splash, then the main screen it opens, on its Home tab (starting it signs the user in for today). */
    static MainActivity main(String imei) throws Exception {
        start(imei);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserSignDialog);
        return main;
    }

    /** Waits for a dialog of the type that is not the one shown before (null: any), and returns it. */
    static Dialog nextDialog(Class<? extends Dialog> type, Dialog before) throws Exception {
        StandIn.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** The sign dialog of the day's first start: its button opens the sign-in and daily task screen. */
    static SignTaskActivity signTask() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_receive).performClick();
        SignTaskActivity sign = next(SignTaskActivity.class);
        RecyclerView list = sign.findViewById(R.id.recyclerView);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 10);
        return sign;
    }

    /** Taps the daily task at the row (the sign-in header is row 0) and opens the game it leads to. */
    static <T extends Activity> T fromTask(SignTaskActivity sign, int row, Class<T> screen) throws Exception {
        clickItem(sign.findViewById(R.id.recyclerView), row);
        return next(screen);
    }

    /** Taps the Mine tab, then the entry of the id on it, and opens the screen it starts. */
    static <T extends Activity> T fromMine(MainActivity main, int entry, Class<T> screen) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tl_main_tab)).getChildAt(4).performClick();
        StandIn.waitFor(() -> main.findViewById(entry) != null && main.findViewById(entry).isShown());
        main.findViewById(entry).performClick();
        return next(screen);
    }

    /** The Home tab's timed packet: its button opens the packet screen once the countdown says 领取. */
    static PacketActivity packet(MainActivity main) throws Exception {
        View account = find(main.getWindow().getDecorView(), UserAccountView.class);
        // before the user info has filled the view, or while the countdown runs, a tap only shows a toast
        StandIn.waitFor(() -> {
            account.findViewById(R.id.tv_packet).performClick();
            // what the main screen opened meanwhile (a settings page, say) is passed over
            Intent opened;
            while ((opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                    && (opened.getComponent() == null || !opened.getComponent().getClassName().equals(PacketActivity.class.getName()))) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return opened != null;
        });
        return next(PacketActivity.class);
    }

    /** Opens the screen the app asked for last (an ARouter navigation), resumed. */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends View> T find(View root, Class<T> type) throws Exception {
        StandIn.waitFor(() -> search(root, type) != null);
        return search(root, type);
    }

    private static <T extends View> T search(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = search(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Calls the stand-in server as the logged-in user; answers the envelope's data, or throws on a refusal. */
    static JsonObject api(String method, String path, String body) throws Exception {
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("tyz_pref", Context.MODE_PRIVATE)
                .getString("key_token", "");
        HttpURLConnection c = (HttpURLConnection) new URL(StandIn.server(1).url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        JsonObject reply = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (reply.get("code").getAsInt() != 0) {
            throw new IllegalStateException(reply.get("msg").getAsString());
        }
        return reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : reply;
    }

    /** Clicks a list row as a finger does, scrolling it into view first. */
    static void clickItem(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The text of the last toast (utilcode's ToastUtils shows its own view, holding android.R.id.message). */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** A picture of the screen once its pending frame has been laid out and drawn. */
    static void shoot(Activity screen, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StandIn.shoot(screen.getWindow(), name);
    }

    static int gold() throws Exception {
        return api("GET", "/api/user/info", null).getAsJsonObject("user").get("gold").getAsInt();
    }
}
