/*
 * Drives the same-city cargo form, PublishCargoActivity, through its sender, receiver, car type,
 * estimate, price list and carrier screens under Robolectric, against the in-process server
 * reached through Flow.server. setUp grants permissions, signs out and stores Nanchang as the
 * chosen city, which sets the price list title and area queries. shipper, receiver and
 * receiverAndCar build on each other: a signed-in shipper with a default sender, then a receiver
 * and a car type picked on their own screens through the shared through helper. Expected prices
 * come from the same server through api rather than being hard-coded, so the assertions follow its
 * pricing formula.
 */
package cn.pelveza.csps.cargo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CartypePriceListActivity;
import cn.pelveza.csps.activity.EstimatedpriveActivity;
import cn.pelveza.csps.activity.FirstPagerActivity;
import cn.pelveza.csps.activity.PublishCargoActivity;
import cn.pelveza.csps.activity.RecevepartActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.Seclrctcartype;

import static cn.pelveza.csps.cargo.LinePublishedTest.*;
import static cn.pelveza.csps.cargo.PublishInterCityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 同城配送发货 (PublishCargoActivity) with its address, car type, estimate and carrier screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class PublishSameCityTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // Cleared so each test starts signed out; shipper or Flow.newUser signs a user in again.
        MyApplication.user = null;
        // the city chosen on the home page
        SharePreferenceUtil prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        // Area 360100 and name 南昌市 are what the price list uses: the title becomes 南昌市收费标准 and the
        // list query carries area_id=360100.
        prefs.setselectareid("360100");
        prefs.setlocaname("南昌市");
    }

    /** A shipper whose default sender is in 东湖区, signed in. */
    private static void shipper(String tel) {
        Flow.newUser(tel, 1);
        // The sender's point 28.68, 115.89 is the lat1/lng1 of the estimate query below, and its
        // area 360102 is the from_area_id the published order must carry.
        contact("张发货", "13800001111", 360102, "八一大道1号", 28.68, 115.89, 1);
    }

    /** In RecevepartActivity: searches a place, takes the first hit, names the receiver. */
    private static void receiver(Activity r) {
        // Set before typing so the search returns this place; its area 360111 and point 28.70,
        // 115.95 become to_area_id and lat2/lng2 in the assertions.
        PlaceGeocoder.place = place("青山湖区", 360111, "北京东路9号", 28.70, 115.95);
        EditText search = r.findViewById(R.id.search_edit);
        Flow.click(search);
        search.requestFocus();
        type(r, R.id.search_edit, "北京东路");
        ((ListView) r.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
        type(r, R.id.name_edit, "李收货");
        type(r, R.id.telphone_edit, "13800002222");
        // Saving the receiver screen returns control to the form that opened it.
        Flow.click(r.findViewById(R.id.public_gooddelive_btn));
    }

    /** Receiver and car type chosen on the form, through their screens. */
    private static void receiverAndCar(Activity a, String car) {
        Flow.click(a.findViewById(R.id.ll_receive_address));
        through(a, PublishSameCityTest::receiver);
        Flow.click(a.findViewById(R.id.ll_car_type));
        through(a, t -> {
            ListView lv = t.findViewById(R.id.lv_select_cartype);
            // Every row whose name matches is clicked; if no row matches, no car type is set and
            // the form's later checks fail.
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (car.equals(((Seclrctcartype) lv.getAdapter().getItem(i)).getName())) {
                    lv.performItemClick(null, i, 0);
                }
            }
        });
    }

    @Test
    public void cargoIsPublishedWithAnEstimatedPriceFromTheHomePage() {
        shipper("13915000151");
        FirstPagerActivity home = Flow.start(FirstPagerActivity.class, null);
        Flow.click(home.findViewById(R.id.btn_fist_pale_dianred));
        Activity a = Flow.next(home);
        assertTrue(a instanceof PublishCargoActivity);
        assertEquals("东湖区八一大道1号", shown(a, R.id.tv_send_address));
        assertEquals("张发货 13800001111", shown(a, R.id.tv_send_contact));

        receiverAndCar(a, "4.2标准货车");
        assertEquals("青山湖区北京东路9号", shown(a, R.id.tv_receive_address));
        assertEquals("4.2标准货车", shown(a, R.id.tv_car_type));
        // car_type_id 15 is the id the form must send for 4.2标准货车, as the order assertion below
        // confirms.
        JsonObject q = JsonParser.parseString("{lat1:28.68,lng1:115.89,lat2:28.70,lng2:115.95,car_type_id:15}").getAsJsonObject();
        // Taken from the same clock helper the form uses, so both quotes fall in the same time
        // band (see the delivery_time note further down).
        q.addProperty("server_time", CommonUtil.getSyriqi());
        // The amount is asked of the server directly, so the expected text tracks the server's
        // formula rather than a fixed number.
        double amount = JsonParser.parseString(api("/biz/cargo/calc/distances/price", "post", q)).getAsJsonObject().get("amount").getAsDouble();
        // The form shows the amount through getDoubleString plus 元, while the estimate screen
        // below shows String.valueOf(amount), so the two screens format the same value
        // differently.
        assertEquals(CommonUtil.getDoubleString(amount) + "元", shown(a, R.id.tv_estimate_price));

        Flow.click(a.findViewById(R.id.ll_estimate));
        Activity e = Flow.next(a);
        assertTrue(e instanceof EstimatedpriveActivity);
        assertEquals(String.valueOf(amount), shown(e, R.id.tv_estim_all_price));
        Flow.click(e.findViewById(R.id.com_set_text));
        Activity prices = Flow.next(e);
        assertTrue(prices instanceof CartypePriceListActivity);
        assertEquals("南昌市收费标准", shown(prices, R.id.com_title_text));
        ViewGroup rows = prices.findViewById(R.id.root_view_cartype_price);
        // One row per car type price the server lists for area 360100.
        assertEquals(JsonParser.parseString(api("/bac/cartypeprice/list?area_id=360100", "get", null)).getAsJsonArray().size(), rows.getChildCount());
        assertEquals("30元", text(rows.getChildAt(0), R.id.tv_start_price));

        type(a, R.id.et_cargo_name, "家具");
        Flow.click(a.findViewById(R.id.btn_publish));
        assertEquals("发布货源成功", ShadowToast.getTextOfLatestToast());
        // A successful publish sets RESULT_OK on the form.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The newest order is read at index 0; earlierOrderIsPublishedAgain relies on the same
        // placement.
        JsonObject o = Flow.server.orders.orders.get(0);
        // Same-city orders are sent with order_type 3.
        assertEquals(3, o.get("order_type").getAsInt());
        assertEquals(360102, o.get("from_area_id").getAsInt());
        assertEquals(360111, o.get("to_area_id").getAsInt());
        assertEquals(15, o.get("car_type_id").getAsInt());
        assertEquals(amount, o.get("price").getAsDouble(), 0.01);
        assertEquals("李收货", o.get("to_name").getAsString());
    }

    @Test
    public void priceListIsTheChosenCitys() {
        CartypePriceListActivity nanchang = Flow.start(CartypePriceListActivity.class, null);
        // With no user signed in, Nanchang's list still has one row per car type in the server's
        // dictionary.
        assertEquals(Flow.server.accounts.dicts.carTypes.size(), ((ViewGroup) nanchang.findViewById(R.id.root_view_cartype_price)).getChildCount());
        SharePreferenceUtil prefs = new SharePreferenceUtil(nanchang);
        // A new activity instance is started after the change, so it reads 330100 and 杭州市; that
        // area has no prices on the server, so zero rows are shown.
        prefs.setselectareid("330100");
        prefs.setlocaname("杭州市");
        CartypePriceListActivity hangzhou = Flow.start(CartypePriceListActivity.class, null);
        assertEquals("杭州市收费标准", shown(hangzhou, R.id.com_title_text));
        assertEquals(0, ((ViewGroup) hangzhou.findViewById(R.id.root_view_cartype_price)).getChildCount());
    }

    @Test
    public void receiverAndCarTypeAreRequired() {
        shipper("13915000152");
        PublishCargoActivity a = Flow.start(PublishCargoActivity.class, null);
        // Counted before any attempt so the last assertion proves neither refused publish created
        // an order.
        int orders = Flow.server.orders.orders.size();
        type(a, R.id.et_cargo_name, "家具");
        Flow.click(a.findViewById(R.id.btn_publish));
        // Missing fields are reported in a dialog, not a toast.
        assertEquals("请填写收货地址", dialogText());

        Flow.click(a.findViewById(R.id.ll_receive_address));
        Activity r = Flow.next(a);
        // Saving an empty receiver screen is refused with a toast and the screen stays open.
        Flow.click(r.findViewById(R.id.public_gooddelive_btn));
        assertEquals("区域名不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(!r.isFinishing());
        Flow.click(a.findViewById(R.id.ll_receive_address));
        through(a, PublishSameCityTest::receiver);
        Flow.click(a.findViewById(R.id.btn_publish));
        assertEquals("请选择车型", dialogText());
        assertEquals(orders, Flow.server.orders.orders.size());
    }

    @Test
    public void chosenDriverOfTheCityIsPaidMonthly() {
        // A type-2 user is created as the carrier, and its area on the server record is set to
        // 360111, the receiver's district.
        Flow.newUser("13915000053", 2);
        JsonObject driver = Flow.server.accounts.userByTelephone("13915000053");
        driver.addProperty("area_id", "360111");
        shipper("13915000153");
        PublishCargoActivity a = Flow.start(PublishCargoActivity.class, null);
        receiverAndCar(a, "小型面包");
        Flow.click(a.findViewById(R.id.ll_select_carriage));
        through(a, s -> {
            type(s, R.id.searchText_selectvcrge, "13915000053");
            Flow.click(s.findViewById(R.id.selsect_search_img));
            list(s, R.id.mListview).performItemClick(null, 1, 0);
        });
        // The carrier search is filtered by the chosen city 360100 from preferences, not by the
        // carrier's own 360111.
        assertTrue(Flow.server.log.stream().anyMatch(l -> l.contains("/biz/user/list/carriage") && l.contains("car_area_id=360100")));
        // Once a carrier is chosen the monthly option is shown; choosing it gives pay_type 8 in
        // the order.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rb_pay_monthly).getVisibility());
        Flow.click(a.findViewById(R.id.rb_pay_monthly));
        type(a, R.id.et_cargo_name, "冰箱");
        Flow.click(a.findViewById(R.id.btn_publish));

        JsonObject o = Flow.server.orders.orders.get(0);
        assertEquals("冰箱", o.get("name").getAsString());
        assertEquals(driver.get("user_id").getAsInt(), o.get("carriage_user_id").getAsInt());
        assertEquals(8, o.get("pay_type").getAsInt());
        // 小型面包 is sent as car type 13.
        assertEquals(13, o.get("car_type_id").getAsInt());
    }

    @Test
    public void senderIsLocatedOnItsOwnScreen() {
        Flow.newUser("13915000154", 1);
        // Sets the position the location button on the sender screen resolves to.
        locateAt(place("东湖区", 360102, "八一大道1号", 28.68, 115.89));
        PublishCargoActivity a = Flow.start(PublishCargoActivity.class, null);
        Flow.click(a.findViewById(R.id.ll_send_address));
        through(a, g -> {
            Flow.click(g.findViewById(R.id.shipper_location));
            // Gives the location lookup 500 ms of simulated time before its district is read from
            // the search field.
            Flow.idleFor(500);
            assertEquals("东湖区", shown(g, R.id.search_edit));
            type(g, R.id.name_edit, "赵发货");
            type(g, R.id.telphone_edit, "13800004444");
            Flow.click(g.findViewById(R.id.public_gooddelive_btn));
        });

        assertEquals("东湖区八一大道1号", shown(a, R.id.tv_send_address));
        assertEquals("赵发货 13800004444", shown(a, R.id.tv_send_contact));
    }

    @Test
    public void earlierOrderIsPublishedAgain() {
        shipper("13915000155");
        // Posts an order straight to the server, standing for an earlier publish; quoted
        // telephones keep them strings in the JSON.
        api("/biz/order/release/samecity", "post", JsonParser.parseString("{name:沙发,from_area_id:360102,from_name:张发货,"
                + "from_telephone:'13800001111',from_lat:28.68,from_lng:115.89,to_area_id:360111,to_name:李收货,"
                + "to_telephone:'13800002222',to_lat:28.70,to_lng:115.95,car_type_id:14,"
                // the hour of the screen's own estimate, so both are priced by day or both at night
                + "delivery_time:'" + CommonUtil.getSyriqi() + "'}"));
        JsonObject earlier = Flow.server.orders.orders.get(0);
        // cargo_id with fatype 1 opens the form filled from that order.
        PublishCargoActivity a = Flow.start(PublishCargoActivity.class,
                new Intent().putExtra("cargo_id", earlier.get("order_id").getAsInt()).putExtra("fatype", 1));
        assertEquals("沙发", shown(a, R.id.et_cargo_name));
        // Only the suffix is checked, as the recalculated amount depends on the time of day.
        assertTrue(shown(a, R.id.tv_estimate_price).endsWith("元"));
        Flow.click(a.findViewById(R.id.btn_publish));

        JsonObject o = Flow.server.orders.orders.get(0);
        // A new order object, not the earlier one changed in place.
        assertTrue(o != earlier);
        assertEquals(14, o.get("car_type_id").getAsInt());
        assertEquals(360111, o.get("to_area_id").getAsInt());
        // Same car type, points and time band, so the price matches within 0.01.
        assertEquals(earlier.get("price").getAsDouble(), o.get("price").getAsDouble(), 0.01);
    }
}
