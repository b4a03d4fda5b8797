/*
 * Robolectric tests that open the area picker, InitiallocationActivity, from each screen that uses
 * it and check what each screen makes of the picked area. pick clicks the caller's view, then runs
 * the taps inside through, the statically imported helper that hands the picker to a block, and
 * asserts the picker has finished. Results are checked in the caller's text, in the saved selected
 * area id and name, and in the request the server logged.
 */
package cn.pelveza.csps.cargo;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.EditshuttleActivity;
import cn.pelveza.csps.activity.FirstPagerActivity;
import cn.pelveza.csps.activity.InitiallocationActivity;
import cn.pelveza.csps.activity.ReleaseshuttActivity;
import cn.pelveza.csps.activity.TwopagerActivity;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.Areashort;

import static cn.pelveza.csps.cargo.LinePublishedTest.*;
import static cn.pelveza.csps.cargo.PublishInterCityTest.*;
import static org.junit.Assert.*;

/** 选择地区 (InitiallocationActivity) for each areid_type its callers send. */
@RunWith(RobolectricTestRunner.class)
public class AreaPickerTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    /** Taps the named area in the picker's grid. */
    private static void tap(Activity picker, String name) {
        // The grid sits inside a PullToRefreshGridView, and its items are Areashort entries
        // matched by name.
        GridView grid = ((PullToRefreshGridView) picker.findViewById(R.id.gridv)).getRefreshableView();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((Areashort) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(null, i, 0);
                Flow.idle();
                return;
            }
        }
        // A name the grid does not list fails the test, naming the missing area.
        throw new AssertionError(name + " not listed");
    }

    /** Taps `from`'s view `id`, picks the areas named in the picker and hands its result back. */
    private static void pick(Activity from, int id, String... names) {
        Flow.click(from.findViewById(id));
        through(from, picker -> {
            assertTrue(picker instanceof InitiallocationActivity);
            for (String n : names) {
                tap(picker, n);
            }
            // The picker must finish after the last name, so callers pass a province and a city,
            // or a municipality alone.
            assertTrue(picker.isFinishing());
        });
    }

    @Test
    public void homeCityIsAProvincesCity() {
        FirstPagerActivity home = Flow.start(FirstPagerActivity.class, null);
        pick(home, R.id.tv_fister_dingwei, "江西省", "九江市");

        assertEquals("九江市", shown(home, R.id.tv_fister_dingwei));
        SharePreferenceUtil prefs = new SharePreferenceUtil(home);
        // Picking 江西省 and then 九江市 stores 360400 as the selected area id and 九江市 as its name.
        assertEquals("360400", prefs.getselectareid());
        assertEquals("九江市", prefs.getlocaname());
    }

    @Test
    public void municipalityIsTakenWithOneTap() {
        Flow.newUser("13915000081", 2);
        TwopagerActivity home = Flow.start(TwopagerActivity.class, null);
        // A municipality such as 北京市 is taken with a single tap, storing 110100.
        pick(home, R.id.tv_twopage_dingwei, "北京市");

        assertEquals("北京市", shown(home, R.id.tv_twopage_dingwei));
        assertEquals("110100", new SharePreferenceUtil(home).getselectareid());
    }

    @Test
    public void lineSearchTakesOriginAndDestination() {
        Flow.newUser("13915000181", 1);
        ReleaseshuttActivity lines = Flow.start(ReleaseshuttActivity.class, new Intent().putExtra("isselect", 0));
        pick(lines, R.id.btn_rela_from_areid, "江西省", "南昌市");
        pick(lines, R.id.btn_rela_to_areid, "广东省", "广州市");

        assertEquals("南昌市", ((TextView) lines.findViewById(R.id.btn_rela_from_areid)).getText().toString());
        assertEquals("广州市", ((TextView) lines.findViewById(R.id.btn_rela_to_areid)).getText().toString());
        // The last logged request must carry both picked ids, 360100 for 南昌市 and 440100 for 广州市.
        String last = Flow.server.log.get(Flow.server.log.size() - 1);
        assertTrue(last, last.contains("from_area_id=360100") && last.contains("to_area_id=440100"));
    }

    @Test
    public void lineBeingEditedTakesOriginAndDestination() {
        Flow.newUser("13915000082", 12);
        // EditshuttleActivity is started with the extra "request" set to 0.
        EditshuttleActivity edit = Flow.start(EditshuttleActivity.class, new Intent().putExtra("request", 0));
        pick(edit, R.id.editshuttle_shipper_area, "浙江省", "杭州市");
        pick(edit, R.id.editshuttle_receiving_area, "上海市");

        assertEquals("杭州市", shown(edit, R.id.editshuttle_shipper_area));
        assertEquals("上海市", shown(edit, R.id.editshuttle_receiving_area));
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void locatedCityIsTakenFromTheTopLine() {
        // The device is placed in 东湖区, area 360102. The picker's top line offers its city, and
        // tapping it stores 360100.
        locateAt(place("东湖区", 360102, "八一大道1号", 28.68, 115.89));
        FirstPagerActivity home = Flow.start(FirstPagerActivity.class, null);
        Flow.click(home.findViewById(R.id.tv_fister_dingwei));
        through(home, picker -> {
            // The clock is advanced 500 ms before the top line is read.
            Flow.idleFor(500);
            assertEquals("南昌市", shown(picker, R.id.tv_initiallco_adress));
            Flow.click(picker.findViewById(R.id.tv_initiallco_adress));
        });

        assertEquals("360100", new SharePreferenceUtil(home).getselectareid());
    }
}
