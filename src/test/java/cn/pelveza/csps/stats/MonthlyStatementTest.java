/*
 * Robolectric tests for the monthly statement screen, run against the HTTP server that Flow.server
 * exposes at url(). Each test first builds carriers, a signed-in shipper and orders through
 * post(), the same endpoints the app calls. It then reaches MonthlystatementActivity from the mine
 * tab with open(), taps views, and checks both the rendered rows and the server's records such as
 * order JSON and wallet balances. The order objects the helpers return are the server's own
 * records, so a test reads pay or bargain status from them after the app acts. Each test uses its
 * own telephone numbers.
 */
package cn.pelveza.csps.stats;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CargoDetailActivity;
import cn.pelveza.csps.activity.MineActivity;
import cn.pelveza.csps.activity.MonthlystateDetailActivity;
import cn.pelveza.csps.activity.MonthlystatementActivity;
import cn.pelveza.csps.view.gridpasswordview.GridPasswordView.GridPasswordView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Monthly statements (MonthlystatementActivity): filters, settling ticked orders, bargaining, the detail. */
@RunWith(RobolectricTestRunner.class)
public class MonthlyStatementTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // A static signed-in user; it is cleared so a user signed in by an earlier test does not
        // carry over, and shipper() signs in afresh.
        MyApplication.user = null;
    }

    @Test
    public void listShowsLineOrdersToSettleAndFiltersByCarrierTypeAndDate() throws Exception {
        // Two carriers and one shipper; the orders below vary carrier, district, pay type and
        // kind, so each filter has something to drop.
        JsonObject a = company("13920001001", "赣运物流"), b = company("13920001002", "洪都快运");
        JsonObject shipper = shipper("13920001003");
        lineOrder(shipper, a, "360102", 3);
        lineOrder(shipper, b, "360103", 3);
        // A pay type 1 line order of the same carrier; neither it nor the inter-city order is
        // among the default rows, so 4 orders give 2 rows.
        lineOrder(shipper, a, "360104", 1);
        interCityOrder(shipper, a, 8, 300);
        MonthlystatementActivity m = open();

        assertEquals(2, rows(m));
        // Position 1 is the first order row because the pull-to-refresh list puts one header at
        // position 0; row() adds the same header offset.
        list(m).performItemClick(row(m, 0), 1, 1);
        Intent detail = shadowOf(m).getNextStartedActivity();
        assertEquals(CargoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // lineOrder reads index 0 as the order it just placed, so index 1 is the 洪都快运 order, the
        // newest of pay type 3, which the list shows first.
        assertEquals(Flow.server.orders.lines.lineOrders.get(1).get("order_id").getAsInt(), detail.getIntExtra("cargo_id", 0));
        type(m, R.id.searchText_monthstatment, "洪都");
        // Tapping the search icon applies the typed text against the carrier name, leaving only
        // b's order.
        Flow.click(m.findViewById(R.id.month_search_imgretrans));
        assertEquals(1, rows(m));
        assertTrue(Flow.texts(row(m, 0)).contains("承运方：洪都快运"));

        // The search text is cleared first, so the kind filter below is not also narrowed to 洪都快运,
        // whose only order is a line order.
        type(m, R.id.searchText_monthstatment, "");
        // The first child of the radio group opens the order-kind drop-down that pick() finds in
        // the latest popup window.
        Flow.click(((android.view.ViewGroup) m.findViewById(R.id.radioViewGroup)).getChildAt(0));
        pick("城际");
        assertEquals(1, rows(m));
        // The single inter-city order shows the price 300 it was released with.
        assertTrue(Flow.texts(row(m, 0)).contains("￥300.0"));

        Flow.click(m.findViewById(R.id.month_fromdata));
        // The from date is set to tomorrow; every order here was made today, so none passes and
        // the empty-state view shows.
        pickDate(1);
        assertEquals(0, rows(m));
        assertEquals(View.VISIBLE, m.findViewById(R.id.lv_no_monthstatment_btn).getVisibility());
    }

    @Test
    public void tickedOrdersArePaidFromTheBalanceWithThePayPassword() throws Exception {
        JsonObject a = company("13920001011", "赣运物流");
        JsonObject shipper = shipper("13920001012");
        // Two 100 元 orders of one carrier; o is placed second, so it is the newest and appears as
        // row 0.
        lineOrder(shipper, a, "360102", 3);
        JsonObject o = lineOrder(shipper, a, "360103", 3);
        // A starting balance of 1000, against which the ticked total is checked when settling.
        Flow.server.wallet.credit(uid(shipper), 1000);
        MonthlystatementActivity m = open();

        Flow.click(row(m, 0).findViewById(R.id.monthcheck_box));
        // One tick gives 1 order and 100.0 元.
        assertEquals("共1笔,100.0元", text(m, R.id.tv_ordernum_money));
        Flow.click(m.findViewById(R.id.btn_monthstatment));
        AlertDialog pwd = ShadowAlertDialog.getLatestAlertDialog();
        ((GridPasswordView) pwd.findViewById(R.id.gv)).setPassword("123456");
        // The pay password dialog submits from its negative button.
        Flow.click(pwd.getButton(AlertDialog.BUTTON_NEGATIVE));

        assertTrue(dialogTexts().contains("结算 1 笔，成功 1 笔，失败 0 笔"));
        assertEquals(1, o.get("pay_status").getAsInt());
        // 1000 − 100 leaves 900 to the shipper, and the carrier is credited 100.
        assertEquals(900, Flow.server.wallet.balance(uid(shipper)), 0.001);
        assertEquals(100, Flow.server.wallet.balance(uid(a)), 0.001);
        // Closing the result dialog reloads the list: the settled order is gone and the ticked
        // count and sum reset.
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_positive_btn));
        assertEquals(1, rows(m));
        assertEquals("共0笔,0.0元", text(m, R.id.tv_ordernum_money));
    }

    @Test
    public void settlingNeedsATickEnoughBalanceAndTheRightPassword() throws Exception {
        JsonObject a = company("13920001021", "赣运物流");
        JsonObject shipper = shipper("13920001022");
        JsonObject o = lineOrder(shipper, a, "360102", 3);
        // 50 is less than the 100 order, so the first ticked attempt must be refused for lack of
        // balance.
        Flow.server.wallet.credit(uid(shipper), 50);
        MonthlystatementActivity m = open();

        // Nothing is ticked yet, so the press is refused before any balance or password check.
        Flow.click(m.findViewById(R.id.btn_monthstatment));
        assertEquals("至少勾选一个进行结算!", ShadowToast.getTextOfLatestToast());

        Flow.click(row(m, 0).findViewById(R.id.monthcheck_box));
        Flow.click(m.findViewById(R.id.btn_monthstatment));
        assertEquals("余额不够，请充值在付款！", ShadowToast.getTextOfLatestToast());

        // Credit is added while the screen stays open, and the next press passes the balance check
        // (150 ≥ 100), so the balance is read afresh on each press; the earlier tick still holds.
        Flow.server.wallet.credit(uid(shipper), 100);
        Flow.click(m.findViewById(R.id.btn_monthstatment));
        AlertDialog pwd = ShadowAlertDialog.getLatestAlertDialog();
        ((GridPasswordView) pwd.findViewById(R.id.gv)).setPassword("654321");
        // 654321 differs from the 123456 that shipper() stored, so payment fails: the order stays
        // unpaid and the balance stays at 50 + 100 = 150.
        Flow.click(pwd.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(dialogTexts().contains("支付密码错误"));
        assertEquals(0, o.get("pay_status").getAsInt());
        assertEquals(150, Flow.server.wallet.balance(uid(shipper)), 0.001);
    }

    @Test
    public void bargainAsksTheCarrierForANewPriceAndTheDetailShowsIt() throws Exception {
        JsonObject a = company("13920001031", "赣运物流");
        JsonObject shipper = shipper("13920001032");
        JsonObject o = interCityOrder(shipper, a, 8, 300);
        MonthlystatementActivity m = open();
        // Bargaining is done on an inter-city order, so the list is switched to 城际 first.
        Flow.click(((android.view.ViewGroup) m.findViewById(R.id.radioViewGroup)).getChildAt(0));
        pick("城际");

        Flow.click(row(m, 0).findViewById(R.id.tv_bargain));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The price field is the first child of the dialog's custom frame.
        EditText price = (EditText) ((FrameLayout) ask.findViewById(android.R.id.custom)).getChildAt(0);
        price.setText("260");
        Flow.click(ask.getButton(AlertDialog.BUTTON_POSITIVE));

        assertTrue(dialogTexts().contains("操作成功"));
        assertEquals(1, o.get("bargain_status").getAsInt());
        // Once a price has been asked, the row's bargain button is hidden.
        assertEquals(View.INVISIBLE, row(m, 0).findViewById(R.id.tv_bargain).getVisibility());
        // The newest bargain is the last entry in the server's list.
        JsonObject g = Flow.server.orders.bargains.get(Flow.server.orders.bargains.size() - 1);
        assertEquals(o.get("order_no"), g.get("order_no"));
        assertEquals(260, g.get("final_price").getAsDouble(), 0.001);

        // The carrier answers the bargain with its own token; after status 2 the detail shows the
        // asked 260 as the price.
        post(a, "/biz/bargain/respond", "{\"bargain_id\":" + g.get("bargain_id") + ",\"status\":2}");
        ListView lv = list(m);
        // Position 1 again skips the header.
        lv.performItemClick(row(m, 0), 1, 1);
        MonthlystateDetailActivity d = (MonthlystateDetailActivity) Flow.next(m);
        assertEquals(o.get("order_no").getAsString(), text(d, R.id.monthstatedetail_orderno));
        assertEquals("260.0元", text(d, R.id.monthstatedetail_price));
        assertEquals("赣运物流", text(d, R.id.monthstatedetail_carriage));
        ListView history = ((PullToRefreshListView) d.findViewById(R.id.monthstatedetail_listview)).getRefreshableView();
        // One history entry: the single bargain made above.
        assertEquals(1, history.getAdapter().getCount() - history.getHeaderViewsCount() - history.getFooterViewsCount());
    }

    @Test
    public void tickedTotalsAddUpInCentsAndAnExactBalancePays() throws Exception {
        JsonObject a = company("13920001041", "赣运物流");
        JsonObject shipper = shipper("13920001042");
        // The line is set up by hand rather than with lineOrder, so each order can get its own
        // price and a count of 1.
        post(a, "/biz/logisticsline/edit", "{\"from_area_id\":360102,\"to_area_id\":440100,\"step_price\":100,\"aging\":2}");
        int line = Flow.server.orders.lines.lines.get(0).get("id").getAsInt();
        // In doubles 0.1 + 0.2 is 0.30000000000000004, which would exceed a balance of 0.3; summed
        // in cents, 10 + 20 = 30 gives exactly 0.3, which both the shown total and the payment
        // need.
        for (String price : new String[]{"0.1", "0.2"}) {
            post(shipper, "/biz/logisticsline/order/edit", "{\"logisticsline_id\":" + line
                    + ",\"cargo_name\":\"瓷器\",\"count\":1,\"weight\":0.1,\"price\":" + price + ",\"pay_type\":3}");
            // Index 0 is the order just placed, so each order is taken by the company as soon as
            // it exists.
            post(a, "/biz/logisticsline/order/receive", "{\"order_id\":" + Flow.server.orders.lines.lineOrders.get(0).get("order_id") + ",\"dispatch_num\":0}");
        }
        // Exactly the ticked total, so settling must not be refused as short.
        Flow.server.wallet.credit(uid(shipper), 0.3);
        MonthlystatementActivity m = open();

        Flow.click(row(m, 0).findViewById(R.id.monthcheck_box));
        Flow.click(row(m, 1).findViewById(R.id.monthcheck_box));
        assertEquals("共2笔,0.3元", text(m, R.id.tv_ordernum_money));
        Flow.click(m.findViewById(R.id.btn_monthstatment));
        AlertDialog pwd = ShadowAlertDialog.getLatestAlertDialog();
        ((GridPasswordView) pwd.findViewById(R.id.gv)).setPassword("123456");
        Flow.click(pwd.getButton(AlertDialog.BUTTON_NEGATIVE));

        assertTrue(dialogTexts().contains("结算 2 笔，成功 2 笔，失败 0 笔"));
        // The whole 0.3 moves from the shipper to the carrier.
        assertEquals(0, Flow.server.wallet.balance(uid(shipper)), 0.001);
        assertEquals(0.3, Flow.server.wallet.balance(uid(a)), 0.001);
    }

    /** The shipper signs in and goes from the mine tab to the monthly statements. */
    private static MonthlystatementActivity open() {
        MineActivity mine = Flow.start(MineActivity.class, null);
        Flow.click(mine.findViewById(R.id.My_To_monthlystatment));
        // Flow.next returns the activity that the tap started, cast to the statement screen.
        return (MonthlystatementActivity) Flow.next(mine);
    }

    private static JsonObject company(String telephone, String name) throws Exception {
        // A carrier account of type 12 with password abc123; it is not signed in, and post() acts
        // for it through its token.
        JsonObject c = Flow.server.accounts.addUser(telephone, "abc123", 12);
        // Set on the server's record, so the carrier name shown in the list (承运方：…) comes from
        // here.
        c.addProperty("company_name", name);
        return c;
    }

    /** The user of the app: a merchant (type 11) with pay password 123456, signed in. */
    private static JsonObject shipper(String telephone) {
        Flow.newUser(telephone, 11);
        JsonObject u = Flow.server.accounts.userByTelephone(telephone);
        // Stored on the server's record; the pay dialogs enter 123456 to match it and 654321 to
        // miss it.
        u.addProperty("pay_password", "123456");
        return u;
    }

    /** The company opens a line from the district to 广州 (if not yet), the shipper places a 100 元
     * order on it with the pay type, and the company takes it. */
    private static JsonObject lineOrder(JsonObject shipper, JsonObject company, String from, int payType) throws Exception {
        post(company, "/biz/logisticsline/edit", "{\"from_area_id\":" + from + ",\"to_area_id\":440100,\"step_price\":100,\"aging\":2}");
        // The first entry of the server's line list is the line that is ordered on.
        int line = Flow.server.orders.lines.lines.get(0).get("id").getAsInt();
        post(shipper, "/biz/logisticsline/order/edit", "{\"logisticsline_id\":" + line
                + ",\"cargo_name\":\"瓷器\",\"count\":2,\"weight\":0.1,\"pay_type\":" + payType + "}");
        // Index 0 is the order just placed, and it is the server's own record, so its pay_status
        // and bargain_status change as the app acts.
        JsonObject o = Flow.server.orders.lines.lineOrders.get(0);
        post(company, "/biz/logisticsline/order/receive", "{\"order_id\":" + o.get("order_id") + ",\"dispatch_num\":0}");
        return o;
    }

    /** An inter-city order of the shipper for the chosen carrier, taken by the carrier. */
    private static JsonObject interCityOrder(JsonObject shipper, JsonObject carrier, int payType, int price) throws Exception {
        // The release reply carries the new order_id.
        JsonObject r = JsonParser.parseString(post(shipper, "/biz/order/release", "{\"name\":\"家具\",\"count\":3,\"from_area_id\":360102,"
                + "\"to_area_id\":330100,\"pay_type\":" + payType + ",\"price\":" + price + ",\"carriage_user_id\":" + uid(carrier) + "}")).getAsJsonObject();
        post(carrier, "/biz/order/accept", "{\"order_id\":" + r.get("order_id") + "}");
        // Returns the server's stored record rather than the reply, so later status changes show
        // up in it.
        return Flow.server.orders.findOrder(r.get("order_id").getAsString());
    }

    /** A request of the user's own app to the stand-in; fails on an error reply. */
    static String post(JsonObject user, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Flow.server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The user's token identifies the caller, so the same helper acts for a shipper or a
        // carrier.
        c.setRequestProperty("access_token", user.get("token").getAsString());
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the Scanner read the whole body as one token; an empty reply
            // gives an empty string.
            String body = s.useDelimiter("\\A").hasNext() ? s.next() : "";
            // Any reply containing a code field counts as an error and fails the test, with the
            // body as the message.
            assertFalse(body, body.contains("\"code\""));
            return body;
        }
    }

    private static int uid(JsonObject u) {
        return u.get("user_id").getAsInt();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listview_monthstatment)).getRefreshableView();
    }

    private static int rows(Activity a) {
        // Counts data rows only: the header and footer views of the pull-to-refresh list are
        // subtracted.
        return list(a).getAdapter().getCount() - list(a).getHeaderViewsCount() - list(a).getFooterViewsCount();
    }

    private static View row(Activity a, int i) {
        // Builds a fresh row from the adapter at i plus the header offset, not the child on
        // screen; taps on it go through the listeners that getView sets.
        return list(a).getAdapter().getView(i + list(a).getHeaderViewsCount(), null, list(a));
    }

    private static List<String> dialogTexts() {
        // The texts of the latest dialog's whole window, custom content included.
        return Flow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the row of the open drop-down that shows the text. */
    private static void pick(String text) {
        // The drop-down's list is found in the application's latest popup window.
        ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            // List.contains needs one text equal to the given text, not merely containing it.
            if (Flow.texts(v).contains(text)) {
                lv.performItemClick(v, i, i);
                // Lets the reload triggered by the choice finish before the caller counts rows.
                Flow.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Confirms the open date picker on today plus the days. */
    private static void pickDate(int days) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Calendar.add rolls the month and year over; for example, +1 on 31 December gives 1
        // January of the next year.
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        // The picker holds three NumberPickers for year, month and day; the month wheel is 1-based
        // while Calendar's month is 0-based, hence the +1.
        android.view.ViewGroup wheels = (android.view.ViewGroup) ((FrameLayout) d.findViewById(android.R.id.custom)).getChildAt(0);
        ((android.widget.NumberPicker) wheels.getChildAt(0)).setValue(c.get(java.util.Calendar.YEAR));
        ((android.widget.NumberPicker) wheels.getChildAt(1)).setValue(c.get(java.util.Calendar.MONTH) + 1);
        ((android.widget.NumberPicker) wheels.getChildAt(2)).setValue(c.get(java.util.Calendar.DAY_OF_MONTH));
        Flow.click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }
}
