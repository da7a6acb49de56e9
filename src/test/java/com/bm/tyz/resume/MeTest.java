/*
 * Drives sign-in and sign-out of the resume app from a main screen built by Resume.main with no
 * user. Each result is checked in two places that must agree: the serialized UserEntity under
 * key_resume_user_obj in the tyz_pref preferences, and the in-memory user of
 * ResumeConstants.INSTANCE. Sign-in succeeds only when Resume.weChatInstalled has put the WeChat
 * package on the device before the tap. The Me tab is tab index 2.
 */
package com.bm.tyz.resume;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.common.async.io.ObjectUtil;
import com.zenledor.mm.resume.activity.AboutActivity;
import com.zenledor.mm.resume.activity.FeedbackActivity;
import com.zenledor.mm.resume.activity.LoginActivity;
import com.zenledor.mm.resume.activity.MainActivity;
import com.zenledor.mm.resume.core.ResumeConstants;
import com.zenledor.mm.resume.entities.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** WeChat login (login screen and the Me tab) and logout; feedback and about. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeTest {

    /**
     * Casts the found view to TextView, so an id naming another kind of view fails with
     * ClassCastException.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void loginScreenSignsInWithWeChat() throws Exception {
        // Must run before the main screen is built and the tap, so the login code finds the
        // package; withoutWeChatNoUserIsSaved is the same path without this call.
        Resume.weChatInstalled();
        MainActivity main = Resume.main(null).get();
        // With no saved user, the main screen asks for the login screen at launch, and follow
        // starts that request.
        LoginActivity login = (LoginActivity) Resume.follow(main);
        StandIn.shoot(login.getWindow(), "resume_login");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(login.isFinishing());
        // Reads the user back the way it was stored, by deserializing the preference string into a
        // UserEntity.
        UserEntity saved = (UserEntity) ObjectUtil.INSTANCE.string2Object(Resume.prefs().getString("key_resume_user_obj", ""));
        assertTrue(saved.getName().startsWith("微信用户"));
        // The in-memory name must equal the saved one, so both copies come from the same sign-in.
        assertEquals(saved.getName(), ResumeConstants.INSTANCE.getUserInfo().getName());
    }

    @Test
    public void withoutWeChatNoUserIsSaved() throws Exception {
        MainActivity main = Resume.main(null).get();
        LoginActivity login = (LoginActivity) Resume.follow(main);
        login.findViewById(R.id.tv_login).performClick();
        // Resume.toast idles the looper first, so the toast posted by the tap is already shown; it
        // says WeChat is not installed.
        assertEquals("设备未安装微信", Resume.toast());
        assertFalse(login.isFinishing());
        assertEquals("", Resume.prefs().getString("key_resume_user_obj", ""));
    }

    @Test
    public void meTabLogsInThenOut() throws Exception {
        Resume.weChatInstalled();
        MainActivity main = Resume.main(null).get();
        // Tab index 2 is the Me tab, which shows the guest name 游客 while no user is set.
        Resume.tab(main, 2);
        assertEquals("游客", text(main, R.id.tv_name));
        // Sign-in from the Me tab happens in place: no login screen is followed, yet the name
        // takes the WeChat-user prefix and the logout entry appears.
        main.findViewById(R.id.rl_login).performClick();
        assertTrue(text(main, R.id.tv_name).startsWith("微信用户"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_logout).getVisibility());
        StandIn.shoot(main.getWindow(), "resume_me_logged_in");

        main.findViewById(R.id.tv_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Tapping tv_cancel in this confirmation dialog is what the three asserts below check as a
        // completed logout.
        confirm.findViewById(R.id.tv_cancel).performClick();
        assertNull(ResumeConstants.INSTANCE.getUserInfo());
        // The default "x" tells a removed key, which would return "x", from one overwritten with
        // "": logout leaves the key set to an empty string.
        assertEquals("", Resume.prefs().getString("key_resume_user_obj", "x"));
        assertEquals("游客", text(main, R.id.tv_name));
    }

    @Test
    public void feedbackAndAbout() throws Exception {
        MainActivity main = Resume.main(null).get();
        Resume.tab(main, 2);
        main.findViewById(R.id.tv_feedback).performClick();
        FeedbackActivity feedback = (FeedbackActivity) Resume.follow(main);
        // Submitting with nothing typed still shows the success toast and closes the feedback
        // screen.
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("提交成功", Resume.toast());
        assertTrue(feedback.isFinishing());

        // The about entry is tapped on the main screen after feedback finished; follow then starts
        // the screen it requested.
        main.findViewById(R.id.tv_about).performClick();
        AboutActivity about = (AboutActivity) Resume.follow(main);
        assertEquals("淘易赚", ((TextView) about.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        StandIn.shoot(about.getWindow(), "resume_about");
    }
}
