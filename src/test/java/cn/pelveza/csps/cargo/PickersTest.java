/*
 * Exercises the selection screens that other screens start for a result: the carrier picker, the
 * carrier filter, the bidder list, the car list, the place picker demo and the mall type grid.
 * Each test seeds users or orders through Flow and the api helper, then starts the picker directly
 * with the extras its callers would pass. After acting on it, the test reads the outcome back from
 * the Robolectric shadow's result intent or from what the screen shows. Each test uses its own
 * phone numbers, so seeded accounts stay apart.
 */
package cn.pelveza.csps.cargo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.DesignatedComActivity;
import cn.pelveza.csps.activity.IsselectcareActivity;
import cn.pelveza.csps.activity.PickerTestActivity;
import cn.pelveza.csps.activity.SelectCarActivity;
import cn.pelveza.csps.activity.SelectCarriage2Activity;
import cn.pelveza.csps.activity.SelectCarriageActivity;
import cn.pelveza.csps.entity.Carriager;

import static cn.pelveza.csps.cargo.LinePublishedTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The carrier, car and bidder pickers on the sides their callers leave to them, and PickerTestActivity. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    @Test
    public void carrierPickerSwitchesToLogisticsCompanies() {
        // Flow.newUser signs in, as shipper() in the inter-city test relies on. So the type 1 user
        // made last is the one picking, and the type 12 account is the one to be found.
        Flow.newUser("13915000091", 12);
        Flow.newUser("13915000191", 1);
        SelectCarriageActivity a = Flow.start(SelectCarriageActivity.class, new Intent().putExtra("isSameCity", true));
        ViewGroup radios = a.findViewById(R.id.radioViewGroup);
        // The third radio child switches the search to logistics companies, so the last logged
        // request must carry user_type=12.
        Flow.click(radios.getChildAt(2));
        ((TextView) a.findViewById(R.id.searchText_selectvcrge)).setText("13915000091");
        Flow.click(a.findViewById(R.id.selsect_search_img));
        assertTrue(Flow.server.log.get(Flow.server.log.size() - 1).contains("user_type=12"));
        // Clicking position 1 finishes the picker with a Carriager under Select_Carriage_result.
        // Its type and user_id must match the type 12 account.
        list(a, R.id.mListview).performItemClick(null, 1, 0);

        Carriager c = shadowOf(a).getResultIntent().getParcelableExtra("Select_Carriage_result");
        assertEquals(12, c.getType());
        assertEquals(String.valueOf(Flow.server.accounts.userByTelephone("13915000091").get("user_id").getAsInt()), c.getUser_id());
    }

    @Test
    public void carrierFilterOffersAll() {
        Flow.newUser("13915000192", 1);
        // With HasCargo_id false, choosing 全部 must finish with RESULT_OK and a Carriager whose
        // user_id is "0".
        SelectCarriage2Activity a = Flow.start(SelectCarriage2Activity.class, new Intent().putExtra("HasCargo_id", false));
        Flow.click(a.findViewById(R.id.tv_all));

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("0", ((Carriager) shadowOf(a).getResultIntent().getParcelableExtra("Select_Carriage_result")).getUser_id());
    }

    @Test
    public void biddersAreSearchedAgainAndOneIsChosen() {
        int driver = Flow.newUser("13915000093", 2).getUser_id();
        Flow.newUser("13915000193", 1);
        // Released while the type 1 user is signed in, with carriage type 2 and freight 500. That
        // order is then read back as index 0 of the server's list.
        api("/biz/order/release", "post", JsonParser.parseString("{name:钢管,from_area_id:360102,to_area_id:440106,carriage_type:2,freight:500}"));
        JsonObject o = Flow.server.orders.orders.get(0);
        as("13915000093");
        // As the driver, the edit call on the order must answer with an empty body. After that,
        // the shipper's bidder list shows the driver.
        assertEquals("", api("/biz/order/edit?order_id=" + o.get("order_id"), "get", null));
        as("13915000193");
        IsselectcareActivity a = Flow.start(IsselectcareActivity.class, new Intent().putExtra("cargo_id", o.get("order_id").getAsString()));
        ListView bidders = list(a, R.id.mListview);
        // Searching again reloads the bidders, and the list must then hold exactly one row.
        Flow.click(a.findViewById(R.id.selsect_search_img));
        assertEquals(1, rows(bidders));
        bidders.performItemClick(null, 1, 0);

        // The result intent carries both the chosen driver's id and the order id as strings.
        assertEquals(String.valueOf(driver), shadowOf(a).getResultIntent().getStringExtra("user_id"));
        assertEquals(o.get("order_id").getAsString(), shadowOf(a).getResultIntent().getStringExtra("cargo_id"));
    }

    @Test
    public void carMustBeChosenBeforeConfirming() {
        Flow.newUser("13915000094", 12);
        for (String no : new String[]{"赣A12345", "赣A67890"}) {
            // Two cars are added with the same details except the plate, so the list has two rows
            // to choose between.
            api("/bac/car/edit?car_type_id=15&area=360102&name=王师傅&telephone=13800005555&car_no=" + no, "get", null);
        }
        SelectCarActivity a = Flow.start(SelectCarActivity.class, null);
        ListView cars = list(a, R.id.listview);
        View confirm = null;
        // The confirm control is a list footer. The loop scans the footer positions at the end of
        // the adapter and keeps the last one that has a click listener.
        for (int i = cars.getAdapter().getCount() - cars.getFooterViewsCount(); i < cars.getAdapter().getCount(); i++) {
            View f = cars.getAdapter().getView(i, null, cars);
            confirm = f.hasOnClickListeners() ? f : confirm;
        }
        Flow.click(confirm);
        // Confirming with nothing chosen only shows this dialog.
        assertEquals("尚未选择车辆", dialogText());
        // Adapter positions count headers, so the second car sits at header count + 1. Its item id
        // is passed with the click.
        int second = cars.getHeaderViewsCount() + 1;
        cars.performItemClick(row(cars, 1), second, cars.getAdapter().getItemId(second));
        Flow.click(confirm);

        // The expected car is the last one in the server's car list. getIntExtra falls back to 0
        // if car_id is absent.
        int car = Flow.server.accounts.cars.cars.get(Flow.server.accounts.cars.cars.size() - 1).get("car_id").getAsInt();
        assertEquals(car, shadowOf(a).getResultIntent().getIntExtra("car_id", 0));
    }

    @Test
    public void pickerDemoShowsTheChosenPlace() {
        PickerTestActivity a = Flow.start(PickerTestActivity.class, null);
        // The options dialog holds its wheels in one ViewGroup inside the custom view. The third
        // wheel is set to 3 before confirming.
        Flow.click(a.findViewById(R.id.tvOptions));
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup wheels = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(2)).setValue(3);
        Flow.click(d.getButton(android.content.DialogInterface.BUTTON_POSITIVE));

        assertEquals("湖南岳阳岳阳3", shown(a, R.id.tvOptions));
        // After confirming, the label must read the expected text and the vMasker view must be
        // GONE.
        assertEquals(View.GONE, a.findViewById(R.id.vMasker).getVisibility());
    }

    @Test
    public void mallTypeGivenIsShownSelected() {
        // type_id and type_name preselect 数码电器. The loop checks that a cell is red exactly when
        // its name is that type, and uses the cell text as the failure message.
        DesignatedComActivity a = Flow.start(DesignatedComActivity.class, new Intent().putExtra("type_id", 3).putExtra("type_name", "数码电器"));
        GridView types = a.findViewById(R.id.grid_designated);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            TextView name = types.getAdapter().getView(i, null, types).findViewById(R.id.tv_designated_coms_name);
            int red = a.getResources().getColor(R.color.red);
            assertEquals(name.getText().toString(), "数码电器".equals(name.getText().toString()), name.getCurrentTextColor() == red);
        }
    }
}
