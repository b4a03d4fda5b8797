/*
 * Drives the line company's order screen through Robolectric against the test server object held
 * by Flow. Each case is set up with LinePublishedTest's helpers: company creates the carrier and
 * its line, order places a shipper's order on it, and as and take switch the signed-in user. Each
 * test then taps the screen's row buttons and dialogs. It checks both the shown texts and the
 * server's order object, whose status field goes from 1 while waiting to 2 once taken and 3 once
 * cancelled. The helpers sign users in through the static MyApplication.user, so every test starts
 * with it cleared.
 */
package cn.pelveza.csps.cargo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CargoReceiveActivity;
import cn.pelveza.csps.activity.MineActivity;
import cn.pelveza.csps.activity.QrcodeActivity;
import cn.pelveza.csps.activity.ReceiveOrderActivity;
import cn.pelveza.csps.activity.TOPanymentActivity;
import cn.pelveza.csps.common.SharePreferenceUtil;

import static cn.pelveza.csps.cargo.LinePublishedTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 我承运的专线订单 (CargoReceiveActivity): the line company's side of line orders. */
@RunWith(RobolectricTestRunner.class)
public class LineCarriedTest {

    /**
     * Kept as a field so a single test can switch the service fee check off again after setUp
     * turned it on.
     */
    private SharePreferenceUtil prefs;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // order() compares the requested phone with this static user to decide whether to sign in,
        // so clearing it makes each test sign in afresh.
        MyApplication.user = null;
        // as the start leaves them from config 03014 (service fee check) and 03031 (QR pay)
        prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        prefs.setServicechargeswitch(1);
        prefs.setZXQrPay(1);
    }

    @Test
    public void orderIsTakenWithTwoCarsSentToFetchIt() {
        JsonObject line = company("13915000011");
        JsonObject o = order("13915000111", line, 1, "电脑配件");
        // order() left the shipper signed in, so the screen has to be opened as the company.
        as("13915000011");
        MineActivity mine = Flow.start(MineActivity.class, null);
        Flow.click(mine.findViewById(R.id.My_Supply_of_goods));
        // The My_Supply_of_goods entry of the mine screen must lead to the carrier's list, not the
        // shipper's.
        Activity a = Flow.next(mine);
        assertTrue(a instanceof CargoReceiveActivity);
        assertEquals("共1票", shown(a, R.id.tv_record_count));
        View r = first(a);
        assertEquals("待接单", text(r, R.id.status));

        // Taking a waiting order opens a dialog for the number of cars to send. It starts at one
        // car, since confirming it untouched records 1 in the last test. One tap on the plus
        // therefore makes two, shown as a 100元 total and stored as dispatch_amount 100.00.
        Flow.click(r.findViewById(R.id.accept));
        Dialog d = ShadowDialog.getLatestDialog();
        Flow.click(d.findViewById(R.id.tv_malldate_jia));
        assertEquals("100元", ((TextView) d.findViewById(R.id.tv_dispatch_total_amount)).getText().toString());
        Flow.click(d.findViewById(R.id.btn_request_for_order_queren));

        assertEquals("操作成功", dialogText());
        // Status 2 is the taken but unpaid state, which the row then shows as 待支付.
        assertEquals(2, o.get("status").getAsInt());
        assertEquals("2", o.get("dispatch_num").getAsString());
        assertEquals("100.00", o.get("dispatch_amount").getAsString());
        assertEquals("待支付", text(first(a), R.id.status));
    }

    @Test
    public void takeBeyondTheFreeOnesAsksToAcceptTheFee() {
        JsonObject line = company("13915000012");
        // Three orders taken through the API first use up the month's free takes, so the fourth
        // order below triggers the fee prompt.
        for (int i = 0; i < 3; i++) {
            take("13915000012", order("13915000112", line, 1, "茶叶" + i));
        }
        JsonObject o = order("13915000112", line, 1, "瓷器");
        as("13915000012");
        CargoReceiveActivity a = Flow.start(CargoReceiveActivity.class, null);
        Flow.click(first(a).findViewById(R.id.accept));
        Dialog d = ShadowDialog.getLatestDialog();
        // radiobtn_no sends no cars, which is why dispatch_num ends as 0.
        Flow.click(d.findViewById(R.id.radiobtn_no));
        Flow.click(d.findViewById(R.id.btn_request_for_order_queren));

        // The order is not taken until this tip is confirmed; its 4.00 is 1.00% of the 400
        // freight.
        View tip = popup().getContentView();
        assertEquals("本月免费接单次数已用完，接单将收取服务费4.00元（运费的1.00%）", text(tip, R.id.tv_request_for_order_tishiyu));
        assertEquals(1, o.get("status").getAsInt());
        Flow.click(tip.findViewById(R.id.btn_request_for_order_queren));
        assertEquals(2, o.get("status").getAsInt());
        assertEquals("0", o.get("dispatch_num").getAsString());
    }

    @Test
    public void withTheFeeCheckOffTheOrderIsTakenAtOnce() {
        // With the check off, the tap takes the order directly without the car dialog.
        prefs.setServicechargeswitch(0);
        JsonObject line = company("13915000013");
        // Pay type 3 here; the test expects the order to go straight to status 5, not the 2 seen
        // with pay type 1.
        JsonObject o = order("13915000113", line, 3, "布匹");
        as("13915000013");
        CargoReceiveActivity a = Flow.start(CargoReceiveActivity.class, null);
        Flow.click(first(a).findViewById(R.id.accept));

        assertEquals("操作成功", dialogText());
        assertEquals(5, o.get("status").getAsInt());
        assertEquals("0", o.get("dispatch_num").getAsString());
    }

    @Test
    public void shippersCancelRequestIsAgreedTo() {
        JsonObject line = company("13915000014");
        JsonObject o = order("13915000114", line, 1, "家具");
        take("13915000014", o);
        // The cancel request comes from the shipper, so the shipper must be signed in for the
        // call; an empty reply means success.
        as("13915000114");
        assertEquals("", api("/biz/logisticsline/order/cancel?cancel_reason=ok&order_id=" + o.get("order_id"), "get", null));
        as("13915000014");
        CargoReceiveActivity a = Flow.start(CargoReceiveActivity.class, null);
        View r = first(a);
        assertEquals("取消中", text(r, R.id.status));
        // On a 取消中 row, the accept button asks to agree to the cancellation instead of taking the
        // order. pop_negative_btn is the button that agrees.
        Flow.click(r.findViewById(R.id.accept));
        assertEquals("对方申请取消订单，确认同意取消吗？", dialogText());
        tapDialog(R.id.pop_negative_btn);

        assertEquals(3, o.get("status").getAsInt());
        assertEquals("已取消", text(first(a), R.id.status));
    }

    @Test
    public void cashOnDeliveryOrderIsSignedThenPaidByQrCode() {
        JsonObject line = company("13915000015");
        JsonObject o = order("13915000115", line, 2, "水泥");
        // take() leaves the company signed in, so no as() is needed before opening its screen.
        take("13915000015", o);
        CargoReceiveActivity a = Flow.start(CargoReceiveActivity.class, null);
        // Signing a cash-on-delivery order (pay type 2) keeps status 2, because payment is still
        // to come by QR code.
        Flow.click(first(a).findViewById(R.id.order_sign));
        tapDialog(R.id.pop_negative_btn);
        assertEquals(2, o.get("status").getAsInt());

        Flow.click(first(a).findViewById(R.id.accept));
        Intent qr = shadowOf(a).getNextStartedActivity();
        assertEquals(QrcodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(o.get("order_no").getAsString(), qr.getStringExtra("order_no"));
        // The QR payment request must be the last call the app made to the server.
        assertTrue(Flow.server.log.get(Flow.server.log.size() - 1).startsWith("POST /fund/wallet/payByQRCode"));
    }

    @Test
    public void withGoodsMoneyToCollectPayGoesToThePaymentScreen() {
        JsonObject line = company("13915000016");
        // 300 of goods money to collect. The confirm call below runs while the company is still
        // signed in from take().
        JsonObject o = order("13915000116", line, 2, "水果", 300);
        take("13915000016", o);
        assertEquals("", api("/biz/logisticsline/order/confirm?order_id=" + o.get("order_id"), "get", null));
        CargoReceiveActivity a = Flow.start(CargoReceiveActivity.class, null);
        Flow.click(first(a).findViewById(R.id.accept));

        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(TOPanymentActivity.class.getName(), pay.getComponent().getClassName());
        // The collection amount reaches the payment screen as a double extra.
        assertEquals(300.0, pay.getDoubleExtra("collection", 0), 0);
        assertEquals(o.get("price").getAsString(), pay.getStringExtra("price"));
    }

    @Test
    public void shippersLowerPriceIsAccepted() {
        JsonObject line = company("13915000017");
        JsonObject o = order("13915000117", line, 3, "图书");
        take("13915000017", o);
        assertEquals("", api("/biz/logisticsline/order/confirm?order_id=" + o.get("order_id"), "get", null));
        as("13915000117");
        // The shipper bargains the freight down from 400 to 350.
        assertEquals("", api("/biz/bargain/initiate?final_price=350&order_no=" + o.get("order_no").getAsString(), "get", null));
        as("13915000017");
        CargoReceiveActivity a = Flow.start(CargoReceiveActivity.class, null);
        View r = first(a);
        // A pending bargain turns the row's fayun button into 议价.
        assertEquals("议价", text(r, R.id.fayun));
        Flow.click(r.findViewById(R.id.fayun));
        assertEquals("价格由之前的  400.00 元改为现在的   350.00 元", dialogText());
        tapDialog(R.id.pop_positive_btn);

        assertEquals("操作成功", dialogText());
        // After accepting, the server's order holds bargain_status 2 and the new price.
        assertEquals(2, o.get("bargain_status").getAsInt());
        assertEquals(350.0, o.get("price").getAsDouble(), 0);
    }

    @Test
    public void waitingOrderIsTakenFromTheLineTabOfOrdersToTake() {
        JsonObject line = company("13915000018");
        JsonObject o = order("13915000118", line, 1, "钢材");
        as("13915000018");
        ReceiveOrderActivity a = Flow.start(ReceiveOrderActivity.class, null);
        // tv_type_zx switches the take-orders screen to its line tab, a fragment found by the tag
        // CargoReceiveFragment.
        Flow.click(a.findViewById(R.id.tv_type_zx));
        View tab = a.getSupportFragmentManager().findFragmentByTag("CargoReceiveFragment").getView();
        View r = row(((PullToRefreshListView) tab.findViewById(R.id.listview)).getRefreshableView(), 0);
        assertEquals("钢材", text(r, R.id.name));
        Flow.click(r.findViewById(R.id.accept));
        // Confirming without touching the car count keeps its starting value of one, hence
        // dispatch_num 1.
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_request_for_order_queren));

        assertEquals(2, o.get("status").getAsInt());
        assertEquals("1", o.get("dispatch_num").getAsString());
    }
}
