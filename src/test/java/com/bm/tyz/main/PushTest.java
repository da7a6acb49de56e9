package com.bm.tyz.main;

import android.content.Intent;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.blankj.utilcode.util.AppUtils;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.widgets.dialogs.TaskCompleteDialog;
import com.zenledor.android.mm.business.widgets.dialogs.UserSignDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;
import standin.server.ServerUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S4: the push receiver keeps the registration id; a task reward shows in the app, or opens the main screen from the background. */
@RunWith(com.bm.tyz.StandInRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushTest {

    private static final String DONE = "{\\\"type\\\":\\\"1\\\",\\\"data\\\":\\\"\\\",\\\"pkg\\\":\\\"com.example.ledger\\\",\\\"income\\\":\\\"1.90\\\","
            + "\\\"subtype\\\":\\\"SUB_TYPE_CPA\\\",\\\"adid\\\":\\\"2001\\\",\\\"adname\\\":\\\"记账本\\\",\\\"source\\\":2}";
    private static final String REWARD = "{\"type\":\"1\",\"data\":\"" + DONE + "\",\"pkg\":\"com.example.ledger\",\"income\":\"1.90\","
            + "\"subtype\":\"SUB_TYPE_CPA\",\"adid\":\"2001\",\"adname\":\"记账本\",\"source\":2}";

    private static void push(String kind, String id) {
        Start.app().sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).setPackage(Start.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_KIND, kind).putExtra(JPushInterface.EXTRA_MSG_ID, id)
                .putExtra(JPushInterface.EXTRA_EXTRA, REWARD));
    }

    @Test
    public void registrationIdIsKeptAndATaskRewardShowsInFrontOrOpensTheMainScreen() throws Exception {
        String imei = "860000000000401";
        Intent intent = Start.splash(imei);
        String id = JPushInterface.getRegistrationID(Start.app());
        assertEquals(id, Start.prefs().getString("key_jp_registrationId", ""));
        assertTrue(ServerUsers.json(imei).contains("\"registrationId\":\"" + id + "\""));

        ActivityController<MainActivity> main = Start.main(intent);
        Start.dialog(UserSignDialog.class);
        Start.dismissDialogs();
        Start.prefs().edit().putStringSet("my_tasks", new java.util.HashSet<>(java.util.Arrays.asList("com.example.ledger"))).commit();
        push(JPushInterface.KIND_NOTIFICATION_ARRIVED, "m1");
        TaskCompleteDialog dialog = Start.dialog(TaskCompleteDialog.class);
        assertEquals("1.90", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
        assertTrue(Start.prefs().getStringSet("my_tasks", null).isEmpty());
        assertTrue(Start.prefs().getStringSet("complete_tasks", null).isEmpty());
        assertEquals(1, Start.prefs().getStringSet("shown_complete_task", null).size());
        // the finished task is reported and counts towards the day's app task
        StandIn.waitFor(() -> ServerUsers.json(imei).contains("\"101\":1"));

        // from the background, opening the notification brings up the main screen
        main.pause().stop();
        assertFalse(AppUtils.isAppForeground());
        push(JPushInterface.KIND_NOTIFICATION_OPENED, "m2");
        StandIn.waitFor(() -> shadowOf(Start.app()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(Start.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
