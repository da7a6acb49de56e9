/*
 * Tests the push path by broadcasting JPush receive-message intents to the app's own package, with
 * extras built like the server's task-reward payload. It first checks that the splash stored the
 * registration id. With the main screen in front, a reward shows TaskCompleteDialog, clears the
 * cached task and is reported to the server. With the screen stopped, a reward is stored in
 * complete_tasks, opening its notification starts MainActivity, and resuming shows the stored
 * reward in the same dialog instance.
 */
package com.bm.tyz.main;

import android.content.Intent;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.blankj.utilcode.util.AppUtils;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.widgets.dialogs.TaskCompleteDialog;
import com.zenledor.android.mm.business.widgets.dialogs.UserSignDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the push receiver keeps the registration id; a task reward shows in the app, or opens the main screen from the background. */
@RunWith(com.bm.tyz.StandInRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushTest {

    @After
    public void close() {
        Start.close();
    }

    /** A task-reward push: its data holds the finished task (subtype, income, ad), as the server sends it. */
    private static String reward(String pkg, String adid, String income) {
        // The inner task JSON sits as a string value inside the outer one, so its quotes are
        // escaped twice: once for Java and once for the outer JSON.
        String done = "{\\\"type\\\":\\\"1\\\",\\\"data\\\":\\\"\\\",\\\"pkg\\\":\\\"" + pkg + "\\\",\\\"income\\\":\\\"" + income
                + "\\\",\\\"subtype\\\":\\\"SUB_TYPE_CPA\\\",\\\"adid\\\":\\\"" + adid + "\\\",\\\"adname\\\":\\\"app\\\",\\\"source\\\":2}";
        // The outer message repeats the inner fields next to data.
        return "{\"type\":\"1\",\"data\":\"" + done + "\",\"pkg\":\"" + pkg + "\",\"income\":\"" + income
                + "\",\"subtype\":\"SUB_TYPE_CPA\",\"adid\":\"" + adid + "\",\"adname\":\"app\",\"source\":2}";
    }

    private static void push(String kind, String id, String extra) {
        // setPackage limits the broadcast to this app; the intent carries the kind, the message id
        // and the reward JSON as JPush extras.
        Start.app().sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).setPackage(Start.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_KIND, kind).putExtra(JPushInterface.EXTRA_MSG_ID, id)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
    }

    private static String price(TaskCompleteDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString();
    }

    @Test
    public void registrationIdIsKeptAndATaskRewardShowsInFrontOrOpensTheMainScreen() throws Exception {
        String imei = "860000000000401";
        Intent intent = Start.splash(imei);
        String id = JPushInterface.getRegistrationID(Start.app());
        // The splash stores the registration id under key_jp_registrationId.
        assertEquals(id, Start.prefs().getString("key_jp_registrationId", ""));

        ActivityController<MainActivity> main = Start.main(intent);
        Start.dialog(UserSignDialog.class);
        Start.dismissDialogs();
        // Caches the package so the reward push can be seen removing it.
        Start.prefs().edit().putStringSet("my_tasks", new java.util.HashSet<>(java.util.Arrays.asList("com.example.ledger"))).commit();
        push(JPushInterface.KIND_NOTIFICATION_ARRIVED, "m1", reward("com.example.ledger", "2001", "1.90"));
        TaskCompleteDialog dialog = Start.dialog(TaskCompleteDialog.class);
        assertEquals("1.90", price(dialog));
        // A reward shown in front removes its package from my_tasks and leaves nothing in
        // complete_tasks.
        assertTrue(Start.prefs().getStringSet("my_tasks", null).isEmpty());
        assertTrue(Start.prefs().getStringSet("complete_tasks", null).isEmpty());
        // the finished task is reported and counts towards the day's app task
        StandIn.waitFor(() -> Start.user(imei).contains("\"101\":"));
        dialog.dismiss();

        // in the background a reward is only kept; opening its notification brings up the main screen
        main.pause().stop();
        // With the only screen stopped, utilcode's foreground count drops to zero, since
        // Start.splash reset it to zero before the test.
        assertFalse(AppUtils.isAppForeground());
        String later = reward("com.example.weather", "2002", "1.30");
        push(JPushInterface.KIND_NOTIFICATION_ARRIVED, "m2", later);
        // Background rewards collect in complete_tasks; one entry means the push arrived and was
        // stored instead of shown.
        StandIn.waitFor(() -> Start.prefs().getStringSet("complete_tasks", null).size() == 1);
        assertFalse(dialog.isShowing());
        push(JPushInterface.KIND_NOTIFICATION_OPENED, "m2", later);
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        StandIn.waitFor(() -> shadowOf(Start.app()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(Start.app()).getNextStartedActivity().getComponent().getClassName());
        // back in front, the kept reward is shown
        main.start().resume();
        // Resuming shows the kept reward in the same dialog and then empties complete_tasks.
        StandIn.waitFor(dialog::isShowing);
        assertEquals("1.30", price(dialog));
        assertTrue(Start.prefs().getStringSet("complete_tasks", null).isEmpty());
    }
}
