/*
 * Tests the resume main screen as reached through Resume.startFromSplash, where the protocol was
 * never accepted, so a ProtocolDialog shows over it. Accepting stores "1" under protocol_display
 * and leaves the tab fragments, which are looked up by tag. Refusing finishes the main screen and
 * leaves the preference unset. Tab indexes 1 and 2 show SquareFragment and MeFragment, with
 * HomeFragment visible first.
 */
package com.bm.tyz.resume;

import android.app.Dialog;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.mm.resume.activity.LoginActivity;
import com.zenledor.mm.resume.activity.MainActivity;
import com.zenledor.mm.resume.view.ProtocolDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the resume app's main screen as the splash opens it. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ResumeMainTest {

    @Test
    public void protocolLoginGateTabsAndDoubleBack() throws Exception {
        MainActivity main = Resume.startFromSplash();
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(protocol instanceof ProtocolDialog);
        StandIn.shoot(protocol.getWindow(), "resume_protocol");
        // no saved user: the login screen opens over the tabs
        assertEquals(LoginActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        protocol.findViewById(R.id.tv_ok).performClick();
        // OK writes "1", the same value that Resume.main presets so the dialog is skipped.
        assertEquals("1", Resume.prefs().getString("protocol_display", ""));
        // Lets posted work on the looper run before fragment visibility is checked.
        StandIn.waitFor(() -> true);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());

        Resume.tab(main, 1);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("SquareFragment").isVisible());
        // Switching tabs also hides the fragment shown before.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());
        Resume.tab(main, 2);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MeFragment").isVisible());
        StandIn.shoot(main.getWindow(), "resume_main_me");

        // The first back press only warns with a toast; the second, made right after it, finishes
        // the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", Resume.toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusingTheProtocolCloses() throws Exception {
        MainActivity main = Resume.startFromSplash();
        // The latest dialog is the protocol one, and tv_cancel refuses it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(main.isFinishing());
        // The "" default coming back shows the key was never written.
        assertEquals("", Resume.prefs().getString("protocol_display", ""));
    }
}
