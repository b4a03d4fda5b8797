/*
 * Robolectric tests of the order detail screen and the bargain history it opens. Each test makes a
 * driver and a shipper through Flow and builds an order by calling the server paths as one or the
 * other. It then opens OrderDetailActivity the way the published-orders list does, drives its
 * views and checks labels, the map's drawn titles, started intents and pages of the history list.
 * users must run before publish, because publish reads both accounts.
 */
package cn.pelveza.csps.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.IMageviewpicActivity;
import cn.pelveza.csps.activity.OrderDetaBargainActivity;
import cn.pelveza.csps.activity.OrderDetailActivity;
import cn.pelveza.csps.activity.gaode.MarkerActivity;
import cn.pelveza.csps.entity.User;

import static cn.pelveza.csps.Flow.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order detail (OrderDetailActivity) with its track, the driver's position, receipt images and the bargain history. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /**
     * Set by users and read by publish and the server calls, so each test calls users before
     * anything else.
     */
    private User shipper, driver;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // Clears any current user, so only the accounts made by users can be signed in during a
        // test.
        MyApplication.user = null;
    }

    private void users(String tel) {
        // The driver's telephone ends in 2 and the shipper's in 1; the shipper is created after
        // the driver.
        driver = Flow.newUser(tel + "2", 2);
        // The name is set on the stored account record, and the map's launch intent later carries
        // it as "name".
        Flow.server.accounts.userByTelephone(tel + "2").addProperty("name", "王师傅");
        shipper = Flow.newUser(tel + "1", 1);
    }

    @Test
    public void detailShowsTheOrderItsTrackAndTheDriversPosition() {
        users("1391600500");
        // Pay type 7 is the value the detail shows as 到付 below.
        JsonObject o = publish("钢材一批", 7);
        call(driver, "/biz/order/accept?order_id=" + id(o), null);
        call(driver, "/biz/order/send?order_id=" + id(o) + "&car_id=0", null);
        JsonObject at = new JsonObject();
        at.addProperty("lat", 29.5);
        at.addProperty("lng", 116.0);
        at.addProperty("address", "九江市长江大桥");
        // The driver reports a position and an address; tapping his mark later shows this address,
        // and MarkerActivity receives these coordinates.
        call(driver, "/biz/collect/location/collection", at);
        // Status "3" is passed in as the list would pass it for this order.
        OrderDetailActivity detail = open(o, "3");

        assertEquals(o.get("order_no").getAsString(), text(detail, R.id.detail_orderno));
        // The text joins the district of area 110101 with the published to_address 长安街1号.
        assertEquals("北京市东城区长安街1号", text(detail, R.id.detail_getAddress));
        assertEquals("到付", text(detail, R.id.detail_paytype));
        assertEquals("个人司机", text(detail, R.id.detail_carriage));
        List<String> titles = new ArrayList<>();
        MapView track = detail.findViewById(R.id.map);
        // Before any tap, the four titles collected from the map are the steps of the order's
        // track.
        Flow.draw(track, titles);
        assertEquals("[待接单, 待配送, 配送中, 运输中]", titles.toString());
        // a tap on the driver's mark shows where he is
        Point mark = track.getMap().getProjection().toScreenLocation(new LatLng(29.5, 116.0));
        // A down and then an up at the projected screen point of the driver's coordinates make a
        // tap on his mark; the titles are cleared and collected again, so the address shows as a
        // fifth title.
        track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mark.x, mark.y, 0));
        track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mark.x, mark.y, 0));
        titles.clear();
        Flow.draw(track, titles);
        assertEquals("[待接单, 待配送, 配送中, 运输中, 九江市长江大桥]", titles.toString());

        // The title bar text opens the map screen with the driver's reported coordinates and his
        // name as extras.
        Flow.click(detail.findViewById(R.id.com_set_text));
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(MarkerActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(29.5, map.getDoubleExtra("lat1", 0), 0);
        assertEquals(116.0, map.getDoubleExtra("lng1", 0), 0);
        assertEquals("王师傅", map.getStringExtra("name"));
    }

    @Test
    public void aReceiptImageOpensFullScreenAndATouchClosesIt() {
        users("1391600510");
        JsonObject o = publish("钢材", 7);
        call(driver, "/biz/order/accept?order_id=" + id(o), null);
        JsonObject images = new JsonObject();
        images.addProperty("order_id", o.get("order_id").getAsInt());
        images.addProperty("sign_img_1", Flow.server.url() + "/upload/files/ad-1.png");
        call(driver, "/biz/order/sign/uploadImg", images);
        // Only sign_img_1 was uploaded, so the image row shows while the second image view stays
        // gone.
        OrderDetailActivity detail = open(o, "2");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_images).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.order_dea_image2).getVisibility());

        Flow.click(detail.findViewById(R.id.order_dea_image1));
        IMageviewpicActivity big = (IMageviewpicActivity) Flow.next(detail);
        assertEquals(Flow.server.url() + "/upload/files/ad-1.png", big.getIntent().getStringExtra("img_head"));
        // A single down event anywhere is enough to finish the full-screen image.
        big.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(big.isFinishing());
    }

    @Test
    public void bargainHistoryListsEveryPriceChangePageByPage() {
        users("1391600520");
        JsonObject o = publish("回单付货", 8);
        call(driver, "/biz/order/accept?order_id=" + id(o), null);
        // In eleven rounds, round i asks 290 - i, so round 0 changes 300 (the published price) to
        // 290 and round 10 changes 281 to 280. The driver answers 2 to the first ten rounds and 3
        // to the last.
        for (int i = 0; i < 11; i++) {
            call(shipper, "/biz/bargain/initiate?order_no=" + no(o) + "&final_price=" + (290 - i), null);
            // The current round's bargain id is read from the stored order before each answer.
            String g = Flow.server.orders.findOrder(id(o)).get("bargain_id").getAsString();
            call(driver, "/biz/bargain/respond?bargain_id=" + g + "&status=" + (i == 10 ? 3 : 2), null);
        }
        OrderDetailActivity detail = open(o, "2");

        Flow.click(detail.findViewById(R.id.order_bagaine));
        OrderDetaBargainActivity history = (OrderDetaBargainActivity) Flow.next(detail);
        assertEquals(no(o), history.getIntent().getStringExtra("order_id"));
        // The history lists ten rows per page, newest first: row 0 is round 10, and the driver's
        // answer 3 shows as 我拒绝.
        assertEquals(10, rows(history).size());
        List<String> first = Flow.texts(rows(history).get(0));
        assertTrue(first.contains("由之前的价格    281.00  元改为现在的    280.00  元"));
        assertTrue(first.contains("我拒绝"));
        // Reaching the end loads the next page, which holds only round 0, answered 2 and shown as
        // 我已同意; a second load adds nothing, so the count stays 11.
        history.onLastItemVisible();
        Flow.idle();
        assertEquals(11, rows(history).size());
        List<String> last = Flow.texts(rows(history).get(10));
        assertTrue(last.contains("由之前的价格    300.00  元改为现在的    290.00  元"));
        assertTrue(last.contains("我已同意"));
        history.onLastItemVisible();
        Flow.idle();
        assertEquals(11, rows(history).size());
    }

    @Test
    public void anOrderThatIsGoneIsReportedByTheServersMessage() {
        users("1391600530");
        // Order id 999999 was never published, so the dialog shows the server's own message.
        OrderDetailActivity detail = Flow.start(OrderDetailActivity.class, new Intent().putExtra("order_id", "999999").putExtra("status", "9"));

        assertTrue(Flow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("订单不存在"));
        // The first child of the content is hidden, but the screen stays open behind the dialog.
        assertEquals(View.INVISIBLE, ((android.view.ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0).getVisibility());
        assertFalse(detail.isFinishing());
    }

    // ---- helpers ----

    /** The detail opened as the list of my published orders opens it. */
    private OrderDetailActivity open(JsonObject o, String status) {
        // car_no carries the order number and car_status is 0, matching what the list passes.
        Intent i = new Intent().putExtra("order_id", id(o)).putExtra("status", status).putExtra("car_no", no(o)).putExtra("car_status", 0);
        return Flow.start(OrderDetailActivity.class, i);
    }

    private static String id(JsonObject o) {
        return o.get("order_id").getAsString();
    }

    private static String no(JsonObject o) {
        return o.get("order_no").getAsString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shipper publishes an order (300 元) with the driver chosen as carrier. */
    private JsonObject publish(String name, int payType) {
        // The fixed fields are parsed leniently by Gson, with destination 110101 and price 300.
        // The name, the pay type and the driver as carrier are added afterwards, and the server's
        // JSON reply, which holds order_id and order_no, is returned.
        JsonObject o = JsonParser.parseString("{count:2,from_name:'张发货',from_telephone:'13916009901',from_area_id:360102,"
                + "from_address:'八一大道1号',to_name:'李收货',to_telephone:'13916009902',to_area_id:110101,"
                + "to_address:'长安街1号',price:300}").getAsJsonObject();
        o.addProperty("name", name);
        o.addProperty("pay_type", payType);
        o.addProperty("carriage_user_id", driver.getUser_id());
        return JsonParser.parseString(call(shipper, "/biz/order/release", o)).getAsJsonObject();
    }

    private static List<View> rows(Activity a) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
        List<View> out = new ArrayList<>();
        // Rows are counted between the header and footer positions, and each is built afresh
        // through the adapter with no view to reuse, so its texts reflect the adapter's current
        // data.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            out.add(lv.getAdapter().getView(i, null, lv));
        }
        return out;
    }
}
