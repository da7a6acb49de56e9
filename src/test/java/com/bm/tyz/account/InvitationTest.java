/*
 * Gives the user one apprentice and a dividend income, then checks the invitation screen's count
 * and incomes. It also checks the WeChat and Moments shares, the QR save, and that tapping the
 * code copies it. shared reads the log lines written under the tag ShareAction. A share counts
 * only when its line names the QR image path.
 */
package com.bm.tyz.account;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.mm.business.core.BusinessConstants;
import com.zenledor.android.mm.business.ui.activity.InvitationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** the invitation income from the server, the QR image shared to WeChat and Moments or saved, the code copied. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InvitationTest {

    private static boolean shared(String platform) {
        // The space after the platform name keeps "WEIXIN" from matching a "WEIXIN_CIRCLE" line.
        return ShadowLog.getLogsForTag("ShareAction").stream().anyMatch(log -> log.msg.startsWith("share to " + platform + " ")
                && log.msg.contains(BusinessConstants.INSTANCE.getSMyQrCodeImagePath()));
    }

    @Test
    public void incomeIsShownAndTheQrCodeIsSharedSavedAndCopied() throws Exception {
        Account.signUp();
        String code = Account.user().get("inviteCode").getAsString();
        // The apprentice's masterIncome of 2.5 is expected as the invitation income, formatted to
        // two decimals as "2.50".
        Account.another("{masterId: '" + code + "', masterIncome: 2.5, nickname: '徒弟甲'}");
        // The user's own masterIncome of 1.2 is expected as the dividend income, "1.20".
        Account.update("{masterIncome: 1.2}");
        InvitationActivity screen = Account.open("/business/InvitationActivity");
        TextView count = screen.findViewById(R.id.tv_apprentice_count);
        StandIn.waitFor(() -> count.getText().toString().equals("1"));
        assertEquals("2.50", ((TextView) screen.findViewById(R.id.tv_invitation_income)).getText().toString());
        assertEquals("1.20", ((TextView) screen.findViewById(R.id.tv_dividend_income)).getText().toString());
        StandIn.shoot(screen.getWindow(), "invitation");

        screen.findViewById(R.id.tv_wechat_invitation).performClick();
        StandIn.waitFor(() -> shared("WEIXIN"));
        // The QR image must already be written to the shared path, so the file there has to be
        // non-empty.
        assertTrue(new File(BusinessConstants.INSTANCE.getSMyQrCodeImagePath()).length() > 0);
        screen.findViewById(R.id.tv_moments_invitation).performClick();
        StandIn.waitFor(() -> shared("WEIXIN_CIRCLE"));
        Account.tapFor(screen.findViewById(R.id.tv_qr_code_invitation), screen.getString(R.string.save_qr_code_success));

        Account.tapFor(screen.findViewById(R.id.tv_my_invitation_code), screen.getString(R.string.copy_success));
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the invite code read from the account record at the
        // start.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
