/*
 * Exercises the car source screens, MyCarSourceListActivity and MyCarSourceEdit, against the
 * in-process server: publishing from one's own car, republishing the same plate, a missing price,
 * and revoking with and without the source still live. withCar seeds a signed-in company user with
 * one car, and publish adds a source through the app's own HTTP request without the UI.
 * fillFromMyCar fills the form by tapping the only car in MyCarListActivity, and live finds the
 * unrevoked source with a plate on the server. The list is checked only after back has handed it
 * the edit screen's result.
 */
package cn.pelveza.csps.cars;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.MyCarListActivity;
import cn.pelveza.csps.activity.MyCarSourceEdit;
import cn.pelveza.csps.activity.MyCarSourceListActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.EditCarSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My car sources (MyCarSourceListActivity): publish and edit (MyCarSourceEdit), revoke. */
@RunWith(RobolectricTestRunner.class)
public class CarSourcesTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    @Test
    public void publishWithMyCarSendsTheCarsArea() {
        withCar("13919002001", "赣A19201");
        MyCarSourceListActivity list = Flow.start(MyCarSourceListActivity.class, null);
        // With no sources yet, the empty-list button opens the form.
        Flow.click(list.findViewById(R.id.lv_no_data_btn));
        MyCarSourceEdit edit = (MyCarSourceEdit) Flow.next(list);

        fillFromMyCar(edit, "赣A19201");
        type(edit, R.id.aecs_price_edit, "800");
        Flow.click(edit.findViewById(R.id.aecs_save_btn));

        assertEquals(edit.getString(R.string.sub_suss), ShadowToast.getTextOfLatestToast());
        // The source takes the car's area 360102, type 15 and driver name from withCar, not
        // anything typed apart from the price.
        JsonObject s = live("赣A19201");
        assertEquals(360102, s.get("from_area_id").getAsInt());
        assertEquals(15, s.get("car_type_id").getAsInt());
        assertEquals("王师傅", s.get("contact_name").getAsString());
        back(edit, list);
        assertTrue(Flow.texts(row(list, 0)).contains("东湖区"));
        // A typed 800 is shown as 800.0元/车.
        assertTrue(Flow.texts(row(list, 0)).contains("800.0元/车"));
    }

    @Test
    public void publishingTheSamePlateAgainEditsTheSource() {
        withCar("13919002002", "赣A19202");
        publish("赣A19202", "500");
        MyCarSourceListActivity list = Flow.start(MyCarSourceListActivity.class, null);
        // With a source already listed, the title bar action opens the form.
        Flow.click(list.findViewById(R.id.com_set_text));
        MyCarSourceEdit edit = (MyCarSourceEdit) Flow.next(list);

        fillFromMyCar(edit, "赣A19202");
        Flow.click(edit.findViewById(R.id.aecs_transport_lin));
        // 零担 is stored as transport_type 2, where publish() sent 1.
        pick("零担");
        type(edit, R.id.aecs_price_edit, "650");
        Flow.click(edit.findViewById(R.id.aecs_save_btn));

        JsonObject s = live("赣A19202");
        // The server keeps the price as the text 650.0.
        assertEquals("650.0", s.get("price").getAsString());
        assertEquals(2, s.get("transport_type").getAsInt());
        back(edit, list);
        // Still one row: a second publish for the same plate edits the source instead of adding
        // one.
        assertEquals(1, rows(list));
    }

    @Test
    public void missingPriceIsRefused() {
        withCar("13919002003", "赣A19203");
        // Opened directly with request 1, without going through the list.
        MyCarSourceEdit edit = Flow.start(MyCarSourceEdit.class, new Intent().putExtra("request", 1));
        fillFromMyCar(edit, "赣A19203");
        Flow.click(edit.findViewById(R.id.aecs_save_btn));

        // An empty price is refused with the all_price_hint toast and the form stays open.
        assertEquals(edit.getString(R.string.all_price_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void revokeAfterConfirmRemovesRowAndSource() {
        withCar("13919002004", "赣A19204");
        publish("赣A19204", "500");
        MyCarSourceListActivity list = Flow.start(MyCarSourceListActivity.class, null);
        Flow.click(row(list, 0).findViewById(R.id.mcsi_revoke_btn));
        // The dialog's pop_negative_btn is the confirming button here.
        Flow.click(popup().getContentView().findViewById(R.id.pop_negative_btn));

        assertEquals(list.getString(R.string.revoke_car_source_suss), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(list));
        // No unrevoked source with that plate remains on the server.
        assertEquals(null, live("赣A19204"));
    }

    @Test
    public void revokingASourceAlreadyGoneShowsTheServersWord() {
        withCar("13919002005", "赣A19205");
        publish("赣A19205", "500");
        MyCarSourceListActivity list = Flow.start(MyCarSourceListActivity.class, null);
        // Marked revoked after the list has loaded, so the row is still shown while the server
        // refuses the revoke.
        live("赣A19205").addProperty("revoked", true);
        Flow.click(row(list, 0).findViewById(R.id.mcsi_revoke_btn));
        Flow.click(popup().getContentView().findViewById(R.id.pop_negative_btn));

        assertEquals("车源不存在或已撤销", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(list));
    }

    /** A company user, signed in, with one car (4.2标准货车, 东湖区). */
    private static void withCar(String telephone, String carNo) {
        // User type 11, the company user of the doc comment; the car below has type 15 and area
        // 360102.
        Flow.newUser(telephone, 11);
        Flow.server.accounts.cars.add(Flow.server.accounts.userByTelephone(telephone), "王师傅", "13919002199",
                Flow.server.accounts.dicts.carType(15), carNo, "解放", "360102");
    }

    /** Publishes a source of the user's car through the app's own request. */
    private static void publish(String carNo, String price) {
        EditCarSource s = new EditCarSource();
        s.setDriver_name("王师傅");
        s.setDriver_telephone("13919002199");
        s.setCar_type_id(15);
        s.setCar_no(carNo);
        s.setCar_status(1);
        s.setFrom_area("360102");
        s.setTransport_type(1);
        s.setPrice(Float.parseFloat(price));
        s.setCar_brand("解放");
        // The response is asserted so a refused publish fails the test at this point rather than
        // later.
        assertEquals("", HttpUtil.connectSer(new Gson().toJson(s), CommonUtil.URL_SUB_CAR_SOURCE));
    }

    /** Opens my car list from the form, taps my only car, and lets the form take it. */
    private static void fillFromMyCar(MyCarSourceEdit edit, String carNo) {
        Flow.click(edit.findViewById(R.id.aecs_cantacts_lin));
        MyCarListActivity cars = (MyCarListActivity) Flow.next(edit);
        Flow.click(row(cars, 0));
        // Tapping a car closes the car list and fills the plate on the form.
        assertTrue(cars.isFinishing());
        assertEquals(carNo, ((EditText) edit.findViewById(R.id.aecs_car_no_edit)).getText().toString());
    }

    private static JsonObject live(String carNo) {
        for (JsonObject s : Flow.server.accounts.cars.sources) {
            // Skips revoked sources, so null means no live source with that plate; every source
            // needs car_no and revoked fields or this throws.
            if (carNo.equals(s.get("car_no").getAsString()) && !s.get("revoked").getAsBoolean()) {
                return s;
            }
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static ListView lv(Activity a) {
        return (ListView) a.findViewById(R.id.lv_cantacts);
    }

    private static int rows(Activity a) {
        // Headers and footers are subtracted so only data rows are counted.
        return lv(a).getAdapter().getCount() - lv(a).getHeaderViewsCount() - lv(a).getFooterViewsCount();
    }

    private static View row(Activity a, int i) {
        ListView lv = lv(a);
        // Offset by the header count so index 0 is the first data row; each call builds a fresh
        // view from the adapter.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static PopupWindow popup() {
        // The most recently shown popup anywhere in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Clicks the first drop-down row whose texts contain the given text and runs pending work;
     * with no such row the test fails with an AssertionError.
     */
    private static void pick(String text) {
        ListView lv = (ListView) popup().getContentView().findViewById(R.id.listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (Flow.texts(v).contains(text)) {
                lv.performItemClick(v, i, i);
                Flow.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in the drop-down");
    }

    private static void back(Activity from, Activity to) {
        // Hands the list the edit screen's result code and data as if it had returned.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Flow.idle();
    }
}
