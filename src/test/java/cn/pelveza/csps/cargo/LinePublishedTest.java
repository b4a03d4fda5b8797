/*
 * Tests the shipper's line-order list through Robolectric and holds the static helpers that the
 * other cargo tests import. The helpers set up each case through the same endpoints the app calls,
 * using HttpUtil against Flow's test server. company signs in a carrier and opens its line, and
 * order signs in a shipper if needed and places an order. take and pay act as company and shipper.
 * Each helper leaves its last user signed in, so callers switch users with as. The view helpers
 * lay out pull-to-refresh lists and read rows, dialogs and popups, so the tests can tap and read
 * them as a user would.
 */
package cn.pelveza.csps.cargo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CargoPublishActivity;
import cn.pelveza.csps.activity.EvaluateNewActivity;
import cn.pelveza.csps.activity.MineActivity;
import cn.pelveza.csps.activity.PanymentActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.User;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 我的专线订单 (CargoPublishActivity): the shipper's line orders. */
@RunWith(RobolectricTestRunner.class)
public class LinePublishedTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // order() checks this static user before signing in, so each test starts with nobody
        // signed in.
        MyApplication.user = null;
    }

    // ---- shared by the cargo tests; set-up goes through the server's endpoints as the app calls them ----

    /** Calls an endpoint as the signed-in user; the reply body. */
    static String api(String path, String method, Object body) {
        // A null body is sent as an empty string; otherwise the object is serialised with the
        // server's Gson. The tests treat an empty reply as success.
        return HttpUtil.GetJson(CommonUtil.IP + path, method, body == null ? "" : Flow.server.GSON.toJson(body));
    }

    /** A 物流企业 signed in with one open line 东湖区 → 广州市 (start 50, 200 a ton, 80 a m³). */
    static JsonObject company(String tel) {
        // Type 12 is the 物流企业 account, signed in for the line edit call below.
        Flow.newUser(tel, 12);
        api("/biz/logisticsline/edit?from_area_id=360102&to_area_id=440100&step_price=50&weight_cargo_price=200"
                + "&jettison_price=80&from_phone=0791-8888&aging=2", "get", null);
        // The line at index 0 of the server's store is taken to be the one just created.
        return Flow.server.orders.lines.lines.get(0);
    }

    /** A shipper (type 1) signed in, placing an order on the line (2 t, 3 m³: freight 400). */
    static JsonObject order(String tel, JsonObject line, int payType, String cargo) {
        return order(tel, line, payType, cargo, 0);
    }

    /** The same with goods money to collect on delivery (到付 only). */
    static JsonObject order(String tel, JsonObject line, int payType, String cargo, double cod) {
        // Signs in only when the shipper is not already the current user. Unknown phones get a new
        // type 1 account; known ones sign in with the shared password abc123.
        if (MyApplication.user == null || !tel.equals(MyApplication.user.getUserMsg().getTelephone())) {
            if (Flow.server.accounts.userByTelephone(tel) == null) {
                Flow.newUser(tel, 1);
            } else {
                Flow.signIn(tel, "abc123");
            }
        }
        // Parsed leniently, so keys and most values need no quotes. The phone numbers are quoted
        // so they stay strings.
        JsonObject o = JsonParser.parseString("{count:5,weight:2,volume:3,from_name:张发货,from_phone:'13800001111',"
                + "from_address:八一大道1号,to_name:李收货,to_phone:'13800002222',to_address:天河路2号,delivery_type:1}").getAsJsonObject();
        o.addProperty("logisticsline_id", line.get("id").getAsInt());
        o.addProperty("cargo_name", cargo);
        o.addProperty("pay_type", payType);
        // Zero means there is no goods money to collect.
        o.addProperty("collection_on_delivery", cod);
        assertEquals("", api("/biz/logisticsline/order/edit", "post", o));
        // Index 0 of the server's order list is the order just placed.
        // statusFilterSearchAndNextPage relies on this when it takes the twelfth order.
        return Flow.server.orders.lines.lineOrders.get(0);
    }

    static User as(String tel) {
        // Every test account shares this password.
        return Flow.signIn(tel, "abc123");
    }

    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The first shown row of the screen's order list. */
    static View first(Activity a) {
        return row(list(a, R.id.listview), 0);
    }

    /** The shown row of data item i (the list's header counts as a row). */
    static View row(ListView lv, int i) {
        // A ListView creates child views only for rows that fit its laid-out size. It is therefore
        // measured and laid out at 480 by 4000 pixels before a row is read.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        // Converts data item i to a child index. For example, with one header and first visible
        // position 0, item 0 is child 1.
        return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    /** Data rows of a list (headers and footers left out). */
    static int rows(ListView lv) {
        // For example, 12 adapter items with one header and one footer give 10 data rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String shown(Activity a, int id) {
        return text(a.findViewById(android.R.id.content), id);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
        // Lets queued work triggered by the text change run before the test goes on.
        Flow.idle();
    }

    /** Opens the screen `a` asked for last, lets `work` act in it, and hands its result back to `a`. */
    static Activity through(Activity a, Consumer<Activity> work) {
        // Peeked rather than taken, so Flow.next can still open it. The same intent is then used
        // to deliver the result back to a.
        Intent asked = shadowOf(a).peekNextStartedActivity();
        Activity b = Flow.next(a);
        work.accept(b);
        // The result code and data are whatever b set, as if b had finished.
        shadowOf(a).receiveResult(asked, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        Flow.idle();
        return b;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null once the latest dialog is dismissed, so tests can tell whether a message is
        // still showing.
        return d.isShowing() ? text(d.getWindow().getDecorView(), R.id.text) : null;
    }

    /** Taps a button of the dialog on top (pop_positive_btn / pop_negative_btn). */
    static void tapDialog(int id) {
        Flow.click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** The company takes the order (no cars sent). */
    static void take(String companyTel, JsonObject o) {
        as(companyTel);
        // dispatch_num=0 takes the order without sending cars; the company stays signed in.
        assertEquals("", api("/biz/logisticsline/order/receive?dispatch_num=0&order_id=" + o.get("order_id"), "get", null));
    }

    /** The shipper pays the order from a credited balance. */
    static void pay(String shipperTel, JsonObject o) {
        JsonObject u = Flow.server.accounts.userByTelephone(shipperTel);
        // The payment password is set directly on the server's user record. The 1000 credited
        // covers the 400 freight.
        u.addProperty("pay_password", "123456");
        Flow.server.wallet.credit(u.get("user_id").getAsInt(), 1000);
        as(shipperTel);
        // Pays exactly the order's price; the shipper stays signed in afterwards.
        assertEquals("", api("/biz/logisticsline/order/pay?pay_password=123456&amount=" + o.get("price").getAsString()
                + "&order_id=" + o.get("order_id"), "get", null));
    }

    // ---- tests ----

    @Test
    public void waitingOrderIsCancelledWithAPresetReason() {
        JsonObject line = company("13915000001");
        JsonObject o = order("13915000101", line, 1, "电脑配件");
        // order() left the shipper signed in, so this is the shipper's mine screen.
        MineActivity mine = Flow.start(MineActivity.class, null);
        Flow.click(mine.findViewById(R.id.My_Release_of_supply));
        Activity a = Flow.next(mine);
        assertTrue(a instanceof CargoPublishActivity);

        View r = first(a);
        assertEquals("待接单", text(r, R.id.status));
        assertEquals("南昌市东湖区——广州市", text(r, R.id.area));
        // On a waiting row, pay_action opens the cancel popup.
        Flow.click(r.findViewById(R.id.pay_action));
        View pop = popup().getContentView();
        ListView reasons = pop.findViewById(R.id.lv_sengorscal);
        // Picking a preset reason fills the reason field, and that text must become the order's
        // cancel_reason.
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        String reason = text(pop, R.id.ed_sendor_reasone);
        Flow.click(pop.findViewById(R.id.btn_sendor_yes));

        assertEquals("操作成功", dialogText());
        assertEquals(3, o.get("status").getAsInt());
        assertEquals(reason, o.get("cancel_reason").getAsString());
        assertEquals("已取消", text(first(a), R.id.status));
    }

    @Test
    public void emptyReasonIsRefusedAndReasonsAreListedOnce() {
        JsonObject line = company("13915000002");
        JsonObject o = order("13915000102", line, 1, "茶叶");
        CargoPublishActivity a = Flow.start(CargoPublishActivity.class, null);
        Flow.click(first(a).findViewById(R.id.pay_action));
        // Closed and reopened so the check below shows the preset reasons are not appended twice.
        Flow.click(popup().getContentView().findViewById(R.id.btn_sendor_scal));
        Flow.click(first(a).findViewById(R.id.pay_action));
        View pop = popup().getContentView();
        // The expected count comes from the same reasons endpoint with type 2.
        int reasons = JsonParser.parseString(api("/bac/reasons/list?type=2", "get", null)).getAsJsonArray().size();
        assertEquals(reasons, ((ListView) pop.findViewById(R.id.lv_sengorscal)).getAdapter().getCount());
        // Confirming with the reason field still empty must leave the order waiting.
        Flow.click(pop.findViewById(R.id.btn_sendor_yes));

        assertEquals("理由不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, o.get("status").getAsInt());
    }

    @Test
    public void statusFilterSearchAndNextPage() {
        JsonObject line = company("13915000003");
        // Eleven 钢材 orders plus 水果 make 12, more than the first page of 10.
        for (int i = 0; i < 11; i++) {
            order("13915000103", line, 1, "钢材" + i);
        }
        JsonObject fruit = order("13915000103", line, 1, "水果");
        take("13915000003", fruit);
        as("13915000103");
        CargoPublishActivity a = Flow.start(CargoPublishActivity.class, null);
        ListView lv = list(a, R.id.listview);
        assertEquals(10, rows(lv));
        // Scrolling to the end of the list loads the next page, bringing all 12.
        scrollToEnd(a, R.id.listview);
        assertEquals(12, rows(lv));

        Flow.click(((ViewGroup) a.findViewById(R.id.radioViewGroup)).getChildAt(0));
        ((ListView) popup().getContentView().findViewById(R.id.listview)).performItemClick(null, 2, 0);
        Flow.idle();
        assertEquals(1, rows(lv));
        assertEquals("待支付", text(row(lv, 0), R.id.status));

        Flow.click(((ViewGroup) a.findViewById(R.id.radioViewGroup)).getChildAt(0));
        ((ListView) popup().getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Flow.idle();
        EditText search = a.findViewById(R.id.searchText);
        search.requestFocus();
        shadowOf(a).setCurrentFocus(search);
        // 钢材1 matches 钢材1 and 钢材10 among 钢材0 to 钢材10, hence 2 rows.
        search.setText("钢材1");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Flow.idle();
        assertEquals(2, rows(lv));
    }

    @Test
    public void takenOrderIsPaidThroughThePaymentScreen() {
        JsonObject line = company("13915000004");
        JsonObject o = order("13915000104", line, 1, "家具");
        take("13915000004", o);
        as("13915000104");
        CargoPublishActivity a = Flow.start(CargoPublishActivity.class, null);
        View r = first(a);
        assertEquals("去支付", text(r, R.id.queren_order));
        // A taken, unpaid order shows 去支付, which opens the payment screen.
        Flow.click(r.findViewById(R.id.queren_order));

        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PanymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(o.get("order_id").getAsString(), pay.getStringExtra("order_id"));
        // The price is passed as the string form of the double freight, 400.0.
        assertEquals("400.0", pay.getStringExtra("price"));
        assertEquals(1, pay.getIntExtra("iscuo", 0));
        // The payment is made through the API before the OK result reaches the list, so the list
        // can then show the paid status.
        pay("13915000104", o);
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, null);
        Flow.idle();
        assertEquals("待确认收货", text(first(a), R.id.status));
    }

    @Test
    public void paidOrderIsConfirmedThenEvaluated() {
        JsonObject line = company("13915000005");
        JsonObject o = order("13915000105", line, 1, "图书");
        take("13915000005", o);
        // pay() leaves the shipper signed in, so the list below is the shipper's.
        pay("13915000105", o);
        CargoPublishActivity a = Flow.start(CargoPublishActivity.class, null);
        // On a paid order, the cancwl_order button asks to confirm receipt, and pop_negative_btn
        // confirms it.
        Flow.click(first(a).findViewById(R.id.cancwl_order));
        assertEquals("确认已收到货物吗？", dialogText());
        tapDialog(R.id.pop_negative_btn);

        assertEquals("操作成功", dialogText());
        // Status 4 follows confirmed receipt and shows as 待评价.
        assertEquals(4, o.get("status").getAsInt());
        View r = first(a);
        assertEquals("待评价", text(r, R.id.status));
        Flow.click(r.findViewById(R.id.btn_pingjia));
        Intent evaluate = shadowOf(a).getNextStartedActivity();
        assertEquals(EvaluateNewActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals(o.get("order_no").getAsString(), evaluate.getStringExtra("order_no"));
    }

    @Test
    public void receiverIsCalledAfterConfirming() {
        JsonObject line = company("13915000006");
        // A pay type 2 order; the number called comes from the order's to_phone.
        order("13915000106", line, 2, "水泥");
        CargoPublishActivity a = Flow.start(CargoPublishActivity.class, null);
        Flow.click(first(a).findViewById(R.id.to_phone));
        // The call starts only after the confirm dialog.
        tapDialog(R.id.pop_negative_btn);

        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800002222", call.getDataString());
    }

    /** Scrolls the pull-to-refresh list to its last row, as a fling would. */
    static void scrollToEnd(Activity a, int id) {
        PullToRefreshListView p = a.findViewById(id);
        ListView lv = p.getRefreshableView();
        // Reports the last three items as visible, for example items 9 to 11 when n is 12. It then
        // reports the scroll as stopped, as when a fling ends, which is where
        // statusFilterSearchAndNextPage expects the next page to load.
        int n = lv.getAdapter().getCount();
        p.onScroll(lv, n - 3, 3, n);
        p.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Flow.idle();
    }
}
