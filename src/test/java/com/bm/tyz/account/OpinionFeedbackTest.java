/*
 * Fills the feedback form and checks that a submit stores message and phone in the account record
 * and closes the screen. It also checks that each form limit stops a submit with its own toast.
 * The checks come in the order content, content length, contact, contact length.
 */
package com.bm.tyz.account;

import android.view.View;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.google.gson.JsonObject;
import com.zenledor.android.mm.business.ui.activity.OpinionFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** feedback with a contact is kept on the server; the form's limits hold a submit back. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OpinionFeedbackTest {

    @Test
    public void feedbackIsStored() throws Exception {
        Account.signUp();
        OpinionFeedbackActivity screen = Account.open("/business/OpinionFeedbackActivity");
        View root = screen.getWindow().getDecorView();
        Account.type(root, R.id.et_opinion_feedback, "任务太少了");
        Account.type(root, R.id.et_phone_feedback, "13800138000");
        StandIn.shoot(screen.getWindow(), "opinion_feedback");
        Account.tapFor(screen.findViewById(R.id.bt_commit), "感谢您的反馈~");
        // A successful submit finishes the screen.
        assertTrue(screen.isFinishing());
        JsonObject stored = Account.user().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("任务太少了", stored.get("message").getAsString());
        assertEquals("13800138000", stored.get("phone").getAsString());
    }

    @Test
    public void contentAndContactMustBeWithinTheirLimits() throws Exception {
        Account.signUp();
        OpinionFeedbackActivity screen = Account.open("/business/OpinionFeedbackActivity");
        View root = screen.getWindow().getDecorView();
        View commit = screen.findViewById(R.id.bt_commit);
        // With nothing entered, the empty-content check answers first.
        Account.tapFor(commit, "请输入内容");
        // The content limit is 300 characters, so 301 copies of one character are refused.
        Account.type(root, R.id.et_opinion_feedback, new String(new char[301]).replace('\0', '好'));
        Account.tapFor(commit, "反馈内容过长");
        // Exactly 300 characters passes the content checks and moves the refusal on to the missing
        // contact.
        Account.type(root, R.id.et_opinion_feedback, new String(new char[300]).replace('\0', '好'));
        Account.tapFor(commit, "请输入联系方式");
        // 17 digits are over the contact limit.
        Account.type(root, R.id.et_phone_feedback, "12345678901234567");
        Account.tapFor(commit, "联系方式过长");
        assertFalse(screen.isFinishing());
        // None of the refused submits stored any feedback on the account.
        assertFalse(Account.user().has("feedback"));
    }
}
