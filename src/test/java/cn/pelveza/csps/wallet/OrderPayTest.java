/*
 * Tests paying orders from the payment screens under Robolectric. acceptedOrder builds an order
 * through the app's own HTTP calls, switching sessions between shipper and driver. The tests then
 * open a payment screen from an order list, or by class for TransferpaymenActivity. Payment is
 * finished by typing the pay password with WalletTest.typePayPassword, and outcomes are read from
 * toasts, dialogs, result codes, and the balances and order records in Flow.server. setUp copies
 * three config values from the server's dictionary into SharePreferenceUtil before any screen
 * opens. The shipper and carrier fields are filled only by payScreen.
 */
package cn.pelveza.csps.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CargoPublishActivity;
import cn.pelveza.csps.activity.OrderPublicActivity;
import cn.pelveza.csps.activity.OrderReceiveActivity;
import cn.pelveza.csps.activity.QrcodeActivity;
import cn.pelveza.csps.activity.TOPanymentActivity;
import cn.pelveza.csps.activity.TransferpaymenActivity;
import cn.pelveza.csps.activity.PanymentActivity;
import cn.pelveza.csps.activity.SelectPayCouponsActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;

import static cn.pelveza.csps.wallet.WalletTest.dialogText;
import static cn.pelveza.csps.wallet.WalletTest.typePayPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order from the balance with the pay password and a coupon. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

    /**
     * Pay password written onto each paying user's server record; RecordsTest imports it to pay
     * through the server as well.
     */
    static final String PAY = "314159";
    /**
     * Ids of the order's shipper and driver, set by payScreen and used for the balance checks.
     */
    private int shipper;
    private int carrier;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
        SharePreferenceUtil sp = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        // Stored before any activity starts, so the payment screens opened later find these
        // settings in preferences.
        sp.setWeChatPaySetting(Flow.server.accounts.dicts.config.get("02004"));
        sp.setCouponSetting(Flow.server.accounts.dicts.config.get("02005"));
        sp.setZhongzhuaner(Flow.server.accounts.dicts.config.get("02001"));
    }

    /**
     * A same-city order of `freight` that the shipper (with `money` and a pay password) released
     * to a chosen driver and the driver accepted, so it waits for payment (现付); the shipper is
     * signed in at the end. Returns the order as the server keeps it.
     */
    static JsonObject acceptedOrder(String shipperTel, String driverTel, double money, double freight, int payType) {
        // Same order with no cash on delivery.
        return acceptedOrder(shipperTel, driverTel, money, freight, payType, 0);
    }

    static JsonObject acceptedOrder(String shipperTel, String driverTel, double money, double freight, int payType, double cod) {
        // The driver is created first and its id read at once, since each Flow.newUser replaces
        // MyApplication.user. The shipper, created next, is the session that releases the order.
        Flow.newUser(driverTel, 2);
        int driver = MyApplication.user.getUser_id();
        Flow.newUser(shipperTel, 1);
        JsonObject u = Flow.server.accounts.userByTelephone(shipperTel);
        // The pay password and the starting money are written straight onto the server records
        // instead of being set through screens.
        u.addProperty("pay_password", PAY);
        Flow.server.wallet.credit(u.get("user_id").getAsInt(), money);
        JsonObject o = new JsonObject();
        o.addProperty("name", "家具");
        o.addProperty("carriage_user_id", driver);
        o.addProperty("pay_type", payType);
        o.addProperty("freight", freight);
        // The screens add this unloading fee to the freight, so an 80 freight is due as 85.
        o.addProperty("unloading_fee", 5);
        o.addProperty("from_area_id", 360102);
        o.addProperty("to_area_id", 360103);
        o.addProperty("car_type_id", 13);
        o.addProperty("collection_on_delivery", cod);
        // The release reply carries the new order_id, which the driver's accept call needs.
        String id = JsonParser.parseString(HttpUtil.GetJson(CommonUtil.IP + "/biz/order/release/samecity", "post", o.toString()))
                .getAsJsonObject().get("order_id").getAsString();
        // Accepting must run in the driver's session. The shipper then signs in again, so screens
        // opened afterwards list the shipper's orders.
        Flow.signIn(driverTel, "abc123");
        HttpUtil.GetJson(CommonUtil.IP + "/biz/order/accept?order_id=" + id, "get", "");
        Flow.signIn(shipperTel, "abc123");
        // Returns the server's own record, which is why tests later see pay_status and pay_amount
        // change on it after paying.
        return Flow.server.orders.findOrder(id);
    }

    private PanymentActivity payScreen(String shipperTel, String driverTel, double money) {
        // Freight 80 with pay_type 1; the screen shows 85 once the unloading fee of 5 is added.
        JsonObject order = acceptedOrder(shipperTel, driverTel, money, 80, 1);
        shipper = order.get("user_id").getAsInt();
        carrier = order.get("carriage_user_id").getAsInt();
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        shadowOf(rows).populateItems();
        // Child 0 is the list header, so child 1 is the order row, and its queren_order button
        // opens PanymentActivity.
        Flow.click(rows.getChildAt(1).findViewById(R.id.queren_order));
        return (PanymentActivity) Flow.next(list);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shipperPaysOrderFromBalanceWithCoupon() {
        PanymentActivity pay = payScreen("13917004001", "13917004101", 100);
        // The coupon is granted after the pay screen opened, and the picker opened below still
        // lists it.
        JsonObject coupon = Flow.server.wallet.grantCoupon(shipper, 10);
        // 80 freight plus 5 unloading fee gives 85 before any coupon.
        assertEquals("85.0", text(pay, R.id.tv_real_pay));
        Flow.click(pay.findViewById(R.id.ll_select_coupons));
        SelectPayCouponsActivity pick = (SelectPayCouponsActivity) Flow.next(pay);
        ListView rows = ((PullToRefreshListView) pick.findViewById(R.id.listview)).getRefreshableView();
        shadowOf(rows).populateItems();
        assertEquals("￥10.0", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_cson_money)).getText().toString());
        shadowOf(rows).performItemClick(1);
        assertTrue(pick.isFinishing());
        // The picker's result is delivered by hand, paired with the request intent that pay
        // started.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // 85 minus the 10 coupon gives 75.
        assertEquals("75.0", text(pay, R.id.tv_real_pay));
        Flow.click(pay.findViewById(R.id.btn_pay));
        typePayPassword(PAY);

        assertEquals("余额付款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The shipper pays 75 of the 100, leaving 25. The carrier still receives the full 85, so
        // the coupon's 10 is not taken from the driver.
        assertEquals(25, Flow.server.wallet.balance(shipper), 0.001);
        assertEquals(85, Flow.server.wallet.balance(carrier), 0.001);
        // The spent coupon is expected at status 2.
        assertEquals(2, coupon.get("status").getAsInt());
    }

    @Test
    public void shipperPaysLineOrderFromBalance() {
        // The line's owner is created first, and it is the signed-in session that posts the
        // logistics line with step_price 120.
        Flow.newUser("13917004108", 12);
        int company = MyApplication.user.getUser_id();
        JsonObject line = new JsonObject();
        line.addProperty("from_area_id", 360100);
        line.addProperty("to_area_id", 110100);
        line.addProperty("step_price", 120);
        HttpUtil.GetJson(CommonUtil.IP + "/biz/logisticsline/edit", "post", line.toString());
        // The new line's id is read back from the first line the server stored.
        int lineId = Flow.server.orders.lines.lines.get(0).get("id").getAsInt();
        Flow.newUser("13917004008", 1);
        Flow.server.accounts.userByTelephone("13917004008").addProperty("pay_password", PAY);
        // 150 credited; paying the 120 step price leaves 30, and the line owner receives 120.
        Flow.server.wallet.credit(MyApplication.user.getUser_id(), 150);
        JsonObject o = new JsonObject();
        o.addProperty("logisticsline_id", lineId);
        o.addProperty("cargo_name", "建材");
        o.addProperty("pay_type", 1);
        HttpUtil.GetJson(CommonUtil.IP + "/biz/logisticsline/order/edit", "post", o.toString());
        String id = Flow.server.orders.lines.lineOrders.get(0).get("order_id").getAsString();
        // The owner receives the line order in its own session, then the shipper signs back in to
        // pay it from CargoPublishActivity.
        Flow.signIn("13917004108", "abc123");
        HttpUtil.GetJson(CommonUtil.IP + "/biz/logisticsline/order/receive?order_id=" + id, "get", "");
        Flow.signIn("13917004008", "abc123");
        CargoPublishActivity list = Flow.start(CargoPublishActivity.class, null);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        shadowOf(rows).populateItems();
        Flow.click(rows.getChildAt(1).findViewById(R.id.queren_order));
        PanymentActivity pay = (PanymentActivity) Flow.next(list);
        Flow.click(pay.findViewById(R.id.btn_pay));
        typePayPassword(PAY);

        assertEquals("余额付款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(30, Flow.server.wallet.balance(MyApplication.user.getUser_id()), 0.001);
        assertEquals(120, Flow.server.wallet.balance(company), 0.001);
        assertEquals(1, Flow.server.orders.findLineOrder(id).get("pay_status").getAsInt());
    }

    @Test
    public void wrongPasswordOrTooLittleMoneyLeavesOrderUnpaid() {
        PanymentActivity pay = payScreen("13917004002", "13917004102", 60);
        // A balance of 60 is below the 85 due, so the no-balance notice shows.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_no_balance).getVisibility());
        Flow.click(pay.findViewById(R.id.cb_balance));
        Flow.click(pay.findViewById(R.id.btn_pay));
        typePayPassword("123123");
        // The wrong password is refused first. The right one then fails on funds, with 账户余额不足.
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        Flow.click(pay.findViewById(R.id.btn_pay));
        typePayPassword(PAY);
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) pay.findViewById(R.id.edt_final_freight)).setText("");
        Flow.click(pay.findViewById(R.id.btn_pay));
        // With the freight field cleared, tapping pay gives 请输入运费 and no password is typed.
        assertEquals("请输入运费", ShadowToast.getTextOfLatestToast());
        // None of the three attempts moves money or marks the order paid.
        assertEquals(60, Flow.server.wallet.balance(shipper), 0.001);
        assertEquals(0, Flow.server.orders.orders.get(0).get("pay_status").getAsInt());
    }

    @Test
    public void weChatAndOnlineBankPayLeaveOrderUnpaid() {
        // No money is given, since neither channel here takes any.
        PanymentActivity pay = payScreen("13917004003", "13917004103", 0);
        Flow.click(pay.findViewById(R.id.cb_wechat));
        Flow.click(pay.findViewById(R.id.btn_pay));
        typePayPassword(PAY);
        // WeChat pay ends in the 未安装微信客户端 dialog.
        assertEquals("未安装微信客户端", dialogText());

        Flow.click(pay.findViewById(R.id.cb_bank));
        Flow.click(pay.findViewById(R.id.btn_pay));
        typePayPassword(PAY);
        // Online bank opens a link screen titled 付款. Fetching its link returns a page containing
        // 未支付, and the order stays unpaid.
        Intent link = shadowOf(pay).getNextStartedActivity();
        assertEquals("付款", link.getStringExtra("title"));
        assertTrue(HttpUtil.GetJson(link.getStringExtra("link"), "get", "").contains("未支付"));
        assertEquals(0, Flow.server.orders.orders.get(0).get("pay_status").getAsInt());
    }

    @Test
    public void couponRulesPageOpens() {
        PanymentActivity pay = payScreen("13917004004", "13917004104", 0);
        Flow.click(pay.findViewById(R.id.com_set_text));
        Activity page = Flow.next(pay);

        assertEquals("优惠劵规则", text(page, R.id.tv_link_title_text));
        String url = shadowOf((WebView) page.findViewById(R.id.webView_charge)).getLastLoadedUrl();
        assertEquals(CommonUtil.URL_COUPONSE_URL, url);
        // The loaded page is fetched to check that it is the coupon explanation, containing 优惠券说明.
        assertTrue(HttpUtil.GetJson(url, "get", "").contains("优惠券说明"));
    }

    @Test
    public void driverPaysCashOnDeliveryAndFreightOnReceipt() {
        // An 80 freight order with 200 cash on delivery; the shipper starts with no money.
        JsonObject order = acceptedOrder("13917004005", "13917004105", 0, 80, 7, 200);
        String id = order.get("order_id").getAsString();
        Flow.signIn("13917004105", "abc123");
        // The driver moves the order through send, sign and receive, in that order, before paying
        // it from the receive list.
        for (String step : new String[]{"send", "sign", "receive"}) {
            HttpUtil.GetJson(CommonUtil.IP + "/biz/order/" + step + "?order_id=" + id, "get", "");
        }
        JsonObject driver = Flow.server.accounts.userByTelephone("13917004105");
        driver.addProperty("pay_password", PAY);
        // The driver gets the pay password and 300 to pay with.
        Flow.server.wallet.credit(driver.get("user_id").getAsInt(), 300);
        OrderReceiveActivity list = Flow.start(OrderReceiveActivity.class, new Intent().putExtra("statut", 0));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        shadowOf(rows).populateItems();
        // Child 1 is the order row after the header, and its action button opens
        // TOPanymentActivity.
        Flow.click(rows.getChildAt(1).findViewById(R.id.action));
        TOPanymentActivity pay = (TOPanymentActivity) Flow.next(list);
        // 200 cash on delivery plus 80 freight plus 5 unloading fee gives 285.
        assertEquals("285.0", text(pay, R.id.tv_real_payto));
        Flow.click(pay.findViewById(R.id.btn_payto));
        typePayPassword(PAY);

        assertEquals("余额付款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The driver pays 285 of 300, leaving 15, and the shipper, who started at 0, receives all
        // 285.
        assertEquals(15, Flow.server.wallet.balance(driver.get("user_id").getAsInt()), 0.001);
        assertEquals(1, order.get("pay_status").getAsInt());
        assertEquals(285, Flow.server.wallet.balance(order.get("user_id").getAsInt()), 0.001);
    }

    @Test
    public void cancellingCouponAfterFreightChangeChargesTheNewFreight() {
        // Freight 100 with 200 cash on delivery, so 100 + 5 + 200 = 305 is due.
        JsonObject order = acceptedOrder("13917004009", "13917004109", 0, 100, 7, 200);
        String id = order.get("order_id").getAsString();
        Flow.signIn("13917004109", "abc123");
        for (String step : new String[]{"send", "sign", "receive"}) {
            HttpUtil.GetJson(CommonUtil.IP + "/biz/order/" + step + "?order_id=" + id, "get", "");
        }
        JsonObject driver = Flow.server.accounts.userByTelephone("13917004109");
        driver.addProperty("pay_password", PAY);
        Flow.server.wallet.credit(driver.get("user_id").getAsInt(), 400);
        JsonObject coupon = Flow.server.wallet.grantCoupon(driver.get("user_id").getAsInt(), 10);
        OrderReceiveActivity list = Flow.start(OrderReceiveActivity.class, new Intent().putExtra("statut", 0));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        shadowOf(rows).populateItems();
        Flow.click(rows.getChildAt(1).findViewById(R.id.action));
        TOPanymentActivity pay = (TOPanymentActivity) Flow.next(list);
        assertEquals("305.0", text(pay, R.id.tv_real_payto));
        Flow.click(pay.findViewById(R.id.ll_select_tocoupons));
        SelectPayCouponsActivity pick = (SelectPayCouponsActivity) Flow.next(pay);
        ListView coupons = ((PullToRefreshListView) pick.findViewById(R.id.listview)).getRefreshableView();
        shadowOf(coupons).populateItems();
        shadowOf(coupons).performItemClick(1);
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // The 10 coupon brings 305 down to 295.
        assertEquals("295.0", text(pay, R.id.tv_real_payto));
        ((android.widget.EditText) pay.findViewById(R.id.edt_final_freightto)).setText("80");
        // Freight edited to 80 with the coupon still applied: 80 + 5 + 200 - 10 = 275.
        assertEquals("275.0", text(pay, R.id.tv_real_payto));
        Flow.click(pay.findViewById(R.id.img_selse_trueto));
        // Tapping img_selse_trueto drops the coupon, so the new freight is charged in full: 285.
        assertEquals("285.0", text(pay, R.id.tv_real_payto));
        Flow.click(pay.findViewById(R.id.btn_payto));
        typePayPassword(PAY);

        assertEquals("余额付款成功", ShadowToast.getTextOfLatestToast());
        // 400 - 285 = 115 left. pay_amount records 285, and the coupon keeps status 1 instead of
        // the 2 of a spent coupon.
        assertEquals(115, Flow.server.wallet.balance(driver.get("user_id").getAsInt()), 0.001);
        assertEquals(285, order.get("pay_amount").getAsDouble(), 0.001);
        assertEquals(1, coupon.get("status").getAsInt());
    }

    /** TransferpaymenActivity: nothing in the app opens it, so it opens by class with its extras. */
    private TransferpaymenActivity transferScreen(JsonObject order, String money) {
        Intent i = new Intent();
        // The extras mirror the order from acceptedOrder, including its 5.0 unloading fee; money
        // is passed as a string.
        i.putExtra("order_id", order.get("order_id").getAsInt());
        i.putExtra("order_no", order.get("order_no").getAsString());
        i.putExtra("money", money);
        i.putExtra("state", "5");
        i.putExtra("unloading_fee", 5.0);
        return Flow.start(TransferpaymenActivity.class, i);
    }

    @Test
    public void zeroFreightOrderIsPaidByTransferFromBalance() {
        // Freight 0, and the shipper has no money.
        JsonObject order = acceptedOrder("13917004006", "13917004106", 0, 0, 1);
        TransferpaymenActivity pay = transferScreen(order, "0.0");
        // With money 0.0 the balance option starts checked and the QR code option is disabled.
        assertTrue(((android.widget.CheckBox) pay.findViewById(R.id.cb_pay_type)).isChecked());
        assertTrue(!pay.findViewById(R.id.cb_qrcode).isEnabled());
        Flow.click(pay.findViewById(R.id.btn_tranpayment));
        typePayPassword(PAY);

        assertEquals("余额付款成功", ShadowToast.getTextOfLatestToast());
        // A successful zero payment moves on to OrderReceiveActivity.
        assertEquals(OrderReceiveActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, order.get("pay_status").getAsInt());
    }

    @Test
    public void transferWithFreightGoesToQrCode() {
        JsonObject order = acceptedOrder("13917004007", "13917004107", 0, 80, 1);
        TransferpaymenActivity pay = transferScreen(order, "80.0");
        Flow.click(pay.findViewById(R.id.btn_tranpayment));
        // With 80 due, the transfer button starts QrcodeActivity with the money and order_no,
        // finishes this screen, and leaves the order unpaid.
        Intent qr = shadowOf(pay).getNextStartedActivity();

        assertEquals(QrcodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("80.0", qr.getStringExtra("money"));
        assertEquals(order.get("order_no").getAsString(), qr.getStringExtra("order_no"));
        assertTrue(pay.isFinishing());
        assertEquals(0, order.get("pay_status").getAsInt());
    }
}
