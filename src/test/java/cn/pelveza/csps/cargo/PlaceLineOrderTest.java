/*
 * Tests the line-order form in three areas: placing an order reached from a line's detail page,
 * the totals and checks the form applies, and the two ways the form is prefilled. The form is
 * prefilled either from a saved unfinished draft reopened from the home page, or from an earlier
 * order placed again from the shipper's order list. The prefs field reads the draft store, and
 * setUp empties it before each test so a draft exists only when a test leaves one. Tests that
 * submit successfully assert the store is empty again. newestOrder reads index 0 of the server's
 * line orders as the latest one placed.
 */
package cn.pelveza.csps.cargo;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CargoPublishActivity;
import cn.pelveza.csps.activity.FirstPagerActivity;
import cn.pelveza.csps.activity.ReleaseshuttDatailActivity;
import cn.pelveza.csps.activity.SpecialdeliverActivity;
import cn.pelveza.csps.common.SharePreferenceUtil;

import static cn.pelveza.csps.cargo.LinePublishedTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 专线下单 (SpecialdeliverActivity): an order on a company's line, its draft, and 再来一单. */
@RunWith(RobolectricTestRunner.class)
public class PlaceLineOrderTest {

    private SharePreferenceUtil prefs;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
        prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        // Clears the draft store, so the home page asks about a draft only in the test that leaves
        // one.
        prefs.saveSpecienterHistory("");
    }

    /** Fills the sender, receiver and goods (2 t, 3 m³). */
    private static void fill(Activity a) {
        // Types each field in turn. The goods are 2 t and 3 m³, after which the form shows a 400元
        // reference price.
        type(a, R.id.et_from_name, "张发货");
        type(a, R.id.et_from_phone, "13800001111");
        type(a, R.id.et_from_address, "八一大道1号");
        type(a, R.id.et_to_name, "李收货");
        type(a, R.id.et_to_phone, "13800002222");
        type(a, R.id.et_to_address, "天河路2号");
        type(a, R.id.et_cargo_name, "服装");
        type(a, R.id.et_cargo_weight, "2");
        type(a, R.id.et_cargo_volume, "3");
    }

    private static JsonObject newestOrder() {
        // The tests rely on this list keeping the most recent line order at index 0.
        return Flow.server.orders.lines.lineOrders.get(0);
    }

    @Test
    public void orderIsPlacedFromTheLinesPage() {
        JsonObject line = company("13915000061");
        Flow.newUser("13915000161", 1);
        // The line detail page passes the line id to the form. The route label then reads as the
        // line's two ends joined by an arrow.
        ReleaseshuttDatailActivity d = Flow.start(ReleaseshuttDatailActivity.class, new Intent().putExtra("id", line.get("id").getAsInt()));
        Flow.click(d.findViewById(R.id.shuttle_data_public));
        Activity a = Flow.next(d);
        assertTrue(a instanceof SpecialdeliverActivity);
        assertEquals("南昌市东湖区 → 广州市", shown(a, R.id.tv_line_route));

        fill(a);
        assertEquals("400元", shown(a, R.id.tv_reference_price));
        // Freight 400 plus delivery 30 gives 430.00, shown with two decimals. The stored price is
        // that total, not the freight alone.
        type(a, R.id.et_freight, "400");
        type(a, R.id.et_delivery_price, "30");
        assertEquals("430.00", shown(a, R.id.tv_total_amount));
        // Pay on arrival is stored as pay_type 2, together with the 1000 to collect.
        Flow.click(a.findViewById(R.id.rb_pay_arrive));
        type(a, R.id.et_collection_on_delivery, "1000");
        Flow.click(a.findViewById(R.id.btn_submit));

        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject o = newestOrder();
        assertEquals(line.get("id").getAsInt(), o.get("logisticsline_id").getAsInt());
        assertEquals("服装", o.get("cargo_name").getAsString());
        assertEquals(2, o.get("pay_type").getAsInt());
        assertEquals(1000, o.get("collection_on_delivery").getAsDouble(), 0);
        assertEquals(430, o.get("price").getAsDouble(), 0);
        // A new order is stored with status 1, and the draft store must be empty after the
        // successful submit.
        assertEquals(1, o.get("status").getAsInt());
        assertEquals("", prefs.getSpecienterHistory());
    }

    @Test
    public void typedFreightIsWhatMyOrdersAndThePaymentShow() {
        JsonObject line = company("13915000065");
        Flow.newUser("13915000165", 1);
        SpecialdeliverActivity a = Flow.start(SpecialdeliverActivity.class, new Intent().putExtra("id", line.get("id").getAsInt()));
        fill(a);
        assertEquals("400元", shown(a, R.id.tv_reference_price));
        // 470 + 35 = 505.00. The typed total, not the 400 reference price, is what the shipper's
        // list and the payment screen show later.
        type(a, R.id.et_freight, "470");
        type(a, R.id.et_delivery_price, "35");
        assertEquals("505.00", shown(a, R.id.tv_total_amount));
        Flow.click(a.findViewById(R.id.btn_submit));
        // The company takes the order, which lets the shipper's list offer confirming it.
        take("13915000065", newestOrder());

        as("13915000165");
        CargoPublishActivity l = Flow.start(CargoPublishActivity.class, null);
        assertEquals("现付(505.0元)", text(first(l), R.id.pay_type));
        // Confirming the first row opens the payment screen with 505.0 as the final freight.
        Flow.click(first(l).findViewById(R.id.queren_order));
        assertEquals("505.0", shown(Flow.next(l), R.id.edt_final_freight));
    }

    @Test
    public void formChecksPhoneAndFreight() {
        JsonObject line = company("13915000062");
        Flow.newUser("13915000162", 1);
        // The count before submitting; neither refused submit may add an order.
        int orders = Flow.server.orders.lines.lineOrders.size();
        SpecialdeliverActivity a = Flow.start(SpecialdeliverActivity.class, new Intent().putExtra("id", line.get("id").getAsInt()));
        fill(a);
        // A five-digit receiver phone fails before freight is checked. Once the phone is fixed,
        // the empty freight fails the 1元 minimum, so this order of checks is what the test relies
        // on.
        type(a, R.id.et_to_phone, "12345");
        Flow.click(a.findViewById(R.id.btn_submit));
        assertEquals("收货方电话格式不正确", dialogText());
        type(a, R.id.et_to_phone, "13800002222");
        Flow.click(a.findViewById(R.id.btn_submit));
        assertEquals("运费不能小于1元", dialogText());
        assertEquals(orders, Flow.server.orders.lines.lineOrders.size());
    }

    @Test
    public void unfinishedOrderIsKeptAndReopenedFromTheHomePage() {
        JsonObject line = company("13915000063");
        Flow.newUser("13915000163", 1);
        // Built with a controller, so the form can be paused, stopped and destroyed after filling.
        // Leaving the screen this way must keep the unfinished order as a draft.
        ActivityController<SpecialdeliverActivity> c = Robolectric.buildActivity(SpecialdeliverActivity.class,
                new Intent().putExtra("id", line.get("id").getAsInt())).setup();
        Flow.idle();
        fill(c.get());
        c.pause().stop().destroy();

        FirstPagerActivity home = Flow.start(FirstPagerActivity.class, null);
        // The home page's find-car button asks whether to continue the draft. Accepting reopens
        // the form with the saved fields.
        Flow.click(home.findViewById(R.id.imgb_findcar));
        assertEquals("您上次发货未完成，是否继续发货？", dialogText());
        tapDialog(R.id.pop_positive_btn);
        Activity a = Flow.next(home);
        assertTrue(a instanceof SpecialdeliverActivity);
        assertEquals("李收货", shown(a, R.id.et_to_name));
        assertEquals("服装", shown(a, R.id.et_cargo_name));
        // fill never typed a freight, so it is typed now for the submit to pass the minimum.
        type(a, R.id.et_freight, "400");
        Flow.click(a.findViewById(R.id.btn_submit));

        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("天河路2号", newestOrder().get("to_address").getAsString());
        assertEquals("", prefs.getSpecienterHistory());
    }

    @Test
    public void finishedOrderIsPlacedAgainFromMyLineOrders() {
        JsonObject line = company("13915000064");
        JsonObject earlier = order("13915000164", line, 1, "图书");
        // The earlier order is taken, paid and confirmed, so it shows as finished in the shipper's
        // list.
        take("13915000064", earlier);
        pay("13915000164", earlier);
        assertEquals("", api("/biz/logisticsline/order/confirm?order_id=" + earlier.get("order_id"), "get", null));
        CargoPublishActivity l = Flow.start(CargoPublishActivity.class, null);
        // On the finished order, this button opens the form prefilled from it.
        // peekNextStartedActivity keeps the started intent so the form's result can be handed
        // back.
        Flow.click(first(l).findViewById(R.id.cancwl_order));
        Intent asked = shadowOf(l).peekNextStartedActivity();
        Activity a = Flow.next(l);
        assertEquals("图书", shown(a, R.id.et_cargo_name));
        assertEquals("李收货", shown(a, R.id.et_to_name));
        assertEquals("南昌市东湖区 → 广州市", shown(a, R.id.tv_line_route));
        type(a, R.id.et_freight, "400");
        Flow.click(a.findViewById(R.id.btn_submit));
        // Hands the form's result code back to the list by hand. After idling, the list's first
        // row must show the new order as 待接单.
        shadowOf(l).receiveResult(asked, shadowOf(a).getResultCode(), null);
        Flow.idle();

        JsonObject o = newestOrder();
        // A new order object that is not tied to the earlier one: father_order_id is 0.
        assertTrue(o != earlier);
        assertEquals("图书", o.get("cargo_name").getAsString());
        assertEquals(0, o.get("father_order_id").getAsInt());
        assertEquals("待接单", text(first(l), R.id.status));
    }
}
