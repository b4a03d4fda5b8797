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
import cn.pelveza.csps.activity.OrderPublicActivity;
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

/** Paying an order from the balance with the pay password and a coupon (jobs 13, 15, 16, 31). */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

    private static final String PAY = "314159";
    private int shipper;
    private int carrier;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
        SharePreferenceUtil sp = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        sp.setWeChatPaySetting(Flow.server.accounts.dicts.config.get("02004"));
        sp.setCouponSetting(Flow.server.accounts.dicts.config.get("02005"));
    }

    /**
     * A same-city order of `freight` that the shipper (with `money` and a pay password) released
     * to a chosen driver and the driver accepted, so it waits for payment (现付); the shipper is
     * signed in at the end. Returns the order as the server keeps it.
     */
    static JsonObject acceptedOrder(String shipperTel, String driverTel, double money, double freight, int payType) {
        Flow.newUser(driverTel, 2);
        int driver = MyApplication.user.getUser_id();
        Flow.newUser(shipperTel, 1);
        JsonObject u = Flow.server.accounts.userByTelephone(shipperTel);
        u.addProperty("pay_password", PAY);
        Flow.server.wallet.credit(u.get("user_id").getAsInt(), money);
        JsonObject o = new JsonObject();
        o.addProperty("name", "家具");
        o.addProperty("carriage_user_id", driver);
        o.addProperty("pay_type", payType);
        o.addProperty("freight", freight);
        o.addProperty("unloading_fee", 5);
        o.addProperty("from_area_id", 360102);
        o.addProperty("to_area_id", 360103);
        o.addProperty("car_type_id", 13);
        String id = JsonParser.parseString(HttpUtil.GetJson(CommonUtil.IP + "/biz/order/release/samecity", "post", o.toString()))
                .getAsJsonObject().get("order_id").getAsString();
        Flow.signIn(driverTel, "abc123");
        HttpUtil.GetJson(CommonUtil.IP + "/biz/order/accept?order_id=" + id, "get", "");
        Flow.signIn(shipperTel, "abc123");
        return Flow.server.orders.findOrder(id);
    }

    private PanymentActivity payScreen(String shipperTel, String driverTel, double money) {
        JsonObject order = acceptedOrder(shipperTel, driverTel, money, 80, 1);
        shipper = order.get("user_id").getAsInt();
        carrier = order.get("carriage_user_id").getAsInt();
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        shadowOf(rows).populateItems();
        Flow.click(rows.getChildAt(1).findViewById(R.id.queren_order));
        return (PanymentActivity) Flow.next(list);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shipperPaysOrderFromBalanceWithCoupon() {
        PanymentActivity pay = payScreen("13917004001", "13917004101", 100);
        JsonObject coupon = Flow.server.wallet.grantCoupon(shipper, 10);
        assertEquals("85.0", text(pay, R.id.tv_real_pay));
        Flow.click(pay.findViewById(R.id.ll_select_coupons));
        SelectPayCouponsActivity pick = (SelectPayCouponsActivity) Flow.next(pay);
        ListView rows = ((PullToRefreshListView) pick.findViewById(R.id.listview)).getRefreshableView();
        shadowOf(rows).populateItems();
        assertEquals("￥10.0", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_cson_money)).getText().toString());
        shadowOf(rows).performItemClick(1);
        assertTrue(pick.isFinishing());
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("75.0", text(pay, R.id.tv_real_pay));
        Flow.click(pay.findViewById(R.id.btn_pay));
        typePayPassword(PAY);

        assertEquals("余额付款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(25, Flow.server.wallet.balance(shipper), 0.001);
        assertEquals(85, Flow.server.wallet.balance(carrier), 0.001);
        assertEquals(2, coupon.get("status").getAsInt());
    }

    @Test
    public void wrongPasswordOrTooLittleMoneyLeavesOrderUnpaid() {
        PanymentActivity pay = payScreen("13917004002", "13917004102", 60);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_no_balance).getVisibility());
        Flow.click(pay.findViewById(R.id.cb_balance));
        Flow.click(pay.findViewById(R.id.btn_pay));
        typePayPassword("123123");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        Flow.click(pay.findViewById(R.id.btn_pay));
        typePayPassword(PAY);
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) pay.findViewById(R.id.edt_final_freight)).setText("");
        Flow.click(pay.findViewById(R.id.btn_pay));
        assertEquals("请输入运费", ShadowToast.getTextOfLatestToast());
        assertEquals(60, Flow.server.wallet.balance(shipper), 0.001);
        assertEquals(0, Flow.server.orders.orders.get(0).get("pay_status").getAsInt());
    }

    @Test
    public void weChatAndOnlineBankPayLeaveOrderUnpaid() {
        PanymentActivity pay = payScreen("13917004003", "13917004103", 0);
        Flow.click(pay.findViewById(R.id.cb_wechat));
        Flow.click(pay.findViewById(R.id.btn_pay));
        typePayPassword(PAY);
        assertEquals("未安装微信客户端", dialogText());

        Flow.click(pay.findViewById(R.id.cb_bank));
        Flow.click(pay.findViewById(R.id.btn_pay));
        typePayPassword(PAY);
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
        assertTrue(HttpUtil.GetJson(url, "get", "").contains("优惠券说明"));
    }
}
