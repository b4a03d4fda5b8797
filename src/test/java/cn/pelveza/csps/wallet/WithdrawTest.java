/*
 * Robolectric tests of withdrawing wallet money to a bank card. withdraw creates a signed-in user
 * with a pay password and credits the given money. It then adds two cards through
 * RechargeTest.sentCard and opens WithdrawMoneyActivity from the wallet. The password dialog is
 * filled by WalletTest.typePayPassword. records reads the user's entries back from
 * Flow.server.wallet.history to check what was withdrawn.
 */
package cn.pelveza.csps.wallet;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.MywalletActivity;
import cn.pelveza.csps.activity.WithdrawMoneyActivity;

import static cn.pelveza.csps.wallet.RechargeTest.sentCard;
import static cn.pelveza.csps.wallet.WalletTest.typePayPassword;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Withdrawal to a bank card with the pay password. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    private static final String PAY = "802468";
    /**
     * withdraw sets this field, and the tests use it to read the user's balance and records on the
     * server.
     */
    private int id;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    private WithdrawMoneyActivity withdraw(String telephone, double money) {
        Flow.newUser(telephone, 1);
        JsonObject u = Flow.server.accounts.userByTelephone(telephone);
        u.addProperty("pay_password", PAY);
        id = u.get("user_id").getAsInt();
        Flow.server.wallet.credit(id, money);
        // The cards are added in this order. A test that picks list child 1 expects the second
        // card.
        sentCard("6222020000003333", "102");
        sentCard("6228480000004444", "103");
        MywalletActivity wallet = Flow.start(MywalletActivity.class, null);
        Flow.click(wallet.findViewById(R.id.layout_my_wallewi_thdrawals));
        return (WithdrawMoneyActivity) Flow.next(wallet);
    }

    private static void amount(WithdrawMoneyActivity w, String money) {
        ((EditText) w.findViewById(R.id.et_input_money)).setText(money);
    }

    @Test
    public void withdrawsToThePickedCard() {
        WithdrawMoneyActivity w = withdraw("13917002001", 300);
        ListView cards = w.findViewById(R.id.lv_bank_cards);
        // The shadow lays out the adapter's rows as children so that getChildAt can reach them;
        // without it the list has no children.
        shadowOf(cards).populateItems();
        Flow.click(cards.getChildAt(1));
        amount(w, "120");
        Flow.click(w.findViewById(R.id.btn_withdraw));
        typePayPassword(PAY);

        // Taking 120 from 300 leaves 180, which the screen shows as 180.00元 and the server holds.
        assertEquals("申请提现成功,资金将分成1笔入账", ShadowToast.getTextOfLatestToast());
        assertEquals("180.00元", ((TextView) w.findViewById(R.id.tv_card_balance)).getText().toString());
        assertEquals(180, Flow.server.wallet.balance(id), 0.001);
        List<JsonObject> mine = records(id);
        // Index 0 is the newest record: the withdrawal to the second card, for 120.
        assertEquals("6228480000004444", mine.get(0).get("card_no").getAsString());
        assertEquals(120, mine.get(0).get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void emptyAmountTooMuchOrWrongPasswordIsRefused() {
        WithdrawMoneyActivity w = withdraw("13917002002", 50);
        Flow.click(w.findViewById(R.id.btn_withdraw));
        // An empty amount is refused before the password dialog opens.
        assertEquals("输入金额不允许为空!", ShadowToast.getTextOfLatestToast());

        amount(w, "50.01");
        Flow.click(w.findViewById(R.id.btn_withdraw));
        // 50.01 is one cent above the 50 balance, so it is refused.
        assertEquals("账户余额不足,无法提现!", ShadowToast.getTextOfLatestToast());

        // tv_allmoney fills in the whole balance as 50.00, which passes the amount check. The
        // wrong password is then refused and the balance stays at 50.
        Flow.click(w.findViewById(R.id.tv_allmoney));
        assertEquals("50.00", ((EditText) w.findViewById(R.id.et_input_money)).getText().toString());
        Flow.click(w.findViewById(R.id.btn_withdraw));
        typePayPassword("000000");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(50, Flow.server.wallet.balance(id), 0.001);
    }

    /** The user's wallet records, newest first. */
    static List<JsonObject> records(int userId) {
        List<JsonObject> l = new java.util.ArrayList<>();
        for (JsonObject h : Flow.server.wallet.history) {
            if (h.get("user_id").getAsInt() == userId) {
                // Each match is inserted at index 0, which reverses the history order: the user's
                // entries A, B, C give C, B, A.
                l.add(0, h);
            }
        }
        return l;
    }
}
