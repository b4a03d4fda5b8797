/*
 * Robolectric tests of MywalletActivity's summary and of paying the integrity margin and asking
 * for it back. Each test makes a user through payer or Flow.newUser and changes its server record
 * (pay password, balance, coupon, token) through Flow.server. It then opens the screens and checks
 * both the shown texts and Flow.server.wallet. Payments go through the pay-password dialog, which
 * typePayPassword fills key by key; WithdrawTest uses that helper too. setUp copies two config
 * values from the server into the app's preferences before any screen opens.
 */
package cn.pelveza.csps.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.MarginPaymentActivity;
import cn.pelveza.csps.activity.MemberloginActivity;
import cn.pelveza.csps.activity.MineActivity;
import cn.pelveza.csps.activity.MywalletActivity;
import cn.pelveza.csps.activity.set.ResetPayPwdActivity;
import cn.pelveza.csps.common.SharePreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet summary, and the integrity margin paid and asked back. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * payer sets this 6-digit password. Tests type it to pay, or type another value to get the
     * wrong-password toast.
     */
    private static final String PAY = "135790";

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
        // The server config values under keys 03033 and 02007 become the app's margin amount and
        // margin toggle, so both sides read the same settings.
        SharePreferenceUtil sp = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        sp.setMarginAmt(Flow.server.accounts.dicts.config.get("03033"));
        sp.setMarginToggle(Flow.server.accounts.dicts.config.get("02007"));
    }

    /** A signed-in user with a pay password (6 digits) and `money` in the wallet. */
    private int payer(String telephone, int type, double money) {
        Flow.newUser(telephone, type);
        JsonObject u = Flow.server.accounts.userByTelephone(telephone);
        // Without this property, the wallet is expected to open with the set-a-pay-password
        // dialog, as withoutPayPasswordWalletOffersToSetOne shows.
        u.addProperty("pay_password", PAY);
        Flow.server.wallet.credit(u.get("user_id").getAsInt(), money);
        return u.get("user_id").getAsInt();
    }

    /** Types the digits into the pay-password dialog's grid, key by key, and taps 确定. */
    static void typePayPassword(String digits) {
        // The dialog must already be open, because the helper acts on the latest alert dialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        View gv = d.findViewById(R.id.gv);
        Flow.click(gv);
        EditText input = null;
        // The loop keeps the last EditText among the grid's children. If there is none, input
        // stays null and dispatchKeyEvent throws.
        for (int i = 0; i < ((ViewGroup) gv).getChildCount(); i++) {
            if (((ViewGroup) gv).getChildAt(i) instanceof EditText) {
                input = (EditText) ((ViewGroup) gv).getChildAt(i);
            }
        }
        for (char c : digits.toCharArray()) {
            // Digit key codes run consecutively from KEYCODE_0, so '7' gives KEYCODE_0 + 7, which
            // is KEYCODE_7. Each digit is sent as a DOWN then an UP, like a key press.
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + c - '0'));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + c - '0'));
        }
        // The dialog's confirm button is BUTTON_NEGATIVE.
        Flow.click(d.getButton(AlertDialog.BUTTON_NEGATIVE));
    }

    static String dialogText() {
        // This reads the R.id.text view of the most recent dialog of any kind.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mineOpensWalletWithBalanceCardsAndCoupons() {
        int id = payer("13917000001", 1, 88.5);
        Flow.server.wallet.grantCoupon(id, 10);
        MineActivity mine = Flow.start(MineActivity.class, null);
        Flow.click(mine.findViewById(R.id.My_list_wallet));
        Activity wallet = Flow.next(mine);

        assertTrue(wallet instanceof MywalletActivity);
        // 88.5 shows with two decimals as 88.50, and opening the wallet leaves the server balance
        // unchanged.
        assertEquals("88.50", text(wallet, R.id.mywallet_accountbalance));
        assertEquals(88.5, Flow.server.wallet.balance(id), 0.001);
        // A 10 coupon shows as 可用￥10.0, and a user with no bank card shows 0张.
        assertEquals("可用￥10.0", text(wallet, R.id.tv_coupcons_num));
        assertEquals("0张", text(wallet, R.id.card_count));
    }

    @Test
    public void withoutPayPasswordWalletOffersToSetOne() {
        // Unlike payer, this sets no pay_password, so the wallet is expected to open with the
        // safety prompt.
        Flow.newUser("13917000002", 1);
        MywalletActivity wallet = Flow.start(MywalletActivity.class, null);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.my_list_wallet_anquantishi), dialogText());
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_positive_btn));
        // The target is read from the next started intent, without waiting for ResetPayPwdActivity
        // to open.
        assertEquals(ResetPayPwdActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void companyPaysMarginFromBalance() {
        // A company with 600 pays a 500 margin, which leaves 100.
        int id = payer("13917000003", 12, 600);
        MywalletActivity wallet = Flow.start(MywalletActivity.class, null);
        // The ask-back entry stays hidden until a margin has been paid.
        assertEquals(View.GONE, wallet.findViewById(R.id.ll_reback_margin).getVisibility());
        Flow.click(wallet.findViewById(R.id.ll_pay_margin));
        MarginPaymentActivity pay = (MarginPaymentActivity) Flow.next(wallet);
        assertEquals("500.0", text(pay, R.id.tv_real_pay));
        Flow.click(pay.findViewById(R.id.btn_pay));
        typePayPassword(PAY);

        assertEquals("余额付款成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // After payment the screen finishes with RESULT_OK. The server then holds 500 as margin
        // and 600 − 500 = 100 as balance.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(500, Flow.server.wallet.acct(id).margin, 0.001);
        assertEquals(100, Flow.server.wallet.balance(id), 0.001);
        // A new wallet is started to read the state after payment; it shows the ask-back entry and
        // 100.00.
        MywalletActivity back = Flow.start(MywalletActivity.class, null);
        assertEquals(View.VISIBLE, back.findViewById(R.id.ll_reback_margin).getVisibility());
        assertEquals("100.00", text(back, R.id.mywallet_accountbalance));
    }

    @Test
    public void marginWithWrongPasswordOrTooLittleMoneyIsRefused() {
        int id = payer("13917000004", 12, 300);
        MywalletActivity wallet = Flow.start(MywalletActivity.class, null);
        Flow.click(wallet.findViewById(R.id.ll_pay_margin));
        MarginPaymentActivity pay = (MarginPaymentActivity) Flow.next(wallet);
        // 300 is below the 500 margin, so the shortfall notice shows as soon as the screen opens.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_no_balance).getVisibility());
        Flow.click(pay.findViewById(R.id.cb_balance));
        Flow.click(pay.findViewById(R.id.btn_pay));
        // The wrong password is refused first, which shows the password is checked before the
        // balance; the right password then gets the shortfall toast.
        typePayPassword("111111");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        Flow.click(pay.findViewById(R.id.btn_pay));
        typePayPassword(PAY);

        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
        // Neither attempt moves any money: the margin stays 0 and the balance stays 300.
        assertEquals(0, Flow.server.wallet.acct(id).margin, 0.001);
        assertEquals(300, Flow.server.wallet.balance(id), 0.001);
    }

    @Test
    public void companyAsksMarginBack() {
        int id = payer("13917000005", 12, 500);
        JsonObject body = new JsonObject();
        body.addProperty("order_id", 1);
        body.addProperty("amount", "500");
        body.addProperty("pay_password", PAY);
        // Before the wallet opens, this body (order_id 1, amount "500", the pay password) is sent
        // through HttpUtil.connectSer to PanymentReleaThread.Url.
        cn.pelveza.csps.common.HttpUtil.connectSer(body.toString(), cn.pelveza.csps.model.thread.PanymentReleaThread.Url);
        MywalletActivity wallet = Flow.start(MywalletActivity.class, null);
        Flow.click(wallet.findViewById(R.id.ll_reback_margin));

        // The same wallet instance is expected to show the toast, empty the margin, show 500.00
        // and offer the pay entry again.
        assertEquals("申请退还诚信保证金成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Flow.server.wallet.acct(id).margin, 0.001);
        assertEquals("500.00", text(wallet, R.id.mywallet_accountbalance));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.ll_pay_margin).getVisibility());
    }

    @Test
    public void walletWithATokenTheServerNoLongerHoldsLogsTheUserOut() {
        int id = payer("13917000006", 1, 20);
        SharePreferenceUtil sp = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        // The current token and user id are saved in the preferences, like a remembered sign-in.
        sp.setToken(MyApplication.user.getToken());
        sp.setUser_id(id);
        // The server now holds a different token for this user, so the token the app sends no
        // longer matches.
        Flow.server.accounts.userById(id).addProperty("token", "another-device");
        MywalletActivity wallet = Flow.start(MywalletActivity.class, null);

        // Opening the wallet is expected to drop the signed-in user, clear the saved token to ""
        // and reset the user id to 0; going back then leads to MemberloginActivity.
        assertNull(MyApplication.user);
        assertEquals("", sp.getToken());
        assertEquals(0, sp.getUser_id());
        wallet.onBackPressed();
        assertEquals(MemberloginActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }
}
