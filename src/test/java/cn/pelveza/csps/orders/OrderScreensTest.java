/*
 * Drives order screens under Robolectric against the server object held by Flow. Each test creates
 * users and orders through real endpoint calls, opens an activity with the intent extras it reads,
 * taps its widgets, and then checks both the on-screen text and the server's stored order records.
 * lineOrder and call set up data as a chosen user by swapping MyApplication.user for the length of
 * one request. pick and tap walk the area picker and hand its result back to the screen that
 * opened it.
 */
package cn.pelveza.csps.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CargoDetailActivity;
import cn.pelveza.csps.activity.CheckLogisticsActivity;
import cn.pelveza.csps.activity.InitiallocationActivity;
import cn.pelveza.csps.activity.OrderReminderActivity;
import cn.pelveza.csps.activity.ShowImagesActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing in the app opens (order reminder, check logistics), opened by class, and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    /**
     * Set by each test, or by lineOrder. The picture test signs in as shipper after lineOrder has
     * assigned it.
     */
    private User shipper, carrier;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // With the static user cleared, a screen sees no signed-in user unless a test sets one.
        // call restores whatever is here, so null is the baseline every test starts from.
        MyApplication.user = null;
        // Copies the server's config entry under that key into the app's preferences, so the
        // screens read the same service-charge switch that the server holds.
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setServicechargeswitch(Flow.server.accounts.dicts.config.get("03014"));
    }

    @Test
    public void orderReminderShowsTheOrderAndAcceptTakesIt() {
        // The shipper is created with user type 1 and the carrier with type 2; lineOrder uses 12
        // for its carrier instead.
        shipper = Flow.newUser("13916010001", 1);
        carrier = Flow.newUser("13916010002", 2);
        // Gson's parseString is lenient, so the unquoted keys and single-quoted strings parse. The
        // assertions below expect pay_type 7 to read 到付 and the money fields to show one decimal
        // followed by 元.
        JsonObject body = JsonParser.parseString("{name:'钢材',count:2,from_name:'张发货',from_telephone:'13916009901',"
                + "from_area_id:360102,to_area_id:110101,pay_type:7,price:300,collection_on_delivery:50}").getAsJsonObject();
        // Added after parsing because the carrier's id only exists once newUser has created the
        // account.
        body.addProperty("carriage_user_id", carrier.getUser_id());
        // Releases the order as the shipper. The reply carries the order_no and order_id that the
        // reminder needs as extras.
        JsonObject o = JsonParser.parseString(call(shipper, "/biz/order/release", body)).getAsJsonObject();
        OrderReminderActivity reminder = Flow.start(OrderReminderActivity.class, new Intent()
                .putExtra("orderNo", o.get("order_no").getAsString()).putExtra("orderId", o.get("order_id").getAsString()));

        // Name and count are joined into one label: 钢材 with count 2 reads 钢材(2件).
        assertEquals("钢材(2件)", text(reminder, R.id.tv_orderreminder_name));
        assertEquals("到付", text(reminder, R.id.tv_orderreminder_paytype));
        assertEquals("300.0元", text(reminder, R.id.dtv_orderreminder_yunfei));
        assertEquals("50.0元", text(reminder, R.id.tv_orderreminder_daishoukuan));
        // No dispatchPrice extra is passed here, and the dispatch section stays hidden; the
        // line-order test below passes one and sees it.
        assertEquals(View.GONE, reminder.findViewById(R.id.root_view_dispatch).getVisibility());
        Flow.click(reminder.findViewById(R.id.btn_orderreminder_yesaccept));

        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reminder.isFinishing());
        // Reads the stored order rather than the screen: accepting moves its status to 2, while
        // the refused order in a later test stays at 1.
        assertEquals(2, Flow.server.orders.findOrder(o.get("order_id").getAsString()).get("status").getAsInt());
    }

    @Test
    public void lineOrderReminderAcceptsWithTheCarsToDispatch() {
        JsonObject order = lineOrder("1391601010", new String[0]);
        // Passing dispatchPrice 150 makes the dispatch section appear.
        OrderReminderActivity reminder = Flow.start(OrderReminderActivity.class, new Intent()
                .putExtra("orderNo", "1").putExtra("orderId", order.get("order_id").getAsString()).putExtra("dispatchPrice", "150"));

        // For a line order the label adds the weight: count 5 and weight 2 give 建材(5件/2吨).
        assertEquals("建材(5件/2吨)", text(reminder, R.id.tv_orderreminder_name));
        assertEquals(View.VISIBLE, reminder.findViewById(R.id.root_view_dispatch).getVisibility());
        Flow.click(reminder.findViewById(R.id.radiobtn_yes));
        // Choosing yes and then tapping the plus once brings the car count to 2, so the total is 2
        // × 150 = 300.
        Flow.click(reminder.findViewById(R.id.tv_malldate_jia));
        assertEquals("300元", text(reminder, R.id.tv_dispatch_total_amount));
        Flow.click(reminder.findViewById(R.id.btn_orderreminder_yesaccept));

        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reminder.isFinishing());
        // order is the record object held in the server's list, so the accept's changes show up in
        // it without a fresh lookup. The stored amount carries two decimals.
        assertEquals("2", order.get("dispatch_num").getAsString());
        assertEquals("300.00", order.get("dispatch_amount").getAsString());
    }

    @Test
    public void refusingClosesTheReminderAndTheOrderStaysOpen() {
        JsonObject order = lineOrder("1391601020", new String[0]);
        OrderReminderActivity reminder = Flow.start(OrderReminderActivity.class, new Intent()
                .putExtra("orderNo", "1").putExtra("orderId", order.get("order_id").getAsString()));

        Flow.click(reminder.findViewById(R.id.btn_orderreminder_noaccept));

        assertTrue(reminder.isFinishing());
        // Status 1 is the state the order was created in, and refusing leaves it there.
        assertEquals(1, order.get("status").getAsInt());
    }

    @Test
    public void checkLogisticsShowsThePickedOriginAndDestination() {
        Flow.newUser("13916010301", 1);
        // A null intent is passed because this screen reads no extras.
        CheckLogisticsActivity check = Flow.start(CheckLogisticsActivity.class, null);

        // Each pick taps the province first and then the city. tap only finds names that the grid
        // currently shows, so reversing the order would end in "no area".
        pick(check, R.id.tv_checklogistics_from, "江西省", "南昌市");
        pick(check, R.id.tv_checklogistics_to, "广东省", "广州市");

        // Only the city name ends up in the field; the province does not.
        assertEquals("南昌市", text(check, R.id.tv_checklogistics_from));
        assertEquals("广州市", text(check, R.id.tv_checklogistics_to));
    }

    @Test
    public void anOrderPictureOpensTheViewerWhichSwipesThroughAll() {
        // Two pictures under the server's upload path. Their order fixes the page numbers the
        // viewer shows.
        String a = Flow.server.url() + "/upload/files/ad-1.png", b = Flow.server.url() + "/upload/files/ad-2.png";
        JsonObject order = lineOrder("1391601040", new String[]{a, b});
        // Signs in as the shipper that lineOrder just set, so the detail screen has a current
        // user.
        MyApplication.user = shipper;
        CargoDetailActivity detail = Flow.start(CargoDetailActivity.class, new Intent().putExtra("cargo_id", order.get("order_id").getAsInt()));
        RecyclerView images = (RecyclerView) detail.findViewById(R.id.recycler_view);
        // The list gets no layout pass on its own here, so it is measured and laid out at 480×200
        // by hand. Otherwise findViewHolderForAdapterPosition would have no holder to return for
        // position 1.
        images.measure(0, 0);
        images.layout(0, 0, 480, 200);

        // Position 1 is the second picture, so the viewer opens on page 2 of 2.
        Flow.click(images.findViewHolderForAdapterPosition(1).itemView);
        ShowImagesActivity viewer = (ShowImagesActivity) Flow.next(detail);
        assertEquals("2/2", text(viewer, R.id.popupTvPageNum));
        ((ViewPager) viewer.findViewById(R.id.popupViewPager)).setCurrentItem(0);
        // Moving the pager back to item 0 updates the counter to 1/2.
        assertEquals("1/2", text(viewer, R.id.popupTvPageNum));
    }

    // ---- helpers ----

    /** Opens the area picker from a field and taps a province, then a city in it. */
    private static void pick(Activity a, int field, String province, String city) {
        Flow.click(a.findViewById(field));
        // The intent is only peeked, not taken, so Flow.next can still consume it to start the
        // picker. It is kept so that the result is routed back to this exact request.
        Intent asked = shadowOf(a).peekNextStartedActivity();
        InitiallocationActivity picker = (InitiallocationActivity) Flow.next(a);
        tap(picker, province);
        tap(picker, city);
        // Delivers the picker's result code and data to the opener as a finished activity would.
        // The idle then lets the field update before the caller reads it.
        shadowOf(a).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Flow.idle();
    }

    private static void tap(InitiallocationActivity picker, String name) {
        // Builds each item's view from the adapter and reads its texts, rather than relying on
        // children that have been laid out.
        GridView grid = ((PullToRefreshGridView) picker.findViewById(R.id.gridv)).getRefreshableView();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (Flow.texts(grid.getAdapter().getView(i, null, grid)).contains(name)) {
                // A null view, with the position passed as the id, is enough to fire the grid's
                // item-click listener.
                grid.performItemClick(null, i, i);
                Flow.idle();
                return;
            }
        }
        // Reached when no item shows the name, for example when the city is asked for before its
        // province has been tapped.
        throw new AssertionError("no area " + name);
    }

    /**
     * A logistics company (signed in) with a 南昌市东湖区→广州市天河区 line, and a shipper's order on it
     * (the line's record in the server, with these pictures).
     */
    private JsonObject lineOrder(String tel, String[] pictures) {
        // The accounts use the given prefix plus 1 and plus 2, so each test that passes its own
        // prefix gets distinct accounts.
        shipper = Flow.newUser(tel + "1", 1);
        carrier = Flow.newUser(tel + "2", 12);
        JsonObject line = JsonParser.parseString("{from_area_id:360102,to_area_id:440106,step_price:150,weight_cargo_price:200}").getAsJsonObject();
        call(carrier, "/biz/logisticsline/edit", line);
        // Scans every stored line and keeps the id of the last one owned by this carrier. The id
        // stays 0 if none matches.
        int lineId = 0;
        for (JsonObject l : Flow.server.orders.lines.lines) {
            lineId = l.get("user_id").getAsInt() == carrier.getUser_id() ? l.get("id").getAsInt() : lineId;
        }
        JsonObject body = JsonParser.parseString("{cargo_name:'建材',count:5,weight:2,pay_type:1}").getAsJsonObject();
        body.addProperty("logisticsline_id", lineId);
        // Pictures go out as one comma-joined string; an empty array sends an empty string.
        body.addProperty("images_list", String.join(",", pictures));
        call(shipper, "/biz/logisticsline/order/edit", body);
        // Returns the record object itself from the server's line-order list, not a parsed reply,
        // so later changes made by the app appear in it.
        return Flow.server.orders.lines.lineOrders.get(0);
    }

    private static String text(Activity a, int id) {
        // Casts to TextView, so the id must name a TextView or a subclass of it.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** An endpoint called as the given user (as that user's app would), its reply checked. */
    private static String call(User as, String path, JsonObject body) {
        // The current user is saved and then restored in finally, so even a failed assertion
        // leaves the test's signed-in user as it was.
        User me = MyApplication.user;
        MyApplication.user = as;
        try {
            // HttpUtil is called while MyApplication.user holds the chosen user, which is why the
            // user is swapped only around this call.
            String r = HttpUtil.GetJson(CommonUtil.IP + path, "post", body.toString());
            // A reply that starts with a code key is treated as an error, and the reply text
            // becomes the failure message.
            assertFalse(r, r.startsWith("{\"code\""));
            return r;
        } finally {
            MyApplication.user = me;
        }
    }
}
