/*
 * Tests the inter-city publish form: its defaults from the signed-in shipper's address book, the
 * freight cap, choosing a driver, areas and contacts. It also covers device location, insurance,
 * republishing an earlier order and the server refusing a carrier. shipper signs up a user and
 * adds a default sender and receiver, so the form opens prefilled. cap asks the maximum-price
 * endpoint about the same two addresses, for comparison with the form's hint and error text.
 * PlaceGeocoder, active only where a test names it in @Config, answers both look-ups with the
 * Address that locateAt stores after fixing the GPS provider's last location.
 */
package cn.pelveza.csps.cargo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.ContactManagerActivity;
import cn.pelveza.csps.activity.FirstPagerActivity;
import cn.pelveza.csps.activity.PublishCargotwoActivity;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.view.LoadingDialog;

import static cn.pelveza.csps.cargo.LinePublishedTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 城际发货 (PublishCargotwoActivity): the inter-city publish form. */
@RunWith(RobolectricTestRunner.class)
public class PublishInterCityTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    /** The device's geocoder, answering every look-up with one place. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Set by locateAt before the form asks, and returned by both shadowed look-ups.
         */
        static Address place;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Ignores the coordinates and the limit, and returns the one stored place.
            return Collections.singletonList(place);
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            // The listener form answers at once on the calling thread with the stored place.
            listener.onGeocode(Collections.singletonList(place));
        }
    }

    /** A place in 南昌市 as the geocoder describes it (adcode in the extras). */
    static Address place(String district, int adcode, String street, double lat, double lng) {
        // Built like a geocoder reply: province, city, district as sub-locality and street as
        // feature name, with the full line as their concatenation. The area code goes in the
        // extras as a string under adcode, so 360102 becomes "360102".
        Address a = new Address(Locale.SIMPLIFIED_CHINESE);
        a.setAdminArea("江西省");
        a.setLocality("南昌市");
        a.setSubLocality(district);
        a.setFeatureName(street);
        a.setAddressLine(0, "江西省南昌市" + district + street);
        a.setLatitude(lat);
        a.setLongitude(lng);
        Bundle extras = new Bundle();
        extras.putString("adcode", String.valueOf(adcode));
        a.setExtras(extras);
        return a;
    }

    /** The device's GPS fixed at this place (with PlaceGeocoder). */
    static void locateAt(Address place) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Enables GPS and gives it a last fix at the place's coordinates, stamped with the current
        // time.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(place.getLatitude());
        fix.setLongitude(place.getLongitude());
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        PlaceGeocoder.place = place;
    }

    /** A default contact of the signed-in user (type 1 sender, 2 receiver), through the address book. */
    static void contact(String name, String tel, int area, String address, double lat, double lng, int type) {
        // default_type=Y marks the contact as the default of its type, which is what the form
        // prefills from.
        api("/bac/contact/edit?default_type=Y&contact_type=" + type + "&area=" + area + "&lat=" + lat + "&lng=" + lng
                + "&telephone=" + tel + "&name=" + name + "&address=" + address, "get", null);
    }

    /** A shipper of this type, signed in, whose default sender is in 东湖区 and receiver in 天河区. */
    private static void shipper(String tel, int type) {
        // The contacts are added after signing up, so they belong to the new user. The form shows
        // area codes 360102 and 440106 as 东湖区 and 天河区.
        Flow.newUser(tel, type);
        contact("张发货", "13800001111", 360102, "八一大道1号", 28.68, 115.89, 1);
        contact("李收货", "13800002222", 440106, "天河路2号", 23.13, 113.32, 2);
    }

    /** What the server caps the freight at between the two default addresses. */
    private static String cap() {
        // The same two addresses as shipper's defaults, written as district plus street, so the
        // answer should match the cap the form uses.
        String q = "{from_address:东湖区八一大道1号,to_address:天河区天河路2号}";
        // The amount is read as a string because the hint and the error text embed it.
        return JsonParser.parseString(api("/biz/cargo/calc/distances/maxprice", "post", JsonParser.parseString(q)))
                .getAsJsonObject().get("amount").getAsString();
    }

    private static void pick(ListView lv, String name) {
        // Clicks the first entry whose name matches, then idles so the next level's list can fill.
        // A name that is not listed fails the test.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name.equals(((Area) lv.getAdapter().getItem(i)).getName())) {
                lv.performItemClick(null, i, 0);
                Flow.idle();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Picks the driver with this phone in the carrier picker (searched by phone). */
    private static void chooseDriver(Activity a, String tel) {
        // Opens the carrier picker. through then runs the block on the started picker: search by
        // phone, expect exactly one row, choose position 1.
        Flow.click(a.findViewById(R.id.two_carriagelayout));
        through(a, p -> {
            type(p, R.id.searchText_selectvcrge, tel);
            Flow.click(p.findViewById(R.id.selsect_search_img));
            assertEquals(1, rows(list(p, R.id.mListview)));
            list(p, R.id.mListview).performItemClick(null, 1, 0);
        });
    }

    private static String hint(Activity a) {
        // The freight field's hint carries the cap, as 不超过 followed by the amount.
        return ((EditText) a.findViewById(R.id.two_price_weight)).getHint().toString();
    }

    private static JsonObject newest() {
        return Flow.server.orders.orders.get(0);
    }

    @Test
    public void merchantPublishesCargoForAChosenDriverFromTheHomePage() {
        int driver = Flow.newUser("13915000041", 2).getUser_id();
        // The type 2 driver is made first, and the type 11 shipper made after it stays signed in.
        shipper("13915000141", 11);
        FirstPagerActivity home = Flow.start(FirstPagerActivity.class, null);
        // The home page's inter-city entry opens the form with the default contacts shown by
        // district.
        Flow.click(home.findViewById(R.id.imgb_intercity));
        Activity a = Flow.next(home);
        assertTrue(a instanceof PublishCargotwoActivity);
        assertEquals("张发货", shown(a, R.id.two_shipper_name));
        assertEquals("东湖区", shown(a, R.id.two_shipper_dest_area));
        assertEquals("李收货", shown(a, R.id.two_receiving_name));
        assertEquals("天河区", shown(a, R.id.two_receiving_dest_area));
        assertEquals("不超过" + cap(), hint(a));

        chooseDriver(a, "13915000041");
        type(a, R.id.two_cargo_name, "家电");
        type(a, R.id.two_cargo_weight, "3");
        // 800 freight + 50 delivery = 850.00. The order is stored with that sum as price,
        // order_type 2 and the chosen driver as carrier.
        type(a, R.id.two_price_weight, "800");
        type(a, R.id.et_delivery_price, "50");
        assertEquals("850.00", shown(a, R.id.tv_total_amount));
        Flow.click(a.findViewById(R.id.two_next));

        assertEquals("发布货源成功", dialogText());
        tapDialog(R.id.pop_positive_btn);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject o = newest();
        assertEquals(2, o.get("order_type").getAsInt());
        assertEquals(driver, o.get("carriage_user_id").getAsInt());
        assertEquals(360102, o.get("from_area_id").getAsInt());
        assertEquals(440106, o.get("to_area_id").getAsInt());
        assertEquals(850, o.get("price").getAsDouble(), 0);
        assertEquals(3, o.get("weight").getAsDouble(), 0);
    }

    @Test
    public void freightMustBeAtLeastOneYuanAndWithinTheCap() {
        shipper("13915000142", 1);
        String cap = cap();
        PublishCargotwoActivity a = Flow.start(PublishCargotwoActivity.class, null);
        // Counted before any submit; both refused submits must leave it unchanged.
        int orders = Flow.server.orders.orders.size();
        type(a, R.id.two_cargo_name, "家电");
        // With no freight typed, the 1元 minimum is what fails.
        Flow.click(a.findViewById(R.id.two_next));
        assertEquals("运费不能小于1元", dialogText());
        // One more than the cap's whole part is over the cap: a cap of 1234.5 gives 1235.
        type(a, R.id.two_price_weight, String.valueOf((int) Double.parseDouble(cap) + 1));
        Flow.click(a.findViewById(R.id.two_next));

        // The message prints the cap parsed as a float, so a cap of 1234 reads 1234.0.
        assertEquals("运费不能超过" + Float.parseFloat(cap) + "元", dialogText());
        assertEquals(orders, Flow.server.orders.orders.size());
    }

    @Test
    public void destinationPickedInTheSameCityIsRefused() {
        shipper("13915000143", 1);
        PublishCargotwoActivity a = Flow.start(PublishCargotwoActivity.class, null);
        // The receiver area opens a popup of province, city and district lists. 西湖区 is in 南昌市, the
        // sender's city, so confirming it is refused with a toast.
        Flow.click(a.findViewById(R.id.two_receiving_dest_area));
        View pop = popup().getContentView();
        pick(pop.findViewById(R.id.lv_pro), "江西省");
        pick(pop.findViewById(R.id.lv_city), "南昌市");
        pick(pop.findViewById(R.id.lv_subarea), "西湖区");
        Flow.click(pop.findViewById(R.id.pickcityconfirm));
        assertEquals("城际配送起始地跟目的地不能在同一城市，同城请选同城配送", ShadowToast.getTextOfLatestToast());

        // The popup stays open after the refusal, so the same lists are picked from again.
        pick(pop.findViewById(R.id.lv_pro), "浙江省");
        pick(pop.findViewById(R.id.lv_city), "杭州市");
        pick(pop.findViewById(R.id.lv_subarea), "滨江区");
        Flow.click(pop.findViewById(R.id.pickcityconfirm));
        assertEquals("浙江省杭州市滨江区", shown(a, R.id.two_receiving_dest_area));
        type(a, R.id.two_cargo_name, "家电");
        type(a, R.id.two_price_weight, "500");
        Flow.click(a.findViewById(R.id.two_next));
        // 滨江区 must be stored as area id 330108.
        assertEquals(330108, newest().get("to_area_id").getAsInt());
    }

    @Test
    public void receiverIsTakenFromTheAddressBook() {
        shipper("13915000144", 1);
        contact("王收货", "13800003333", 110105, "建国路3号", 39.9, 116.45, 2);
        PublishCargotwoActivity a = Flow.start(PublishCargotwoActivity.class, null);
        // Tapping the receiver opens the address book. Choosing row 1 finishes it and fills the
        // receiver's name, district and street.
        Flow.click(a.findViewById(R.id.two_receiving_person));
        Activity book = Flow.next(a);
        assertTrue(book instanceof ContactManagerActivity);
        Flow.click(row(book.findViewById(R.id.lv_cantacts), 1));

        assertTrue(book.isFinishing());
        assertEquals("王收货", shown(a, R.id.two_receiving_name));
        // The contact's area 110105 is shown as 朝阳区.
        assertEquals("朝阳区", shown(a, R.id.two_receiving_dest_area));
        assertEquals("建国路3号", shown(a, R.id.two_receiving_address));
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void shipperIsLocatedByTheDevice() {
        // A user with no default contacts, so the sender fields can only come from the located
        // place.
        Flow.newUser("13915000145", 1);
        locateAt(place("东湖区", 360102, "八一大道1号", 28.68, 115.89));
        PublishCargotwoActivity a = Flow.start(PublishCargotwoActivity.class, null);
        Flow.click(a.findViewById(R.id.two_shipper_location));
        // Advances the clock 500 ms so the location and geocoding work can finish before the
        // labels are read.
        Flow.idleFor(500);

        assertEquals("东湖区", shown(a, R.id.two_shipper_dest_area));
        assertEquals("八一大道1号", shown(a, R.id.two_shipper_address));
    }

    @Test
    public void insuranceForADriverNeedsEnoughBalance() {
        Flow.newUser("13915000046", 2);
        shipper("13915000146", 1);
        JsonObject me = Flow.server.accounts.userByTelephone("13915000146");
        // Set directly on the server's account, and then the user signs in again with as().
        me.addProperty("insurance_signed", 2);
        as("13915000146");
        PublishCargotwoActivity a = Flow.start(PublishCargotwoActivity.class, null);
        chooseDriver(a, "13915000046");
        View insurance = a.findViewById(R.id.ll_Cargo_insurance);
        // Once a driver is chosen, the insurance row must be visible.
        assertEquals(View.VISIBLE, insurance.getVisibility());
        Flow.click(insurance);
        ((ListView) popup().getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Flow.idle();
        assertEquals("余额不够，请充值", dialogText());

        // After a credit of 1000, the same option shows a 50.0万 value and a 150.0元 premium.
        // Publishing stores insured 50 and insurance 150, and leaves 1000 − 150 = 850 in the
        // wallet.
        Flow.server.wallet.credit(me.get("user_id").getAsInt(), 1000);
        Flow.click(insurance);
        ((ListView) popup().getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Flow.idle();
        assertEquals("保价价值：50.0万 (保费150.0元)", shown(a, R.id.two_Insurance_policy_privce));
        type(a, R.id.two_cargo_name, "精密仪器");
        type(a, R.id.two_price_weight, "900");
        Flow.click(a.findViewById(R.id.two_next));
        assertEquals(50, newest().get("insured").getAsDouble(), 0);
        assertEquals(150, newest().get("insurance").getAsDouble(), 0);
        assertEquals(850, Flow.server.wallet.balance(me.get("user_id").getAsInt()), 0);
    }

    @Test
    public void earlierOrderIsPublishedAgain() {
        // The type 12 company becomes the carrier of the earlier order, released with freight 700
        // and count 4.
        int company = Flow.newUser("13915000047", 12).getUser_id();
        shipper("13915000147", 1);
        JsonObject c = JsonParser.parseString("{name:茶叶,from_area_id:360102,from_name:张发货,from_telephone:'13800001111',"
                + "from_address:八一大道1号,to_area_id:440106,to_name:李收货,to_telephone:'13800002222',to_address:天河路2号,"
                + "carriage_user_type:12,freight:700,count:4}").getAsJsonObject();
        c.addProperty("carriage_user_id", company);
        api("/biz/order/release", "post", c);
        JsonObject earlier = newest();
        // cargo_id with fatype 1 makes the form load that order, so freight shows as 700.0 and the
        // hint shows the cap.
        PublishCargotwoActivity a = Flow.start(PublishCargotwoActivity.class,
                new Intent().putExtra("cargo_id", earlier.get("order_id").getAsInt()).putExtra("fatype", 1));
        assertEquals("茶叶", shown(a, R.id.two_cargo_name));
        assertEquals("700.0", shown(a, R.id.two_price_weight));
        assertEquals("不超过" + cap(), hint(a));
        Flow.click(a.findViewById(R.id.two_next));

        assertEquals("发布货源成功", dialogText());
        JsonObject o = newest();
        // A new order object carrying the same carrier, destination and count, with
        // father_order_id 0.
        assertTrue(o != earlier);
        assertEquals(company, o.get("carriage_user_id").getAsInt());
        assertEquals(440106, o.get("to_area_id").getAsInt());
        assertEquals(4, o.get("count").getAsInt());
        assertEquals(0, o.get("father_order_id").getAsInt());
    }

    @Test
    public void carrierNamedByFindCarIsPresetAndTheServersRefusalIsShown() {
        // addUser creates the driver on the server, and the shipper made next is the one signed
        // in.
        JsonObject driver = Flow.server.accounts.addUser("13915000048", "abc123", 2);
        shipper("13915000148", 1);
        // The userid, usertype and username extras preset the carrier, so the form shows 王师傅
        // without a pick.
        PublishCargotwoActivity a = Flow.start(PublishCargotwoActivity.class, new Intent()
                .putExtra("userid", driver.get("user_id").getAsInt()).putExtra("usertype", 2).putExtra("username", "王师傅"));
        assertEquals("王师傅", shown(a, R.id.two_carriage_name));
        type(a, R.id.two_cargo_name, "家电");
        type(a, R.id.two_price_weight, "600");
        // With the driver gone from the server, the publish is refused. The refusal must appear as
        // a dialog, and no LoadingDialog may be left showing.
        Flow.server.accounts.users.remove(driver);
        Flow.click(a.findViewById(R.id.two_next));

        assertEquals("请选择承运方", dialogText());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!d.isShowing() || !(d instanceof LoadingDialog));
        }
        // Restoring the driver and dismissing the dialog lets the same form publish to that
        // driver.
        Flow.server.accounts.users.add(driver);
        tapDialog(R.id.pop_positive_btn);
        Flow.click(a.findViewById(R.id.two_next));
        assertEquals(driver.get("user_id").getAsInt(), newest().get("carriage_user_id").getAsInt());
    }

    @Test
    public void minusStepsDownFromATypedPieceCount() {
        shipper("13915000149", 1);
        PublishCargotwoActivity a = Flow.start(PublishCargotwoActivity.class, null);
        type(a, R.id.two_cargo_count, "5");
        // Typing 5 then tapping minus must give 4, and 4 is the count that gets published.
        Flow.click(a.findViewById(R.id.tv_reduce_jian));
        assertEquals("4", shown(a, R.id.two_cargo_count));
        type(a, R.id.two_cargo_name, "家电");
        type(a, R.id.two_price_weight, "500");
        Flow.click(a.findViewById(R.id.two_next));

        assertEquals("发布货源成功", dialogText());
        assertEquals(4, newest().get("count").getAsInt());
    }

    @Test
    public void cancelledShipperAreaPickKeepsTheShownArea() {
        shipper("13915000140", 1);
        PublishCargotwoActivity a = Flow.start(PublishCargotwoActivity.class, null);
        Flow.click(a.findViewById(R.id.two_shipper_dest_area));
        View pop = popup().getContentView();
        pick(pop.findViewById(R.id.lv_pro), "江西省");
        pick(pop.findViewById(R.id.lv_city), "南昌市");
        pick(pop.findViewById(R.id.lv_subarea), "西湖区");
        // Picking 西湖区 and then cancelling must leave 东湖区 shown. The sender is then published as
        // area 360102, 南昌市东湖区.
        Flow.click(pop.findViewById(R.id.pickcitycancle));
        assertEquals("东湖区", shown(a, R.id.two_shipper_dest_area));
        type(a, R.id.two_cargo_name, "家电");
        type(a, R.id.two_price_weight, "500");
        Flow.click(a.findViewById(R.id.two_next));

        assertEquals("发布货源成功", dialogText());
        assertEquals(360102, newest().get("from_area_id").getAsInt());
        assertEquals("南昌市东湖区", newest().get("from_area").getAsString());
    }
}
