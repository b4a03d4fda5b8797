/*
 * Tests the my-cars screens under Robolectric against the shared test server in Flow. State is set
 * up by editing the server's car records directly, and saves and deletes are checked by reading
 * those records back. Screens are driven by typing into EditTexts, clicking, and picking rows from
 * the drop-down popup that the type and area fields open. The edit screen's result is handed back
 * to the list through back. The records returned by addCar and car are read after a save, and one
 * test renders the map natively and checks a pixel at the car's projected position.
 */
package cn.pelveza.csps.cars;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CarEditActivity;
import cn.pelveza.csps.activity.MineActivity;
import cn.pelveza.csps.activity.MyCarListActivity;
import cn.pelveza.csps.activity.gaode.MarkerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My cars (MyCarListActivity): add and edit (CarEditActivity), delete, a car's position on the map (MarkerActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyCarsTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    @Test
    public void addCarFromEmptyListSavesItWithTypeAndAreaIds() {
        Flow.newUser("13919001001", 11);
        MyCarListActivity list = Flow.start(MyCarListActivity.class, select(0));
        // The empty list shows a no-data button, and that button opens the edit screen.
        Flow.click(list.findViewById(R.id.lv_no_data_btn));
        CarEditActivity edit = (CarEditActivity) Flow.next(list);

        type(edit, R.id.aec_driver_edit, "王师傅");
        type(edit, R.id.aec_phone_edit, "13919001101");
        type(edit, R.id.aec_car_num_edit, "赣A19001");
        type(edit, R.id.aec_Carbrand_edit, "解放");
        Flow.click(edit.findViewById(R.id.aec_car_type_lin));
        // Picking 4.2标准货车 is expected to save car type 15, and picking 东湖区 below is expected to
        // save area 360102.
        pick("4.2标准货车");
        Flow.click(edit.findViewById(R.id.aec_area_lin));
        pick("东湖区");
        Flow.click(edit.findViewById(R.id.aec_save_btn));

        assertEquals(edit.getString(R.string.sub_suss), ShadowToast.getTextOfLatestToast());
        JsonObject car = car("赣A19001");
        assertEquals(15, car.get("car_type_id").getAsInt());
        assertEquals("360102", car.get("area_id").getAsString());
        // The edit screen's result goes back to the list, and the new car must then appear as the
        // first row.
        back(edit, list);
        // The row's driver line is the driver string resource followed directly by the name.
        assertTrue(Flow.texts(row(list, 0)).contains(list.getString(R.string.driver) + "王师傅"));
    }

    @Test
    public void editedCarKeepsItsAreaWithoutPickingAgain() {
        JsonObject car = addCar("13919001002", 11, "赣A19002", 0);
        MyCarListActivity list = Flow.start(MyCarListActivity.class, select(0));
        Flow.click(row(list, 0).findViewById(R.id.cli_edit));
        CarEditActivity edit = (CarEditActivity) Flow.next(list);

        type(edit, R.id.aec_driver_edit, "李师傅");
        Flow.click(edit.findViewById(R.id.aec_save_btn));

        assertEquals(edit.getString(R.string.sub_suss), ShadowToast.getTextOfLatestToast());
        assertEquals("李师傅", car.get("name").getAsString());
        // Only the driver name was changed, yet the area id and area name must stay as the record
        // had them even though no area was picked.
        assertEquals("360102", car.get("area_id").getAsString());
        assertEquals("东湖区", car.get("area").getAsString());
    }

    @Test
    public void badPlateIsRefusedBeforeSaving() {
        Flow.newUser("13919001003", 11);
        CarEditActivity edit = Flow.start(CarEditActivity.class, new Intent().putExtra("request", 1));
        type(edit, R.id.aec_driver_edit, "王师傅");
        type(edit, R.id.aec_phone_edit, "13919001103");
        // A plate without the leading character of the toast's example is refused with that toast,
        // and the screen stays open; no area is picked in this test.
        type(edit, R.id.aec_car_num_edit, "A1900");
        type(edit, R.id.aec_Carbrand_edit, "解放");
        Flow.click(edit.findViewById(R.id.aec_car_type_lin));
        pick("4.2标准货车");
        Flow.click(edit.findViewById(R.id.aec_save_btn));

        assertEquals("请输入正确的车牌号如：赣AJ6467", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void deleteAfterConfirmRemovesRowAndCar() {
        addCar("13919001004", 11, "赣A19004", 0);
        MyCarListActivity list = Flow.start(MyCarListActivity.class, select(0));
        Flow.click(row(list, 0).findViewById(R.id.cli_delete));
        // In this flow, pop_negative_btn is the button in the delete popup that carries out the
        // deletion.
        Flow.click(popup().getContentView().findViewById(R.id.pop_negative_btn));

        assertEquals(list.getString(R.string.delete_suss), ShadowToast.getTextOfLatestToast());
        assertNull(car("赣A19004"));
        // The deletion must remove both the server record and the list row.
        assertEquals(0, rows(list));
    }

    @Test
    public void carOnAnOrderIsNotDeleted() {
        addCar("13919001005", 11, "赣A19005", 1);
        MyCarListActivity list = Flow.start(MyCarListActivity.class, select(0));
        Flow.click(row(list, 0).findViewById(R.id.cli_delete));
        Flow.click(popup().getContentView().findViewById(R.id.pop_negative_btn));

        // A car with status 1 is refused with the delete_fail text and its row stays.
        assertEquals(list.getString(R.string.delete_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(list));
    }

    @Test
    public void driverWithACarMayNeitherAddNorDeleteOne() {
        addCar("13919001006", 2, "赣A19006", 0);
        MyCarListActivity list = Flow.start(MyCarListActivity.class, select(0));
        // User type 2 with a car: com_set_text is invisible, and a delete tap is refused with a
        // toast while the server still holds one car.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.com_set_text).getVisibility());
        Flow.click(row(list, 0).findViewById(R.id.cli_delete));

        assertEquals("司机，车辆不能被删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, carsOf("13919001006"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void carOnAnOrderShowsItsDriversLastPositionOnTheMap() {
        addCar("13919001007", 11, "赣A19007", 1);
        // A separate type-2 account whose car_no and name tie it to the car; the position record
        // below is keyed by this account's user_id.
        JsonObject driver = Flow.server.accounts.addUser("13919001107", "abc123", 2);
        driver.addProperty("car_no", "赣A19007");
        driver.addProperty("name", "赵师傅");
        MineActivity mine = Flow.start(MineActivity.class, null);
        // The car list is reached through the mine screen and the screen it opens, so it gets
        // whatever extras that path sets instead of select(0).
        Flow.click(mine.findViewById(R.id.mine_re_picture));
        Activity hub = Flow.next(mine);
        Flow.click(hub.findViewById(R.id.My_My_car_source));
        MyCarListActivity list = (MyCarListActivity) Flow.next(hub);
        View track = row(list, 0).findViewById(R.id.dingdan_car);
        assertEquals(View.VISIBLE, track.getVisibility());
        Flow.click(track);
        // With no position stored yet, tapping the track control only shows a toast and starts no
        // screen.
        assertEquals("暂无车辆位置", ShadowToast.getTextOfLatestToast());
        assertNull(Flow.next(list));

        JsonObject p = new JsonObject();
        p.add("user_id", driver.get("user_id"));
        p.addProperty("lat", 28.68);
        p.addProperty("lng", 115.89);
        p.addProperty("speed", "40");
        p.addProperty("time", "20240501083000");
        // The position is added to the server's location records under the driver's user_id and at
        // the coordinates projected below.
        Flow.server.orders.locations.add(p);
        Flow.click(track);
        MarkerActivity map = (MarkerActivity) Flow.next(list);
        MapView view = (MapView) map.findViewById(R.id.mark_listentermap);
        List<String> texts = new ArrayList<>();
        Bitmap drawn = Flow.draw(view, texts);

        // The car's coordinates are projected to screen pixels; the pixel there must differ from
        // the corner pixel, which shows a marker was drawn over the background.
        Point car = view.getMap().getProjection().toScreenLocation(new LatLng(28.68, 115.89));
        assertNotEquals(drawn.getPixel(0, 0), drawn.getPixel(car.x, car.y));
        // The drawn strings are the driver line with name and phone, and the plate line followed
        // by the record's time shown as a dotted date.
        assertEquals(Arrays.asList("司机: 赵师傅  (13919001107)", "车牌号: 赣A19007时间：2024.05.01"), texts);
        assertEquals("赣A19007", map.getIntent().getStringExtra("order_no"));
    }

    /** A user of the type, signed in, with one car in 东湖区 of the status (0 free, else on an order). */
    private static JsonObject addCar(String telephone, int userType, String carNo, int status) {
        Flow.newUser(telephone, userType);
        // The car goes straight into the server's records, bypassing the edit screen, with car
        // type 15 taken from the server's dictionary.
        JsonObject c = Flow.server.accounts.cars.add(Flow.server.accounts.userByTelephone(telephone), "王师傅",
                "13919001199", Flow.server.accounts.dicts.carType(15), carNo, "解放", "360102");
        c.addProperty("status", status);
        return c;
    }

    private static JsonObject car(String carNo) {
        for (JsonObject c : Flow.server.accounts.cars.cars) {
            // Returns the first record with that plate, or null when none has it; the delete test
            // relies on the null.
            if (carNo.equals(c.get("car_no").getAsString())) {
                return c;
            }
        }
        return null;
    }

    private static int carsOf(String telephone) {
        int n = 0;
        for (JsonObject c : Flow.server.accounts.cars.cars) {
            // Compares the JsonElement user_id values; the owner is looked up again on each pass
            // of the loop.
            n += c.get("user_id").equals(Flow.server.accounts.userByTelephone(telephone).get("user_id")) ? 1 : 0;
        }
        return n;
    }

    private static Intent select(int select) {
        return new Intent().putExtra("select", select);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static ListView lv(Activity a) {
        return (ListView) a.findViewById(R.id.lv_cantacts);
    }

    private static int rows(Activity a) {
        // Counts only data rows, excluding header and footer views.
        return lv(a).getAdapter().getCount() - lv(a).getHeaderViewsCount() - lv(a).getFooterViewsCount();
    }

    /** The view of the i-th car row, as the list's adapter makes it. */
    private static View row(Activity a, int i) {
        ListView lv = lv(a);
        int p = i + lv.getHeaderViewsCount();
        return lv.getAdapter().getView(p, null, lv);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the row of the open drop-down list that shows the text. */
    private static void pick(String text) {
        // The drop-down is taken to be the latest popup window, so pick must follow the click that
        // opened it.
        ListView lv = (ListView) popup().getContentView().findViewById(R.id.listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            // A row matches only when one of its texts equals the wanted text exactly.
            if (Flow.texts(v).contains(text)) {
                lv.performItemClick(v, i, i);
                Flow.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in the drop-down");
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void back(Activity from, Activity to) {
        // The edit screen's result code and intent are delivered to the list, matched by the edit
        // screen's starting intent, and idling then lets the list handle them before the test
        // reads its rows.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Flow.idle();
    }
}
