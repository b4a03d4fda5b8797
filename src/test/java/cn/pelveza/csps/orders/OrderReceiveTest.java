package cn.pelveza.csps.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CargoAcceptTUActivity;
import cn.pelveza.csps.activity.MineActivity;
import cn.pelveza.csps.activity.OrderDetailActivity;
import cn.pelveza.csps.activity.OrderReceiveActivity;
import cn.pelveza.csps.activity.PublishCargotwoActivity;
import cn.pelveza.csps.activity.QrcodeActivity;
import cn.pelveza.csps.activity.ReceiveOrderActivity;
import cn.pelveza.csps.activity.SelectCarActivity;
import cn.pelveza.csps.activity.SingimageActivity;
import cn.pelveza.csps.activity.TOPanymentActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders I carry (OrderReceiveActivity, ReceiveOrderActivity's list): accept, send, sign, cancel, bargain, collect. */
@RunWith(RobolectricTestRunner.class)
public class OrderReceiveTest {

    private User shipper, carrier;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
        // What the login stores from the server's sys_config (03014 service fee check, 02001 QR pay).
        SharePreferenceUtil prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        prefs.setServicechargeswitch(Flow.server.accounts.dicts.config.get("03014"));
        prefs.setZhongzhuaner(Flow.server.accounts.dicts.config.get("02001"));
    }

    /**
     * A shipper and a carrier of the given type; the carrier is the one signed in. Drivers have a
     * 大面包车 (14), so the platform offers them no same-city order (those here ask for type 15).
     */
    private void users(String tel, int carrierType) {
        shipper = Flow.newUser(tel + "1", 1);
        Flow.server.accounts.addUser(tel + "2", "abc123", carrierType).addProperty("car_type_id", 14);
        carrier = Flow.signIn(tel + "2", "abc123");
    }

    @Test
    public void mineOpensCarriedOrdersAndAcceptTakesAFreeOrder() {
        users("1391600300", 2);
        JsonObject o = publish("钢材一批", 7, 0);
        Activity mine = Flow.start(MineActivity.class, null);
        Flow.click(mine.findViewById(R.id.My_To_undertake_orders));
        OrderReceiveActivity list = (OrderReceiveActivity) Flow.next(mine);
        assertTrue(Flow.texts(row(list, 0)).contains("待接单"));

        Flow.click(row(list, 0).findViewById(R.id.action));

        assertTrue(dialogTexts().contains("操作成功"));
        JsonObject stored = Flow.server.orders.findOrder(id(o));
        assertEquals(2, stored.get("status").getAsInt());
        assertEquals(0.0, stored.get("service_fee").getAsDouble(), 0);
        assertEquals("cn.pelveza.csps.ON_QUERY_ORDER", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(Flow.texts(row(list, 0)).contains("确认发货"));
        lv(list).performItemClick(row(list, 0), 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id(o), detail.getStringExtra("order_id"));
    }

    @Test
    public void afterTheFreeTakesOfTheMonthTheFeeIsConfirmedFirst() {
        users("1391600310", 2);
        for (int i = 0; i < 3; i++) {
            call(carrier, "/biz/order/accept?order_id=" + id(publish("货" + i, 7, 0)), null);
        }
        JsonObject o = publish("第四单", 7, 0);
        OrderReceiveActivity list = open(0);

        Flow.click(row(list, 0).findViewById(R.id.action));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("本月免费接单次数已用完，接单将收取服务费3.00元（运费的1.00%）",
                ((TextView) popup.findViewById(R.id.tv_request_for_order_tishiyu)).getText().toString());
        assertEquals(9, Flow.server.orders.findOrder(id(o)).get("status").getAsInt());
        Flow.click(popup.findViewById(R.id.btn_request_for_order_queren));

        JsonObject stored = Flow.server.orders.findOrder(id(o));
        assertEquals(2, stored.get("status").getAsInt());
        assertEquals(3.0, stored.get("service_fee").getAsDouble(), 0);
    }

    @Test
    public void insuredOrderIsAcceptedWithLoadingPhotos() {
        users("1391600320", 2);
        JsonObject o = publish("保价货", 7, 20);
        OrderReceiveActivity list = open(0);

        Flow.click(row(list, 0).findViewById(R.id.action));
        tap("上传回单");
        Intent asked = shadowOf(list).peekNextStartedActivity();
        CargoAcceptTUActivity photos = (CargoAcceptTUActivity) Flow.next(list);
        assertEquals(o.get("order_id").getAsInt(), asked.getIntExtra("order_id", 0));
        Flow.click(photos.findViewById(R.id.ll_cargoaccepttu_comit_img));
        assertEquals("至少上传一张图片", ShadowToast.getTextOfLatestToast());
        Flow.click(photos.findViewById(R.id.ll_cargoaccepttu_oneimage));
        Flow.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo_take));
        Intent camera = shadowOf(photos).getNextStartedActivity();
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, shot);
        Flow.idle();
        Flow.click(photos.findViewById(R.id.ll_cargoaccepttu_comit_img));
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        back(list, asked, photos);

        JsonObject stored = Flow.server.orders.findOrder(id(o));
        assertEquals(2, stored.get("status").getAsInt());
        assertEquals(1, stored.getAsJsonArray("start_images").size());
        assertTrue(stored.getAsJsonArray("start_images").get(0).getAsString().contains("/upload/files/"));
        assertTrue(Flow.texts(row(list, 0)).contains("确认发货"));
    }

    @Test
    public void dispatchedOrderIsTurnedDownWithAReason() {
        users("1391600330", 2);
        Flow.server.accounts.userByTelephone("13916003302").addProperty("car_type_id", 15);
        JsonObject o = publishSameCity();
        OrderReceiveActivity list = open(0);
        View row = rowOf(list, "同城货");

        Flow.click(row.findViewById(R.id.shipment));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Flow.click(popup.findViewById(R.id.btn_sendor_scal));
        Flow.click(row.findViewById(R.id.shipment));
        ListView reasons = (ListView) popup.findViewById(R.id.lv_sengorscal);
        assertEquals(5, reasons.getAdapter().getCount());
        reasons.performItemClick(null, 0, 0);
        Flow.click(popup.findViewById(R.id.btn_sendor_yes));

        assertTrue(dialogTexts().contains("操作成功"));
        JsonObject stored = Flow.server.orders.findOrder(id(o));
        assertEquals(carrier.getUser_id(), stored.getAsJsonArray("rejected").get(0).getAsInt());
        assertTrue(stored.get("reasons").getAsString().contains("车辆故障"));
        for (View r : rows(list)) {
            assertFalse(Flow.texts(r).contains("同城货"));
        }
    }

    @Test
    public void driverSendsTheCarSignsAndIsOfferedTheReceiptUpload() {
        users("1391600340", 2);
        JsonObject o = publish("钢材", 7, 0);
        call(carrier, "/biz/order/accept?order_id=" + id(o), null);
        OrderReceiveActivity list = open(0);

        Flow.click(row(list, 0).findViewById(R.id.action));
        assertTrue(dialogTexts().contains("确定发车吗？"));
        tap("确定");
        assertEquals(3, Flow.server.orders.findOrder(id(o)).get("status").getAsInt());
        assertTrue(Flow.texts(row(list, 0)).contains("配送中"));
        Flow.click(row(list, 0).findViewById(R.id.action));
        assertTrue(dialogTexts().contains("确认签收该订单吗？"));
        tap("确定");
        assertEquals(4, Flow.server.orders.findOrder(id(o)).get("status").getAsInt());
        assertTrue(dialogTexts().contains("签收成功，是否上传回单图片？"));
        tap("上传回单");

        Intent receipt = shadowOf(list).getNextStartedActivity();
        assertEquals(SingimageActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals(o.get("order_id").getAsInt(), receipt.getIntExtra("orderid", 0));
    }

    @Test
    public void companyPicksOneOfItsCarsToSend() {
        users("1391600350", 12);
        JsonObject car = new JsonObject();
        car.addProperty("name", "赵司机");
        car.addProperty("telephone", "13916003509");
        car.addProperty("car_no", "赣A16350");
        car.addProperty("car_type_id", 22);
        car.addProperty("area", "东湖区");
        call(carrier, "/bac/car/edit", car);
        JsonObject o = publish("钢材", 7, 0);
        call(carrier, "/biz/order/accept?order_id=" + id(o), null);
        OrderReceiveActivity list = open(0);

        Flow.click(row(list, 0).findViewById(R.id.action));
        Intent asked = shadowOf(list).peekNextStartedActivity();
        SelectCarActivity cars = (SelectCarActivity) Flow.next(list);
        ListView lv = ((PullToRefreshListView) cars.findViewById(R.id.listview)).getRefreshableView();
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
                Flow.click(v);
            }
        }
        back(list, asked, cars);

        JsonObject stored = Flow.server.orders.findOrder(id(o));
        assertEquals(3, stored.get("status").getAsInt());
        assertEquals("赣A16350", stored.get("car_no").getAsString());
        assertTrue(dialogTexts().contains("操作成功"));
    }

    @Test
    public void theShippersCancelIsConfirmed() {
        users("1391600360", 2);
        JsonObject o = publish("钢材", 7, 0);
        call(carrier, "/biz/order/accept?order_id=" + id(o), null);
        call(shipper, "/biz/order/cancel?order_id=" + id(o) + "&cancel_reason=x", null);
        OrderReceiveActivity list = open(0);
        assertTrue(Flow.texts(row(list, 0)).contains("取消中"));

        Flow.click(row(list, 0).findViewById(R.id.action));
        assertTrue(dialogTexts().contains("对方申请取消订单，确认同意取消吗？"));
        tap("确定");

        assertTrue(dialogTexts().contains("操作成功"));
        assertEquals(8, Flow.server.orders.findOrder(id(o)).get("status").getAsInt());
        assertTrue(Flow.texts(row(list, 0)).contains("已取消"));
    }

    @Test
    public void aNewPriceAskedByTheShipperIsAgreed() {
        users("1391600370", 2);
        JsonObject o = publish("回单付货", 8, 0);
        deliver(o);
        call(shipper, "/biz/order/receive?order_id=" + id(o), null);
        call(shipper, "/biz/bargain/initiate?order_no=" + o.get("order_no").getAsString() + "&final_price=250", null);
        OrderReceiveActivity list = open(0);

        Flow.click(row(list, 0).findViewById(R.id.action));
        assertTrue(dialogTexts().contains("价格由之前的  300.00 元改为现在的   250.00 元"));
        tap("同意");

        assertTrue(dialogTexts().contains("操作成功"));
        JsonObject stored = Flow.server.orders.findOrder(id(o));
        assertEquals(2, stored.get("bargain_status").getAsInt());
        assertEquals(250.0, stored.get("price").getAsDouble(), 0);
        assertTrue(Flow.texts(row(list, 0)).contains("运费：250元"));
    }

    @Test
    public void payOnDeliveryIsConfirmedByTheCarrierThenCollectedByQrCode() {
        users("1391600380", 2);
        JsonObject o = publish("到付货", 7, 0);
        deliver(o);
        OrderReceiveActivity list = open(0);

        assertEquals(4, Flow.server.orders.findOrder(id(o)).get("status").getAsInt());
        Flow.click(row(list, 0).findViewById(R.id.order_sign));
        tap("确定");
        assertEquals(1, Flow.server.orders.findOrder(id(o)).get("status").getAsInt());
        Flow.click(row(list, 0).findViewById(R.id.action));

        Intent qr = shadowOf(list).getNextStartedActivity();
        assertEquals(QrcodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(o.get("order_id").getAsInt(), qr.getIntExtra("order_id", 0));
        assertEquals("300.0", qr.getStringExtra("Initial_price"));
        assertEquals("5", qr.getStringExtra("state"));
        assertEquals(1, qr.getIntExtra("mark", 0));
    }

    @Test
    public void cashToCollectGoesToThePaymentScreenInstead() {
        users("1391600390", 2);
        JsonObject body = order("代收货", 7, 0);
        body.addProperty("collection_on_delivery", 500);
        JsonObject o = JsonParser.parseString(call(shipper, "/biz/order/release", body)).getAsJsonObject();
        deliver(o);
        call(carrier, "/biz/order/receive?order_id=" + id(o), null);
        OrderReceiveActivity list = open(0);

        Flow.click(row(list, 0).findViewById(R.id.action));

        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(TOPanymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(id(o), pay.getStringExtra("order_id"));
        assertEquals(500.0, pay.getDoubleExtra("collection", 0), 0);
    }

    @Test
    public void aCompanySendsATakenOrderOnward() {
        users("1391600400", 12);
        JsonObject o = publish("转运货", 7, 0);
        call(carrier, "/biz/order/accept?order_id=" + id(o), null);
        OrderReceiveActivity list = open(0);

        Flow.click(row(list, 0).findViewById(R.id.shipment));

        Intent onward = shadowOf(list).getNextStartedActivity();
        assertEquals(PublishCargotwoActivity.class.getName(), onward.getComponent().getClassName());
        assertEquals(o.get("order_id").getAsInt(), onward.getIntExtra("cargo_id", 0));
        assertEquals(2, onward.getIntExtra("fatype", 0));
    }

    @Test
    public void searchAndStatusFilterNarrowTheList() {
        users("1391600410", 2);
        publish("钢材", 7, 0);
        call(carrier, "/biz/order/accept?order_id=" + id(publish("木材", 7, 0)), null);
        OrderReceiveActivity list = open(0);
        assertEquals(2, rows(list).size());

        EditText search = (EditText) list.findViewById(R.id.searchText);
        shadowOf(list).setCurrentFocus(search);
        search.setText("木材");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Flow.idle();
        assertEquals(1, rows(list).size());
        assertTrue(Flow.texts(row(list, 0)).contains("木材"));
        Flow.click(((ViewGroup) list.findViewById(R.id.radioViewGroup)).getChildAt(0));
        ListView statuses = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        statuses.performItemClick(null, 1, 1);
        Flow.idle();
        assertEquals(0, rows(list).size());
        assertTrue(Flow.server.log.get(Flow.server.log.size() - 2).matches(".*list/receive\\?name=.*&status=9"));
    }

    @Test
    public void waitingOrdersScreenShowsOnlyOrdersToTakeAndAcceptsThere() {
        users("1391600420", 2);
        JsonObject o = publish("待接货", 7, 0);
        call(carrier, "/biz/order/accept?order_id=" + id(publish("已接货", 7, 0)), null);
        ReceiveOrderActivity screen = Flow.start(ReceiveOrderActivity.class, new Intent().putExtra("statut", 9));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_order_type).getVisibility());
        assertEquals(1, rows(screen).size());

        Flow.click(row(screen, 0).findViewById(R.id.action));

        assertEquals(2, Flow.server.orders.findOrder(id(o)).get("status").getAsInt());
        assertTrue(dialogTexts().contains("操作成功"));
        assertEquals(0, rows(screen).size());
    }

    // ---- helpers ----

    private OrderReceiveActivity open(int statut) {
        return Flow.start(OrderReceiveActivity.class, new Intent().putExtra("statut", statut));
    }

    private static String id(JsonObject o) {
        return o.get("order_id").getAsString();
    }

    /** The carrier takes, sends and signs the order (it waits for receipt then). */
    private void deliver(JsonObject o) {
        call(carrier, "/biz/order/accept?order_id=" + id(o), null);
        call(carrier, "/biz/order/send?order_id=" + id(o) + "&car_id=0", null);
        call(carrier, "/biz/order/sign?order_id=" + id(o), null);
    }

    private JsonObject order(String name, int payType, double insurance) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("count", 2);
        o.addProperty("weight", 1.5);
        o.addProperty("from_name", "张发货");
        o.addProperty("from_telephone", "13916009901");
        o.addProperty("from_area_id", 360102);
        o.addProperty("from_address", "八一大道1号");
        o.addProperty("to_name", "李收货");
        o.addProperty("to_telephone", "13916009902");
        o.addProperty("to_area_id", 110101);
        o.addProperty("to_address", "长安街1号");
        o.addProperty("pay_type", payType);
        o.addProperty("price", 300);
        o.addProperty("insured", insurance == 0 ? 0 : 10);
        o.addProperty("insurance", insurance);
        o.addProperty("carriage_user_id", carrier.getUser_id());
        return o;
    }

    /** The shipper publishes an order with the signed-in carrier chosen. */
    private JsonObject publish(String name, int payType, double insurance) {
        return JsonParser.parseString(call(shipper, "/biz/order/release", order(name, payType, insurance))).getAsJsonObject();
    }

    /** A same-city order for the platform to dispatch to drivers of car type 15. */
    private JsonObject publishSameCity() {
        JsonObject o = order("同城货", 1, 0);
        o.remove("carriage_user_id");
        o.addProperty("to_area_id", 360103);
        o.addProperty("from_lat", 28.68);
        o.addProperty("from_lng", 115.90);
        o.addProperty("to_lat", 28.70);
        o.addProperty("to_lng", 115.88);
        o.addProperty("car_type_id", 15);
        return JsonParser.parseString(call(shipper, "/biz/order/release/samecity", o)).getAsJsonObject();
    }

    /** An endpoint called as the given user (as that user's app would), its reply checked. */
    private static String call(User as, String path, JsonObject body) {
        User me = MyApplication.user;
        MyApplication.user = as;
        try {
            String r = HttpUtil.GetJson(CommonUtil.IP + path, body == null ? "get" : "post", body == null ? "" : body.toString());
            assertFalse(r, r.startsWith("{\"code\""));
            return r;
        } finally {
            MyApplication.user = me;
        }
    }

    /** Hands a finished screen's result back to the screen that asked for it, as the system would. */
    private static void back(Activity opener, Intent asked, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(opener).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Flow.idle();
    }

    private static ListView lv(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
    }

    private static View row(Activity a, int i) {
        ListView lv = lv(a);
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static List<View> rows(Activity a) {
        ListView lv = lv(a);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
            out.add(row(a, i));
        }
        return out;
    }

    private static View rowOf(Activity a, String name) {
        for (View r : rows(a)) {
            if (Flow.texts(r).contains(name)) {
                return r;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the button with this text in the latest dialog. */
    private static void tap(String text) {
        assertTrue(tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        Flow.idle();
    }

    private static boolean tapIn(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()) && v.isClickable()) {
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapIn(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> dialogTexts() {
        return Flow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
