package cn.pelveza.csps.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.OrderPublicActivity;
import cn.pelveza.csps.activity.SendasingleActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The platform's dispatch progress (SendasingleActivity): polling, ring, outcome, cancel. */
@RunWith(RobolectricTestRunner.class)
public class SendasingleTest {

    private User shipper;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
        // The poll period the login stores from sys_config 03009, here 1 s so the test waits little.
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setMatchrefreshfrequency(1);
    }

    @Test
    public void progressShowsTheOrderAndOpensMyOrdersWhenADriverTakesIt() {
        User driver = Flow.newUser("13916006002", 2);
        shipper = Flow.newUser("13916006001", 1);
        JsonObject o = publishSameCity();
        SendasingleActivity progress = open(o);

        assertEquals("南昌市东湖区八一大道1号", text(progress, R.id.senda_tv_fromaddress));
        assertEquals("车辆类型：小型面包", text(progress, R.id.senda_tv_cartype));
        assertEquals("派单中", text(progress, R.id.senda_success));
        assertEquals(2, ReflectionHelpers.<Integer>getField(progress.findViewById(R.id.progress_bar_2), "progress").intValue());
        Flow.idleFor(30000);
        assertEquals(5, ReflectionHelpers.<Integer>getField(progress.findViewById(R.id.progress_bar_2), "progress").intValue());
        call(driver, "/biz/order/accept?order_id=" + o.get("order_id").getAsString());
        waitFor(progress, "派单成功");

        assertEquals(OrderPublicActivity.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        assertTrue(progress.isFinishing());
        assertEquals(1, Flow.server.orders.findOrder(o.get("order_no").getAsString()).get("match_status").getAsInt());
    }

    @Test
    public void whenEveryDriverTurnsItDownTheFailureAndReasonsShowAndPollingStops() {
        Flow.newUser("13916006102", 2);
        shipper = Flow.newUser("13916006101", 1);
        JsonObject o = publishSameCity();
        SendasingleActivity progress = open(o);
        for (JsonObject u : Flow.server.accounts.users) {
            if (u.get("type").getAsInt() == 2) {
                User d = new User();
                d.setToken(u.get("token").getAsString());
                MyApplication.user = d;
                HttpUtil.GetJson(CommonUtil.IP + "/biz/order/match/reject", "post", "{\"order_no\":\"" + o.get("order_no").getAsString() + "\",\"reason\":\"太远\"}");
            }
        }
        MyApplication.user = shipper;
        waitFor(progress, "派单失败");

        assertTrue(text(progress, R.id.senda_tv_filerealos).startsWith("派单失败原因：(太远"));
        assertEquals(View.GONE, progress.findViewById(R.id.senda_tv_scal).getVisibility());
        int polls = Flow.server.log.size();
        waitMs(2500);
        assertEquals(polls, Flow.server.log.size());
        Flow.click(progress.findViewById(R.id.senda_tv_comit));
        assertTrue(progress.isFinishing());
    }

    @Test
    public void cancellingTheDispatchNeedsAReasonAndReturnsToMyOrders() {
        shipper = Flow.newUser("13916006201", 1);
        JsonObject o = publishSameCity();
        SendasingleActivity progress = open(o);

        Flow.click(progress.findViewById(R.id.senda_tv_scal));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Flow.click(popup.findViewById(R.id.btn_sendor_yes));
        assertEquals("理由不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.ed_sendor_reasone)).setText("计划有变");
        Flow.click(popup.findViewById(R.id.btn_sendor_yes));

        assertEquals(OrderPublicActivity.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        assertTrue(progress.isFinishing());
        JsonObject stored = Flow.server.orders.findOrder(o.get("order_no").getAsString());
        assertEquals(3, stored.get("match_status").getAsInt());
        assertEquals("计划有变", stored.get("cancel_reason").getAsString());
    }

    // ---- helpers ----

    /** The screen as my published orders opens it for a row still being dispatched. */
    private static SendasingleActivity open(JsonObject o) {
        Intent i = new Intent().putExtra("order_no", o.get("order_no").getAsString())
                .putExtra("id", o.get("order_id").getAsString()).putExtra("lujing", 2);
        return Flow.start(SendasingleActivity.class, i);
    }

    /** Lets the poll timer (real time) run until the status text shows, at most 5 s. */
    private static void waitFor(Activity a, String status) {
        for (int i = 0; i < 50 && !status.equals(text(a, R.id.senda_success)); i++) {
            waitMs(100);
        }
        assertEquals(status, text(a, R.id.senda_success));
    }

    private static void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Flow.idle();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A same-city order (小型面包) that the shipper leaves to the platform's dispatch. */
    private JsonObject publishSameCity() {
        JsonObject o = new JsonObject();
        o.addProperty("name", "同城货");
        o.addProperty("count", 1);
        o.addProperty("from_name", "张发货");
        o.addProperty("from_telephone", "13916009901");
        o.addProperty("from_area_id", 360102);
        o.addProperty("from_address", "八一大道1号");
        o.addProperty("from_lat", 28.68);
        o.addProperty("from_lng", 115.90);
        o.addProperty("to_name", "李收货");
        o.addProperty("to_telephone", "13916009902");
        o.addProperty("to_area_id", 360103);
        o.addProperty("to_address", "中山路5号");
        o.addProperty("to_lat", 28.70);
        o.addProperty("to_lng", 115.88);
        o.addProperty("car_type_id", 13);
        o.addProperty("pay_type", 1);
        return JsonParser.parseString(HttpUtil.GetJson(CommonUtil.IP + "/biz/order/release/samecity", "post", o.toString())).getAsJsonObject();
    }

    /** An endpoint called as the given user (as that user's app would), its reply checked. */
    private static void call(User as, String path) {
        User me = MyApplication.user;
        MyApplication.user = as;
        try {
            String r = HttpUtil.GetJson(CommonUtil.IP + path, "get", "");
            assertFalse(r, r.startsWith("{\"code\""));
        } finally {
            MyApplication.user = me;
        }
    }
}
