/*
 * Drives the car-finding screen under Robolectric against the shared test server reached through
 * Flow. Each test first publishes car sources as separate driver accounts, using the same request
 * the app sends, then signs in a third user, opens the screen and reads its list back row by row.
 * A filter is applied by tapping a tab in radioViewGroup and choosing rows in the popup it opens,
 * after which the list is read again. The helpers turn the pull-to-refresh list into data rows by
 * skipping its header views, so index zero passed to row is the first car.
 */
package cn.pelveza.csps.cars;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.FindCarActivity;
import cn.pelveza.csps.activity.PublishCargotwoActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.EditCarSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find cars (FindCarActivity, which nothing opens): the live car sources of all users, by car type and origin. */
@RunWith(RobolectricTestRunner.class)
public class FindCarTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // The signed-in user is a static field, so it is cleared before each test; otherwise an
        // earlier test's account would still be active when this test signs in its own users.
        MyApplication.user = null;
    }

    @Test
    public void carTypeFilterListsOnlyThatTypeAndQuickOrderNamesTheOwner() {
        // The two sources share an area and differ only in car type (23 and 15), so only the type
        // filter can separate them.
        publish("13919003001", "赣A19301", 23, "360102");
        publish("13919003002", "赣A19302", 15, "360102");
        // The viewer is a different account from both owners, so the screen lists other users'
        // sources.
        Flow.newUser("13919003003", 1);
        FindCarActivity find = Flow.start(FindCarActivity.class, null);
        assertTrue(plates(find).contains("车牌号 : 赣A19301"));
        assertTrue(plates(find).contains("车牌号 : 赣A19302"));

        ViewGroup radios = (ViewGroup) find.findViewById(R.id.radioViewGroup);
        // Child 2 of the tab group is the car-type tab, and the popup it opens is read as the
        // application's latest popup window.
        Flow.click(radios.getChildAt(2));
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        pick(types, "9.6米货车");

        // Once 9.6米货车 is picked, the type-23 car is expected to stay and the type-15 car to go.
        assertTrue(plates(find).contains("车牌号 : 赣A19301"));
        assertFalse(plates(find).contains("车牌号 : 赣A19302"));
        // The row is found by the plate's position in plates, which matches row indexes because
        // both helpers skip the same header views; tv_kuaijie is that row's quick-order control.
        Flow.click(row(find, plates(find).indexOf("车牌号 : 赣A19301")).findViewById(R.id.tv_kuaijie));
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(PublishCargotwoActivity.class.getName(), next.getComponent().getClassName());
        // The next screen receives the source owner's user_id from the server record, not the
        // viewer's, together with the driver name set in publish.
        assertEquals(Flow.server.accounts.userByTelephone("13919003001").get("user_id").getAsInt(), next.getIntExtra("userid", 0));
        assertEquals("王师傅", next.getStringExtra("username"));
    }

    @Test
    public void originFilterListsOnlyCarsStartingInThePickedDistrict() {
        // Both sources have the same car type and differ only in their origin area, so only the
        // area filter can separate them.
        publish("13919003004", "赣A19304", 22, "360103");
        publish("13919003005", "赣A19305", 22, "360104");
        Flow.newUser("13919003006", 1);
        FindCarActivity find = Flow.start(FindCarActivity.class, null);

        ViewGroup radios = (ViewGroup) find.findViewById(R.id.radioViewGroup);
        // Child 0 is the origin tab. Its popup holds province, city and district lists, and each
        // list is picked in that order, with pick letting pending work finish before the next list
        // is read.
        Flow.click(radios.getChildAt(0));
        View areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick((ListView) areas.findViewById(R.id.lv_pro), "江西省");
        pick((ListView) areas.findViewById(R.id.lv_city), "南昌市");
        pick((ListView) areas.findViewById(R.id.lv_subarea), "西湖区");
        Flow.click(areas.findViewById(R.id.pickcityconfirm));

        List<String> plates = plates(find);
        assertTrue(plates.contains("车牌号 : 赣A19304"));
        assertFalse(plates.contains("车牌号 : 赣A19305"));
        // Every remaining row, not only the expected car's row, must show the chosen district.
        for (int i = 0; i < plates.size(); i++) {
            assertTrue(Flow.texts(row(find, i)).contains("西湖区"));
        }
    }

    /** A driver publishes a source of his car (plate, car type, starting area) through the app's own request. */
    private static void publish(String telephone, String carNo, int carType, String area) {
        Flow.newUser(telephone, 2);
        EditCarSource s = new EditCarSource();
        s.setDriver_name("王师傅");
        s.setDriver_telephone(telephone);
        s.setCar_type_id(carType);
        s.setCar_no(carNo);
        s.setCar_status(1);
        s.setFrom_area(area);
        s.setTransport_type(1);
        s.setPrice(900);
        s.setCar_brand("解放");
        // connectSer posts the JSON to the car-source URL and returns the reply; any reply other
        // than the one asserted fails the test before a screen opens.
        assertEquals("", HttpUtil.connectSer(new Gson().toJson(s), CommonUtil.URL_SUB_CAR_SOURCE));
    }

    private static ListView lv(FindCarActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
    }

    private static View row(FindCarActivity a, int i) {
        ListView lv = lv(a);
        // Adapter positions include the header views that the pull-to-refresh list adds, so the
        // data index is shifted by the header count; passing null makes the adapter build a fresh
        // view on each call.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** The plate line of each row, in order. */
    private static List<String> plates(FindCarActivity a) {
        List<String> out = new ArrayList<>();
        ListView lv = lv(a);
        // The bound subtracts headers and footers so only data rows are visited. Each row's texts
        // are scanned and only lines with the plate prefix are kept, giving one entry per row that
        // shows a plate.
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
            for (String t : Flow.texts(row(a, i))) {
                if (t.startsWith("车牌号 : ")) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    private static void pick(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            // Only the row's first text is compared, after trimming; a row with no text at all
            // would make get(0) throw. The click passes the row position as both position and id.
            if (Flow.texts(v).get(0).trim().equals(text)) {
                lv.performItemClick(v, i, i);
                Flow.idle();
                return;
            }
        }
        // Reached only when no row matches, so a renamed option fails here and names the missing
        // text.
        throw new AssertionError("no row " + text);
    }
}
