/*
 * Robolectric tests for the bank card screens. cards() creates and signs in a type 1 user and
 * gives it one card through RechargeTest.sentCard. It checks that the wallet counts that card,
 * opens the card list, and stores the user id in id, which the tests use to count this user's
 * cards in Flow.server.wallet.cards. The tests then drive the list, the delete confirmation, and
 * BankAddActivity with its bank and area popups and SMS dialog.
 */
package cn.pelveza.csps.wallet;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.BankAddActivity;
import cn.pelveza.csps.activity.BankcardActivity;
import cn.pelveza.csps.activity.MywalletActivity;

import static cn.pelveza.csps.wallet.RechargeTest.sentCard;
import static cn.pelveza.csps.wallet.WalletTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bank cards: the list, deleting one, adding one through the bank's binding. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    /**
     * The user id of the current test, set by cards() and read by the card-count filters.
     */
    private int id;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    private BankcardActivity cards(String telephone) {
        Flow.newUser(telephone, 1);
        id = Flow.server.accounts.userByTelephone(telephone).get("user_id").getAsInt();
        sentCard("6222020000005555", "102");
        MywalletActivity wallet = Flow.start(MywalletActivity.class, null);
        // The wallet must count the single card before the list is opened.
        assertEquals("1张", ((TextView) wallet.findViewById(R.id.card_count)).getText().toString());
        Flow.click(wallet.findViewById(R.id.layout_my_walle_bank_card));
        return (BankcardActivity) Flow.next(wallet);
    }

    private static ListView list(BankcardActivity a) {
        ListView l = a.findViewById(R.id.ab_list);
        // Lays out the adapter's rows as children, so getChildCount and getChildAt reflect the
        // data.
        shadowOf(l).populateItems();
        return l;
    }

    private static void type(BankAddActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the row showing `name` in a list of the latest popup. */
    private static void pick(int listId, String name) {
        PopupWindow p = popup();
        // Clicks the first row whose text contains name.
        shadowOf((ListView) p.getContentView().findViewById(listId)).clickFirstItemContainingText(name);
        // Runs the work the choice posts before the next step reads the screen.
        Flow.idle();
    }

    @Test
    public void walletListsCardsNotYetOpenForQuickPay() {
        BankcardActivity a = cards("13917003001");
        ListView l = list(a);

        assertEquals(1, l.getChildCount());
        // The row shows the holder's name and the last four digits of the card.
        assertTrue(Flow.texts(l.getChildAt(0)).containsAll(java.util.Arrays.asList("张三", "尾号5555")));
        // tv_pass_pay is visible, meaning the card is not yet open for quick pay.
        assertEquals(View.VISIBLE, l.getChildAt(0).findViewById(R.id.tv_pass_pay).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ab_add_lin).getVisibility());
    }

    @Test
    public void deletesCardAfterConfirm() {
        BankcardActivity a = cards("13917003002");
        Flow.click(list(a).getChildAt(0).findViewById(R.id.tv_revoke_btnlist));
        assertEquals("确定要删除银行卡?\n【6222020000005555】", dialogText());
        // The confirm dialog deletes from its negative button.
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_negative_btn));

        assertEquals("银行卡已删除", dialogText());
        assertEquals(0, list(a).getChildCount());
        // No card of this user is left on the server.
        assertEquals(0, Flow.server.wallet.cards.stream().filter(c -> c.get("user_id").getAsInt() == id).count());
    }

    @Test
    public void addsCardWhichTheBankLeavesUnbound() {
        BankcardActivity a = cards("13917003003");
        Flow.click(a.findViewById(R.id.ab_add_lin));
        BankAddActivity add = (BankAddActivity) Flow.next(a);
        type(add, R.id.aac_name_edit, "李四");
        type(add, R.id.aac_no_edit, "6013820000006666");
        Flow.click(add.findViewById(R.id.aac_bank_lin));
        pick(R.id.listview, "中国银行");
        Flow.click(add.findViewById(R.id.ll_card_areid));
        pick(R.id.lv_pro, "江西省");
        pick(R.id.lv_city, "南昌市");
        // Province and city are joined without a separator.
        Flow.click(popup().getContentView().findViewById(R.id.pickcityconfirm));
        assertEquals("江西省南昌市", ((TextView) add.findViewById(R.id.tv_card_areid)).getText().toString());
        type(add, R.id.id_card_edit, "360102199002023456");
        type(add, R.id.card_telephone_edit, "13917003003");
        Flow.click(add.findViewById(R.id.aac_bind_btn));
        AlertDialog sms = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) sms.findViewById(R.id.ed_digiong)).setText("654321");
        // The SMS code is submitted from the negative button.
        Flow.click(sms.getButton(AlertDialog.BUTTON_NEGATIVE));

        assertEquals("银行卡已保存，快捷支付通道未开通（测试环境），暂不能开通快捷支付", dialogText());
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_positive_btn));
        assertTrue(add.isFinishing());
        // The result is handed back by hand: the intent the list started for result and add's
        // result code go to the card list, which then reloads.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), null);
        Flow.idle();
        assertEquals(2, list(a).getChildCount());
        JsonObject card = Flow.server.wallet.cards.get(Flow.server.wallet.cards.size() - 1);
        assertEquals("6013820000006666", card.get("card_no").getAsString());
        assertEquals("中国银行", card.get("bank").getAsString());
        // Saved with binding_status 0, which leaves the card unbound.
        assertEquals(0, card.get("binding_status").getAsInt());
    }

    @Test
    public void addWithoutBankOrWithShortIdNumberIsRefused() {
        BankcardActivity a = cards("13917003004");
        Flow.click(a.findViewById(R.id.ab_add_lin));
        BankAddActivity add = (BankAddActivity) Flow.next(a);
        type(add, R.id.aac_name_edit, "李四");
        type(add, R.id.aac_no_edit, "6013820000007777");
        // No bank has been chosen yet, so this is refused first.
        Flow.click(add.findViewById(R.id.aac_bind_btn));
        assertEquals("请选择所属银行", dialogText());

        Flow.click(add.findViewById(R.id.aac_bank_lin));
        pick(R.id.listview, "招商银行");
        Flow.click(add.findViewById(R.id.ll_card_areid));
        pick(R.id.lv_pro, "北京市");
        pick(R.id.lv_city, "北京市");
        Flow.click(popup().getContentView().findViewById(R.id.pickcityconfirm));
        // Ten digits, too short for an id number.
        type(add, R.id.id_card_edit, "3601021990");
        Flow.click(add.findViewById(R.id.aac_bind_btn));
        assertEquals("请输入正确的身份证号码", dialogText());
        // Only the card from cards() remains on the server.
        assertEquals(1, Flow.server.wallet.cards.stream().filter(c -> c.get("user_id").getAsInt() == id).count());
    }
}
