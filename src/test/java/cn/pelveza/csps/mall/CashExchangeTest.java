/*
 * Robolectric tests of the points-to-cash screen. Points are set directly on the server account.
 * Each test types an amount and checks the cash preview, whether the exchange button is enabled,
 * and the server's points and balance. The preview is points divided by 100 to two decimals, so
 * 300 shows 3.00 and 99 shows 0.99.
 */
package cn.pelveza.csps.mall;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CashexchangeActivity;
import cn.pelveza.csps.activity.MallActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Points to cash (现金兑换), from the mall. */
@RunWith(RobolectricTestRunner.class)
public class CashExchangeTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    @Test
    public void pointsAreExchangedIntoTheWalletBalance() {
        int id = Flow.newUser("13918004001", 1).getUser_id();
        // Sets 1000 points on the server, which the screen shows as the amount held.
        Flow.server.wallet.acct(id).integral = 1000;
        MallActivity mall = Flow.start(MallActivity.class, null);
        Flow.click(mall.findViewById(R.id.ll_mallreceiving_cashexchange));
        CashexchangeActivity cash = (CashexchangeActivity) Flow.next(mall);
        assertEquals("1000", text(cash, R.id.cashexchange_tv_num));

        ((EditText) cash.findViewById(R.id.cashexchange_ed_jifenum)).setText("300");
        assertEquals("3.00", text(cash, R.id.cashexchange_tv_price));
        assertTrue(cash.findViewById(R.id.cashexchange_bt_ecchange).isEnabled());
        Flow.click(cash.findViewById(R.id.cashexchange_bt_ecchange));

        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cash.isFinishing());
        // 1000 − 300 leaves 700 points, and the wallet balance rises by 3.00.
        assertEquals(700, Flow.server.wallet.acct(id).integral);
        assertEquals(3.0, Flow.server.wallet.balance(id), 0.001);
    }

    @Test
    public void theAmountMustBeFromTheMinimumToThePointsHeld() {
        int id = Flow.newUser("13918004002", 1).getUser_id();
        CashexchangeActivity cash = Flow.start(CashexchangeActivity.class, null);
        assertEquals("1.使用积分兑换现金时，积分必须大于100， 才能兑换现金；", text(cash, R.id.cashexchange_tv_convert_cash_minimum));
        EditText points = cash.findViewById(R.id.cashexchange_ed_jifenum);

        // This user holds 100 points, as the unchanged total at the end shows, so the amounts
        // tried sit around that figure.
        points.setText("99");
        assertEquals("0.99", text(cash, R.id.cashexchange_tv_price));
        assertFalse(cash.findViewById(R.id.cashexchange_bt_ecchange).isEnabled());
        points.setText("101");
        // 101 is more than the 100 held, so the button stays disabled.
        assertFalse(cash.findViewById(R.id.cashexchange_bt_ecchange).isEnabled());
        points.setText("100");
        // 100 equals the amount held and is accepted, so the button is enabled.
        assertTrue(cash.findViewById(R.id.cashexchange_bt_ecchange).isEnabled());
        // An empty field previews 0.00 and disables the button.
        points.setText("");
        assertEquals("0.00", text(cash, R.id.cashexchange_tv_price));
        assertFalse(cash.findViewById(R.id.cashexchange_bt_ecchange).isEnabled());
        assertEquals(100, Flow.server.wallet.acct(id).integral);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
