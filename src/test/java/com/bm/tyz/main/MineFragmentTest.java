/*
 * Checks the Mine tab against the server whose base URL comes from the tyz.server system property.
 * A second device registers first to get a master's invitation code. The tested device then opens
 * the main screen, switches to the fifth tab and checks its user id, master binding, banner and
 * menu links, and the forced-update exit. Binding and reads of the server's user record happen
 * asynchronously, so each step waits for its effect before asserting.
 */
package com.bm.tyz.main;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;
import com.zenledor.android.mm.business.core.BusinessConstants;
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig;
import com.zenledor.android.mm.business.mvp.model.bean.VersionConfig;
import com.zenledor.android.mm.business.ui.activity.MainActivity;
import com.zenledor.android.mm.business.widgets.dialogs.CheckUpdateDialog;
import com.zenledor.android.mm.business.widgets.dialogs.InvitationCodeBindDialog;
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog;
import com.zenledor.android.mm.business.widgets.dialogs.UserSignDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the Mine tab: user info, banner, binding a master's invitation code, the upgrade check, the menu. */
@RunWith(com.bm.tyz.StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MineFragmentTest {

    @After
    public void close() {
        Start.close();
    }

    /** Another device signs up; its invitation code. */
    private static String register(String imei) throws Exception {
        // Posts the imei as JSON to the imei login route, the same way a fresh device signs in.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("tyz.server") + "/api/user/imeilogin").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"imei\":\"" + imei + "\"}").getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // Copies the whole reply byte by byte until read returns -1 at the end of the stream.
            for (int b; (b = in.read()) >= 0; ) {
                out.write(b);
            }
        }
        // The code is read from data.user.inviteCode; a reply without these keys throws here.
        return new JsonParser().parse(out.toString("UTF-8")).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("user").get("inviteCode").getAsString();
    }

    private static String text(MainActivity main, int id) {
        TextView view = main.findViewById(id);
        // A missing view gives an empty string, so waits calling length or equals don't throw
        // before the view exists.
        return view == null ? "" : view.getText().toString();
    }

    private static void bind(String code) throws Exception {
        // Waits for the bind dialog that the row click opens, then types the code and commits it.
        InvitationCodeBindDialog dialog = Start.dialog(InvitationCodeBindDialog.class);
        ((EditText) dialog.findViewById(R.id.et_invitation_code)).setText(code);
        dialog.findViewById(R.id.tv_commit).performClick();
    }

    private static String next() {
        return shadowOf(Start.app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mineShowsTheUserBindsAMasterOnceAndChecksForUpdates() throws Exception {
        // Registered before this device logs in, so the master already exists on the server when
        // its code is entered.
        String master = register("860000000000399");
        MainActivity main = Start.main(Start.splash("860000000000301")).get();
        Start.dialog(UserSignDialog.class);
        Start.dismissDialogs();
        ((ViewGroup) main.findViewById(R.id.tl_main_tab)).getChildAt(4).performClick();
        // The id text is filled once user info arrives; more than four characters means more than
        // the "ID: " prefix.
        StandIn.waitFor(() -> text(main, R.id.tv_user_id).length() > 4);
        String own = BusinessConstants.INSTANCE.getSCurrentUserInvitationCode();
        assertEquals("ID: " + own, text(main, R.id.tv_user_id));
        assertEquals("立即拜师", text(main, R.id.tv_master_id));
        StandIn.shoot(main.getWindow(), "mine");

        // one's own code is refused, a master's code binds and the row locks
        main.findViewById(R.id.rl_master_id).performClick();
        bind(own);
        // Binding one's own code ends with the loading dialog closed and the master row unchanged.
        StandIn.waitFor(() -> Start.showing(LoadingDialog.class) == null);
        assertEquals("立即拜师", text(main, R.id.tv_master_id));
        assertFalse(Start.user("860000000000301").contains("masterId"));
        main.findViewById(R.id.rl_master_id).performClick();
        bind(master);
        StandIn.waitFor(() -> text(main, R.id.tv_master_id).equals(master));
        // Once a master is bound, the row is disabled, so a second binding can't start.
        assertFalse(main.findViewById(R.id.rl_master_id).isEnabled());
        assertTrue(Start.user("860000000000301").contains("\"masterId\":\"" + master + "\""));

        // banner and menu entries
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.iv_mine_banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        assertEquals("com.zenledor.android.mm.business.ui.activity.InvitationActivity", next());
        main.findViewById(R.id.tv_turntable).performClick();
        assertEquals("com.zenledor.android.mm.business.ui.activity.TurntableLotteryActivity", next());
        // The turntable entry records the same analytics event as the home table, tagged with the
        // mine position.
        assertEquals("101001 {position=mine}", MobclickAgent.EVENTS.get(MobclickAgent.EVENTS.size() - 1).toString());
        main.findViewById(R.id.ll_account).performClick();
        assertEquals("com.zenledor.android.mm.business.ui.activity.IncomeDetailActivity", next());

        // a forced update closed with "关闭" quits the app
        CommonConfig c = BusinessConstants.INSTANCE.getConfig();
        VersionConfig v = c.getVersion();
        // Copies every version field but sets the last argument to 1, making the update forced.
        BusinessConstants.INSTANCE.setConfig(new CommonConfig(c.getCommon(), c.getMarket(), c.getAdsense(), c.getExchange(), c.getOne(),
                c.getTiming(), c.getGoldTime(), new VersionConfig(v.getVersion(), v.getChannel(), v.getPackageSize(), v.getContent(), v.getDownloadUrl(), 1)));
        main.findViewById(R.id.tv_check_update).performClick();
        // tv_cancel is the dialog's close button, the one that quits the app for a forced update.
        Start.dialog(CheckUpdateDialog.class).findViewById(R.id.tv_cancel).performClick();
        assertTrue(main.isFinishing());
    }
}
