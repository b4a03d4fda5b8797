/*
 * Tests the wallet's record screens: transaction list and detail, lottery records and prepaid
 * insurance records. paidAndWithdrew builds history by calling the server as the app does, with an
 * order paid from the balance and a withdrawal to a freshly sent card. Each screen is opened from
 * MywalletActivity through fromWallet. List contents are read with rows() and count(), which skip
 * the list header. filter() taps a tab and picks a popup row to narrow the list. setUp signs out,
 * so each test's Flow.newUser decides who is signed in.
 */
package cn.pelveza.csps.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.DrawrecordActivity;
import cn.pelveza.csps.activity.InsurancerecordsActivity;
import cn.pelveza.csps.activity.MywalletActivity;
import cn.pelveza.csps.activity.OrderDetailActivity;
import cn.pelveza.csps.activity.TransActivity;
import cn.pelveza.csps.activity.TransDetailActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.model.thread.PanymentThread;

import static cn.pelveza.csps.wallet.OrderPayTest.PAY;
import static cn.pelveza.csps.wallet.OrderPayTest.acceptedOrder;
import static cn.pelveza.csps.wallet.RechargeTest.sentCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transaction records and detail, lottery and insurance fund records. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    private static Activity fromWallet(int row) {
        // Starts the wallet, taps the given row and returns the activity that tap started.
        MywalletActivity wallet = Flow.start(MywalletActivity.class, null);
        Flow.click(wallet.findViewById(row));
        return Flow.next(wallet);
    }

    private static ListView rows(Activity a, int id) {
        ListView l = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        // populateItems lays out the rows so later getChildAt and performItemClick calls can reach
        // them.
        shadowOf(l).populateItems();
        return l;
    }

    private static int count(ListView l) {
        // Counting the wrapped adapter leaves the list header out.
        return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the filter tab `k` (0, 1) of a RadioViewGroup, then the popup's row `name`. */
    private static void filter(Activity a, int group, int k, String name) {
        // Tabs sit at even child indices, so tab k is child 2*k. The tap opens a PopupWindow, its
        // row containing `name` is clicked, and idling lets the filtered reload finish.
        Flow.click(((ViewGroup) a.findViewById(group)).getChildAt(2 * k));
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) p.getContentView().findViewById(R.id.listview)).clickFirstItemContainingText(name);
        Flow.idle();
    }

    /** A shipper who paid an 85 yuan order and withdrew 100, both through the server as the app does. */
    private static JsonObject paidAndWithdrew(String telephone, String driver) {
        // The shipper gets 300 and an 80-freight order, which comes to 85 with the unloading fee.
        JsonObject order = acceptedOrder(telephone, driver, 300, 80, 1);
        JsonObject pay = new JsonObject();
        pay.addProperty("order_id", order.get("order_id").getAsInt());
        pay.addProperty("amount", "85");
        pay.addProperty("pay_password", PAY);
        // The payment goes to PanymentThread's URL in the shipper's session, which acceptedOrder
        // leaves signed in.
        HttpUtil.connectSer(pay.toString(), PanymentThread.Url);
        // The card is only sent, not bound, and the withdrawal uses the last saved card, which is
        // this one.
        sentCard("6222020000008888", "102");
        JsonObject out = new JsonObject();
        out.addProperty("amount", "100");
        out.addProperty("pay_password", PAY);
        out.addProperty("bank_card_id", Flow.server.wallet.cards.get(Flow.server.wallet.cards.size() - 1).get("bank_card_id").getAsInt());
        // 300 - 85 - 100 = 115 remains.
        HttpUtil.connectSer(out.toString(), CommonUtil.URL_WALLET_WITHDRAWALS);
        return order;
    }

    @Test
    public void recordsListAndFilterByType() {
        paidAndWithdrew("13917006001", "13917006101");
        TransActivity a = (TransActivity) fromWallet(R.id.layout_my_walle_transactionrecord);
        // Two records, the payment and the withdrawal, with a total of 85 + 100 = 185.00.
        assertEquals(2, count(rows(a, R.id.listview_trans)));
        assertTrue(text(a, R.id.trans_tv_zong_num).contains("185.00"));
        // Filtering tab 0 to 提现 leaves only the 100 withdrawal.
        filter(a, R.id.radioViewGroup_trans, 0, "提现");

        assertEquals(1, count(rows(a, R.id.listview_trans)));
        assertTrue(text(a, R.id.trans_tv_zong_num).contains("100.00"));
        assertEquals(115, Flow.server.wallet.balance(MyApplication.user.getUser_id()), 0.001);
    }

    @Test
    public void recordDetailOpensThePaidOrder() {
        JsonObject order = paidAndWithdrew("13917006002", "13917006102");
        TransActivity a = (TransActivity) fromWallet(R.id.layout_my_walle_transactionrecord);
        // Position 0 is the header, so position 2 is the second record, the 85 payment.
        shadowOf(rows(a, R.id.listview_trans)).performItemClick(2);
        Activity d = Flow.next(a);

        assertTrue(d instanceof TransDetailActivity);
        assertEquals("支出", text(d, R.id.tv_trans_type));
        assertEquals("支付", text(d, R.id.tv_trans_into));
        assertEquals("85.0", text(d, R.id.tv_money));
        assertEquals("交易成功", text(d, R.id.tv_trans_state));
        Flow.click(d.findViewById(R.id.view_show_order_detail));
        // The detail links to the paid order, and the started intent carries its order_id as a
        // string.
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(order.get("order_id").getAsString(), i.getStringExtra("order_id"));
        assertEquals(1, order.get("pay_status").getAsInt());
    }

    @Test
    public void lotteryRecordsWithDrawsLeftAndPaging() {
        Flow.newUser("13917006003", 1);
        int id = MyApplication.user.getUser_id();
        // prizes = 2 is what the title shows as 中奖记录(2), apart from the 12 records added below.
        Flow.server.wallet.acct(id).prizes = 2;
        for (int k = 1; k <= 12; k++) {
            JsonObject w = new JsonObject();
            w.addProperty("user_id", id);
            w.addProperty("active_name", "春运抽奖");
            w.addProperty("prize_name", k + "元优惠券");
            w.addProperty("prize_time", "202401" + (10 + k) + "120000");
            Flow.server.wallet.lottery.add(w);
        }
        DrawrecordActivity a = (DrawrecordActivity) fromWallet(R.id.ll_zhongjiang_drawrecord);
        assertEquals("中奖记录(2)", text(a, R.id.com_title_text));
        ListView l = rows(a, R.id.drawrecord_listview);
        // 12 records are stored, but the first page shows 10.
        assertEquals(10, count(l));
        AbsListView.OnScrollListener scroll = shadowOf(l).getOnScrollListener();
        // The same paging as the coupon list: 7 + 5 = 12 puts the last row on screen, and the idle
        // state loads page two.
        scroll.onScroll(l, 7, 5, 12);
        scroll.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Flow.idle();

        ListView all = rows(a, R.id.drawrecord_listview);
        assertEquals(12, count(all));
        // Child 12 is the twelfth record after the header, the one added last.
        assertTrue(Flow.texts(all.getChildAt(12)).contains("12元优惠券"));
    }

    @Test
    public void insuranceRecordsFilteredByType() {
        Flow.newUser("13917006104", 2);
        int driver = MyApplication.user.getUser_id();
        Flow.newUser("13917006004", 1);
        JsonObject me = Flow.server.accounts.userByTelephone("13917006004");
        me.addProperty("insurance_signed", 1);
        // Insurance signed, with 10 prepaid to draw premiums from.
        me.addProperty("pre_insurance_amount", 10);
        for (int k = 0; k < 2; k++) {
            JsonObject o = new JsonObject();
            o.addProperty("name", "瓷器" + k);
            o.addProperty("carriage_user_id", driver);
            o.addProperty("freight", 100);
            o.addProperty("insurance", 3);
            o.addProperty("insured", 1);
            String res = HttpUtil.GetJson(CommonUtil.IP + "/biz/order/release", "post", o.toString());
            // Only the first of the two orders is cancelled, so one premium is given back.
            if (k == 0) {
                String id = com.google.gson.JsonParser.parseString(res).getAsJsonObject().get("order_id").getAsString();
                HttpUtil.GetJson(CommonUtil.IP + "/biz/order/cancel?order_id=" + id, "get", "");
            }
        }
        // two premiums of 3 taken from the prepaid 10, the cancelled order's given back
        MywalletActivity wallet = Flow.start(MywalletActivity.class, null);
        // 10 - 3 - 3 + 3 = 7.
        assertEquals("余额￥7.0", text(wallet, R.id.tv_pre_insurance_amount));
        Flow.click(wallet.findViewById(R.id.ll_Balanceof_thepremium));
        InsurancerecordsActivity a = (InsurancerecordsActivity) Flow.next(wallet);
        // Three records: two premiums and one refund.
        assertEquals(3, count(rows(a, R.id.Insurancerecords_listview)));
        filter(a, R.id.Insurancerecords_radioViewGroup, 0, "退回");

        ListView l = rows(a, R.id.Insurancerecords_listview);
        assertEquals(1, count(l));
        // The 退回 filter leaves the single refund row, showing +3.0, and the tab group stays
        // visible.
        assertTrue(Flow.texts(l.getChildAt(1)).containsAll(java.util.Arrays.asList("退回", "+3.0")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.Insurancerecords_radioViewGroup).getVisibility());
    }
}
