/*
 * Tests coin-to-cash exchange end to end. The account record, read through Account.user(), and the
 * app's local coin balance in BusinessConstants are seeded separately. The exchange screen is
 * reached from the withdraw screen, and each button's enabled state and label are checked against
 * what the coins cover. The first test follows a successful exchange through the server record,
 * the income list and the local balance. The second makes the two balances disagree, so only the
 * server can refuse.
 */
package com.bm.tyz.account;

import android.widget.TextView;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.zenledor.android.mm.business.core.BusinessConstants;
import com.zenledor.android.mm.business.ui.activity.CoinExchangeActivity;
import com.zenledor.android.mm.business.widgets.dialogs.ExchangeSuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** coins buy 2, 5 or 10 yuan at the config's rate (10000 coins a yuan); the server holds the coin count. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoinExchangeTest {

    private static TextView button(CoinExchangeActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void coinsAreExchangedAtTheConfigRate() throws Exception {
        Account.signUp();
        // The account holds 60000 coins. At 10000 coins a yuan that covers 5 yuan (50000 coins)
        // but not 10 yuan (100000 coins).
        Account.update("{gold: 60000, balance: 0.5}");
        // The local count is set to match the server's, so the client's button states agree with
        // what the server will allow.
        BusinessConstants.INSTANCE.setSCurrentCoinBalance(60000);
        // The exchange screen is entered through the withdraw screen's exchange link, and
        // Account.started then picks up the activity that click started.
        Account.open("/business/WithdrawActivity").findViewById(R.id.tv_exchange_money).performClick();
        CoinExchangeActivity screen = Account.started("/business/CoinExchangeActivity");
        assertTrue(button(screen, R.id.tv_exchange_5).isEnabled());
        assertEquals("金币不足", button(screen, R.id.tv_exchange_10).getText().toString());
        assertFalse(button(screen, R.id.tv_exchange_10).isEnabled());
        StandIn.shoot(screen.getWindow(), "coin_exchange");

        button(screen, R.id.tv_exchange_5).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExchangeSuccessDialog);
        // 60000 - 50000 leaves 10000 coins.
        assertEquals(10000, Account.user().get("gold").getAsInt());
        // The money balance goes from 0.5 to 0.5 + 5 = 5.5.
        assertEquals(5.5, Account.user().get("balance").getAsDouble(), 0.001);
        assertEquals("金币兑换", Account.user().getAsJsonArray("incomes").get(0).getAsJsonObject().get("incomeName").getAsString());
        assertEquals(10000, BusinessConstants.INSTANCE.getSCurrentCoinBalance());
        // The 10000 coins left are below the 20000 that 2 yuan needs, so the smallest button is
        // now disabled as well.
        assertFalse(button(screen, R.id.tv_exchange_2).isEnabled());
    }

    @Test
    public void theServerRefusesWhatItsCoinsDoNotCover() throws Exception {
        Account.signUp();
        // The server has only 15000 coins, less than the 20000 that 2 yuan costs.
        Account.update("{gold: 15000}");
        // The app believes it has 60000, so the 2 yuan button is enabled on the client and the
        // refusal can only come from the server.
        BusinessConstants.INSTANCE.setSCurrentCoinBalance(60000);
        CoinExchangeActivity screen = Account.open("/business/CoinExchangeActivity");
        Account.tapFor(button(screen, R.id.tv_exchange_2), "金币不足");
        assertEquals(15000, Account.user().get("gold").getAsInt());
        // A refused exchange leaves the local count as it was, just as the server's stays at
        // 15000.
        assertEquals(60000, BusinessConstants.INSTANCE.getSCurrentCoinBalance());
    }
}
