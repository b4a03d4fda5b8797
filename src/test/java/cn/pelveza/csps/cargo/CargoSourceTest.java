/*
 * Robolectric tests of the cargo hall, TransctionActivity, seen by a driver. Shippers publish
 * orders through HttpUtil as whichever user Flow.signIn or newUser left signed in, so tests switch
 * users before each server call. The list is read by rendering adapter rows, the area popup is
 * driven by filter and pick, and last finds the latest cargo-list request in the server log. setUp
 * turns the service-fee check on, which decides whether a grab asks to confirm a fee. Grabs are
 * verified on the bidders array of the server's order.
 */
package cn.pelveza.csps.cargo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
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

import java.util.ArrayList;
import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.TranDetailAcivity;
import cn.pelveza.csps.activity.TransctionActivity;
import cn.pelveza.csps.activity.TwopagerActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cargo hall (货源): list and its filters, grabbing with or without the service fee, detail and call. */
@RunWith(RobolectricTestRunner.class)
public class CargoSourceTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
        // What the splash stores from config 03014 (service fee check before a grab).
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setServicechargeswitch(1);
    }

    @Test
    public void listFiltersByOriginAndDestinationAndLoadsMore() {
        Flow.newUser("13918000001", 1);
        // Eleven A orders go from 360112 to 330100, one B order goes to 110100 and one C order
        // starts at 360102. C is published last and is expected at the top.
        for (int k = 1; k <= 11; k++) {
            publish("i18钢材A" + k, 360112, 330100, 0);
        }
        publish("i18钢材B", 360112, 110100, 0);
        publish("i18钢材C", 360102, 330100, 0);
        Flow.newUser("13918000002", 2);
        TwopagerActivity home = Flow.start(TwopagerActivity.class, null);
        Flow.click(home.findViewById(R.id.imgb_girds));
        TransctionActivity hall = (TransctionActivity) Flow.next(home);
        assertTrue(rows(hall).get(0).contains("i18钢材C"));

        // Filtering the origin to 新建区 (360112) puts B, the newest of its orders, first and drops
        // C.
        filter(hall, 0, "江西省", "南昌市", "新建区");
        assertTrue(rows(hall).get(0).contains("i18钢材B"));
        assertFalse(String.join("|", rows(hall)).contains("i18钢材C"));
        // With only a city chosen as destination, all eleven A orders match, but one page shows
        // 10, newest (A11) first.
        filter(hall, 1, "浙江省", "杭州市", null);
        List<String> shown = rows(hall);
        assertEquals(10, shown.size());
        assertTrue(shown.get(0).contains("i18钢材A11") && shown.get(0).contains("南昌市新建区——杭州市"));
        assertTrue(last().contains("from_area_id=360112&to_area_id=330100"));

        // Scrolling to the end requests page 2, which adds the oldest order, A1, as the eleventh
        // row.
        scrollToEnd(hall);
        shown = rows(hall);
        assertEquals(11, shown.size());
        assertTrue(shown.get(10).contains("i18钢材A1"));
        assertTrue(last().endsWith("current_page=2"));
    }

    @Test
    public void grabAfterFreeTakesAsksToConfirmTheServiceFee() {
        Flow.newUser("13918000011", 1);
        int driver = Flow.newUser("13918000012", 2).getUser_id();
        // Three orders the driver took this month use up his free takes.
        for (int k = 0; k < 3; k++) {
            // Each loop publishes as the shipper for this driver and then accepts as the driver,
            // because publish and call act as whoever is signed in.
            Flow.signIn("13918000011", "abc123");
            int id = publish("i18已接" + k, 360102, 110100, driver);
            Flow.signIn("13918000012", "abc123");
            call("/biz/order/accept?order_id=" + id);
        }
        Flow.signIn("13918000011", "abc123");
        JsonObject order = Flow.server.orders.findOrder(String.valueOf(publish("i18收费单", 360403, 440300, 0)));
        Flow.signIn("13918000012", "abc123");
        // The wallet gets 20 so the fee can be paid.
        Flow.server.wallet.credit(driver, 20);
        TransctionActivity hall = Flow.start(TransctionActivity.class, null);
        filter(hall, 0, "江西省", "九江市", "浔阳区");

        Flow.click(row(hall, 0).findViewById(R.id.getButton));
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(confirm.isShowing());
        assertTrue(Flow.texts(confirm.getContentView()).get(0).startsWith("本月免费接单次数已用完，接单将收取服务费"));
        // Confirming takes the fee: 1% of 800 is 8, so the wallet drops from 20 to 12.
        Flow.click(confirm.getContentView().findViewById(R.id.btn_request_for_order_queren));

        assertEquals(hall.getString(R.string.tran_carrgocarriage_success), dialogText());
        assertEquals(driver, order.getAsJsonArray("bidders").get(0).getAsInt());
        // The row's button now counts the bidders.
        assertEquals("已有1人抢单", ((TextView) row(hall, 0).findViewById(R.id.getButton)).getText().toString());
        // the fee of 1% of the 800 元 freight left the driver's wallet
        assertEquals(12, Flow.server.wallet.balance(driver), 0.001);
    }

    @Test
    public void freeTakeGrabsAtOnceAndASecondGrabIsRefused() {
        Flow.newUser("13918000021", 1);
        // The driver is new, so this grab is a free take and no confirmation popup appears.
        JsonObject order = Flow.server.orders.findOrder(String.valueOf(publish("i18免费单", 360481, 440300, 0)));
        int driver = Flow.newUser("13918000022", 2).getUser_id();
        TransctionActivity hall = Flow.start(TransctionActivity.class, null);
        filter(hall, 0, "江西省", "九江市", "瑞昌市");

        Flow.click(row(hall, 0).findViewById(R.id.getButton));
        assertEquals(hall.getString(R.string.tran_carrgocarriage_success), dialogText());
        assertEquals(driver, order.getAsJsonArray("bidders").get(0).getAsInt());

        // A second grab by the same driver is refused, and the bidders array still has one entry.
        Flow.click(row(hall, 0).findViewById(R.id.getButton));
        assertEquals("您已抢过该货源，请等待发货方选择", dialogText());
        assertEquals(1, order.getAsJsonArray("bidders").size());
    }

    @Test
    public void detailShowsTheCargoCallsTheShipperAndGrabs() {
        Flow.newUser("13918000031", 1);
        JsonObject order = Flow.server.orders.findOrder(String.valueOf(publish("i18详情单", 360702, 310100, 0)));
        int driver = Flow.newUser("13918000032", 2).getUser_id();
        TransctionActivity hall = Flow.start(TransctionActivity.class, null);
        filter(hall, 0, "江西省", "赣州市", "章贡区");

        ListView lv = ((PullToRefreshListView) hall.findViewById(R.id.listview_transtion)).getRefreshableView();
        // Position 1 is the first data row, because the list has a header at position 0.
        lv.performItemClick(null, 1, 1);
        Flow.idle();
        TranDetailAcivity detail = (TranDetailAcivity) Flow.next(hall);
        assertEquals("i18详情单", text(detail, R.id.trandetai_name));
        // The address is prefixed with the city and district of area 360702.
        assertEquals("赣州市章贡区i18发货地址", text(detail, R.id.trandetai_postAddress));
        assertEquals("i18发货人", text(detail, R.id.trandetai_postperson));
        assertEquals("800元", text(detail, R.id.trandetai_price));

        Flow.click(detail.findViewById(R.id.trandetai_postPhone));
        // The phone tap asks for confirmation. pop_negative_btn confirms, and the dial intent uses
        // the telephone that publish copied from the shipper.
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_negative_btn));
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13918000031", dial.getDataString());

        Flow.click(detail.findViewById(R.id.trandetai_release_grab));
        assertEquals(detail.getString(R.string.tran_carrgocarriage_success), dialogText());
        assertEquals(driver, order.getAsJsonArray("bidders").get(0).getAsInt());
    }

    @Test
    public void cargoWithAChosenCarrierShowsDealtAndNoGrab() {
        Flow.newUser("13918000041", 1);
        int driver = Flow.newUser("13918000042", 2).getUser_id();
        Flow.signIn("13918000041", "abc123");
        int id = publish("i18已成交", 360703, 310100, 0);
        Flow.signIn("13918000042", "abc123");
        // The driver first calls the edit endpoint on the order, then the shipper selects him as
        // carrier, which makes the order dealt.
        call("/biz/order/edit?order_id=" + id);
        Flow.signIn("13918000041", "abc123");
        call("/biz/order/select/carriage?order_id=" + id + "&carriage_user_id=" + driver);
        Flow.signIn("13918000042", "abc123");
        TransctionActivity hall = Flow.start(TransctionActivity.class, null);
        filter(hall, 0, "江西省", "赣州市", "南康区");

        View row = row(hall, 0);
        assertEquals("已成交", ((TextView) row.findViewById(R.id.getButton)).getText().toString());
        // A dealt order shows 已成交 on its button and hides its freight.
        assertEquals("运费：***", ((TextView) row.findViewById(R.id.price)).getText().toString());
        ListView lv = ((PullToRefreshListView) hall.findViewById(R.id.listview_transtion)).getRefreshableView();
        lv.performItemClick(null, 1, 1);
        Flow.idle();
        Activity detail = Flow.next(hall);
        // The detail of a dealt order hides its grab button.
        assertEquals(View.GONE, detail.findViewById(R.id.trandetai_release_grab).getVisibility());
    }

    /** The signed-in user publishes an open order (or one for a chosen carrier); its order_id. */
    private static int publish(String name, int from, int to, int carrier) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("from_area_id", from);
        o.addProperty("to_area_id", to);
        o.addProperty("from_name", "i18发货人");
        o.addProperty("from_telephone", MyApplication.user.getUserMsg().getTelephone());
        o.addProperty("from_address", "i18发货地址");
        o.addProperty("to_name", "i18收货人");
        o.addProperty("to_telephone", "13918009999");
        o.addProperty("to_address", "i18收货地址");
        o.addProperty("count", 2);
        o.addProperty("weight", 1.5);
        o.addProperty("price", 800);
        o.addProperty("car_type_id", 22);
        o.addProperty("delivery_time", "20300101080000");
        // An open order uses carriage_type 2 with carriage_user_id 0, and a named carrier uses
        // type 1.
        o.addProperty("carriage_type", carrier == 0 ? 2 : 1);
        o.addProperty("carriage_user_id", carrier);
        // The order is posted to the server at CommonUtil.IP, and the returned order_id is parsed
        // from the reply.
        String r = HttpUtil.GetJson(CommonUtil.IP + "/biz/order/release", "post", o.toString());
        return JsonParser.parseString(r).getAsJsonObject().get("order_id").getAsInt();
    }

    /** A GET as the signed-in user; the body must be empty (success). */
    private static void call(String path) {
        // An empty body is the success answer, so anything else fails the test.
        assertEquals("", HttpUtil.GetJson(CommonUtil.IP + path, "get", ""));
    }

    /** Picks an area in the origin (0) or destination (1) popup and confirms it. */
    private static void filter(TransctionActivity hall, int tab, String province, String city, String district) {
        // The origin and destination tabs are children 0 and 2 of the radio group, so tab 0 maps
        // to child 0 and tab 1 to child 2.
        Flow.click(((ViewGroup) hall.findViewById(R.id.radioViewGroup_transction)).getChildAt(2 * tab));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick(pop.findViewById(R.id.lv_pro), province);
        pick(pop.findViewById(R.id.lv_city), city);
        // A null district confirms the filter at city level.
        if (district != null) {
            pick(pop.findViewById(R.id.lv_subarea), district);
        }
        Flow.click(pop.findViewById(R.id.pickcityconfirm));
    }

    private static void pick(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is rendered fresh, and its texts are joined and trimmed before being
            // compared with the name.
            if (String.join("", Flow.texts(lv.getAdapter().getView(i, null, lv))).trim().equals(name)) {
                lv.performItemClick(null, i, i);
                Flow.idle();
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** Each row of the list as the user would see it, its texts joined. */
    private static List<String> rows(Activity hall) {
        ListView lv = ((PullToRefreshListView) hall.findViewById(R.id.listview_transtion)).getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = row(hall, i);
            // row returns null for positions that are not data rows, which are left out.
            if (v != null) {
                out.add(String.join(" ", Flow.texts(v)));
            }
        }
        return out;
    }

    /** The view of data row i (the list's header is not counted), or null past the end. */
    private static View row(Activity hall, int i) {
        ListView lv = ((PullToRefreshListView) hall.findViewById(R.id.listview_transtion)).getRefreshableView();
        ListAdapter a = lv.getAdapter();
        int p = i + lv.getHeaderViewsCount();
        // With one header, data row 0 is adapter position 1. A position at or past the count minus
        // the footers gives null.
        return p < a.getCount() - lv.getFooterViewsCount() ? a.getView(p, null, lv) : null;
    }

    /** Scrolls the list to its last row and lets it come to rest. */
    private static void scrollToEnd(TransctionActivity hall) {
        PullToRefreshListView ptr = hall.findViewById(R.id.listview_transtion);
        ListView lv = ptr.getRefreshableView();
        // The last row is reported as the only visible one, then the scroll is reported idle,
        // which is what makes the list load its next page.
        int n = lv.getAdapter().getCount();
        ((AbsListView.OnScrollListener) ptr).onScroll(lv, n - 1, 1, n);
        ((AbsListView.OnScrollListener) ptr).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Flow.idle();
    }

    private static String last() {
        List<String> log = Flow.server.log;
        // The search runs from the newest entry back, and "" is returned if no cargo-list request
        // was logged, so a later contains check fails rather than throwing.
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).contains("/biz/order/list/cargo")) {
                return log.get(i);
            }
        }
        return "";
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The test fails here if no dialog has been shown. Otherwise the message is read from the
        // dialog's R.id.text view.
        assertNotNull(d);
        return ((TextView) d.findViewById(R.id.text)).getText().toString();
    }
}
