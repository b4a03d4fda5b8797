/*
 * Exercises the logistics-line screens under Robolectric, with ShadowPlaces standing in for place
 * lookup and Flow providing the shared test server. Each test creates company accounts and
 * publishes lines through the app's own request, then opens the list, detail or company screen and
 * checks its rows, dialog texts and started intents. setUp empties the server's line list and
 * registers one place at 28.68, 115.89, so locateAt with those coordinates resolves to that
 * place's city. Tests that skip locateAt or switch the providers off exercise the path without a
 * location. Queries are checked in the server's log through lastListRequest, which returns the
 * most recent list request.
 */
package cn.pelveza.csps.cars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.InitiallocationActivity;
import cn.pelveza.csps.activity.ReleaseshuttActivity;
import cn.pelveza.csps.activity.ReleaseshuttDatailActivity;
import cn.pelveza.csps.activity.RelecompanyinfoActivity;
import cn.pelveza.csps.activity.SpecialdeliverActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Editshutpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logistics lines near me (ReleaseshuttActivity, first loaded from the device's location), a line's
 * detail (ReleaseshuttDatailActivity) and a company's lines (RelecompanyinfoActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaces.class)
public class LinesTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
        // Lines that other test classes published on the shared server would push these off page 1.
        Flow.server.orders.lines.lines.clear();
        ShadowPlaces.places.clear();
        // The only registered place has city 南昌市, district 东湖区 and code 360102 at these
        // coordinates, so a device fix here is expected to resolve to that city.
        ShadowPlaces.place("八一广场", "南昌市", "东湖区", "360102", 28.68, 115.89);
    }

    @Test
    public void firstLoadShowsLinesFromTheCityTheDeviceIsIn() {
        // Creating the company also signs it in, so the line calls that follow publish under this
        // company until the next company is created.
        company("13919004001", "洪城物流", 1);
        // The test expects both of the first company's lines to fall under the located city and
        // both to be listed; the second company's line starts elsewhere and must not appear.
        line(360102, 110100, 30);
        line(360103, 440100, 35);
        company("13919004002", "京南物流", 1);
        line(110100, 360100, 40);
        Flow.newUser("13919004003", 1);
        locateAt(28.68, 115.89);
        ReleaseshuttActivity lines = Flow.start(ReleaseshuttActivity.class, new Intent().putExtra("isselect", 0));
        // Idling again lets the list load that follows the location lookup finish before the rows
        // are read.
        Flow.idle();

        // The origin button shows the city resolved from the fix, not the district.
        assertEquals("南昌市", ((Button) lines.findViewById(R.id.btn_rela_from_areid)).getText().toString());
        List<String> companies = companies(lines);
        assertEquals(2, count(companies, "洪城物流"));
        assertEquals(0, count(companies, "京南物流"));
    }

    @Test
    public void withoutALocationFixAllLinesAreAsked() {
        company("13919004011", "赣江物流", 1);
        line(360104, 330100, 30);
        Flow.newUser("13919004013", 1);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the screen has no last known location to read.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ReleaseshuttActivity lines = Flow.start(ReleaseshuttActivity.class, new Intent().putExtra("isselect", 0));
        Flow.idle();

        assertEquals("始发地", ((Button) lines.findViewById(R.id.btn_rela_from_areid)).getText().toString());
        // Without a fix, the list query carries only the page number and the origin button keeps
        // its default caption.
        assertEquals("GET /biz/logisticsline/list?current_page=1", lastListRequest());
        assertTrue(companies(lines).size() > 0);
    }

    @Test
    public void destinationPickedNarrowsTheLines() {
        company("13919004021", "瑶湖物流", 1);
        line(360111, 110100, 30);
        line(360111, 310100, 30);
        Flow.newUser("13919004023", 1);
        locateAt(28.68, 115.89);
        ReleaseshuttActivity lines = Flow.start(ReleaseshuttActivity.class, new Intent().putExtra("isselect", 0));
        Flow.idle();
        assertEquals(2, count(companies(lines), "瑶湖物流"));

        // The destination button opens a picker screen; its choice comes back through back.
        Flow.click(lines.findViewById(R.id.btn_rela_to_areid));
        InitiallocationActivity picker = (InitiallocationActivity) Flow.next(lines);
        tap(((PullToRefreshGridView) picker.findViewById(R.id.gridv)).getRefreshableView(), "上海市");
        back(picker, lines);

        assertEquals("上海市", ((Button) lines.findViewById(R.id.btn_rela_to_areid)).getText().toString());
        assertEquals(1, count(companies(lines), "瑶湖物流"));
        // Worked example: the fix in 360102 sets the origin to the city code 360100, and 上海市 sets
        // the destination to 310100, so only the line going to 310100 stays of the two lines from
        // 360111.
        assertTrue(lastListRequest().contains("from_area_id=360100&to_area_id=310100"));
    }

    @Test
    public void originTabPicksTheAreaInItsPopup() {
        company("13919004061", "红谷滩物流", 1);
        line(360102, 120100, 30);
        line(360103, 120100, 30);
        Flow.newUser("13919004063", 1);
        ReleaseshuttActivity lines = Flow.start(ReleaseshuttActivity.class, new Intent().putExtra("isselect", 0));
        // No fix is set here. Child 0 opens the origin popup, and picking 东湖区 is expected to put
        // the district on the button and 360102 in the query, leaving only the line from 360102.
        Flow.click(((ViewGroup) lines.findViewById(R.id.radioViewGroup)).getChildAt(0));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick(pop.findViewById(R.id.lv_pro), "江西省");
        pick(pop.findViewById(R.id.lv_city), "南昌市");
        pick(pop.findViewById(R.id.lv_subarea), "东湖区");
        Flow.click(pop.findViewById(R.id.pickcityconfirm));

        assertEquals("东湖区", ((Button) lines.findViewById(R.id.btn_rela_from_areid)).getText().toString());
        assertTrue(lastListRequest().contains("from_area_id=360102"));
        assertEquals(1, count(companies(lines), "红谷滩物流"));
    }

    private static void pick(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A row matches when any of its texts contains the wanted text, which is looser than
            // equality. The row view is built twice, once to read it and once to pass to the
            // click.
            if (Flow.texts(lv.getAdapter().getView(i, null, lv)).toString().contains(text)) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                Flow.idle();
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void detailShowsTheLineAndOrdersFromIt() {
        company("13919004031", "青山湖物流", 1);
        int id = line(360111, 440100, 45);
        Flow.newUser("13919004033", 1);
        locateAt(28.68, 115.89);
        ReleaseshuttActivity lines = Flow.start(ReleaseshuttActivity.class, new Intent().putExtra("isselect", 0));
        Flow.idle();
        ListView lv = lv(lines);
        // The adapter position is the company's data index plus the header count.
        int p = companies(lines).indexOf("青山湖物流") + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        ReleaseshuttDatailActivity detail = (ReleaseshuttDatailActivity) Flow.next(lines);

        List<String> texts = Flow.texts(detail.getWindow().getDecorView());
        assertTrue(texts.contains("青山湖物流"));
        // The 45 step price from line is expected as a one-decimal float with 元, and the 2-day
        // aging and from_phone from line also appear on the screen.
        assertTrue(texts.contains("起步价: 45.0元"));
        assertTrue(texts.contains("时效：2天"));
        assertTrue(texts.contains("0791-88000001"));
        // For a recommended company, the order button starts the order screen directly and passes
        // the line's id.
        Flow.click(detail.findViewById(R.id.shuttle_data_public));
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(SpecialdeliverActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(id, order.getIntExtra("id", 0));
    }

    @Test
    public void lineWithoutRecommendationAsksBeforeOrdering() {
        company("13919004041", "象湖物流", 0);
        int id = line(360104, 440300, 30);
        Flow.newUser("13919004043", 1);
        ReleaseshuttDatailActivity detail = Flow.start(ReleaseshuttDatailActivity.class, new Intent().putExtra("id", id));
        Flow.click(detail.findViewById(R.id.shuttle_data_public));

        assertTrue(Flow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("该线路没有推荐标识，是否选择该线路？"));
        // For a company that is not recommended, no screen starts until the dialog is answered;
        // the positive button then starts one that carries the line's id.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_positive_btn));
        assertEquals(id, shadowOf(detail).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void companyScreenListsItsOpenLines() {
        JsonObject c = company("13919004051", "滕王阁物流", 1);
        int open = line(360103, 330100, 30);
        int closed = line(360103, 310100, 30);
        // Changing the server record sets the second line's status to 0, and the company screen is
        // expected to list only the open line.
        lineRecord(closed).addProperty("status", 0);
        Flow.newUser("13919004053", 1);
        ReleaseshuttDatailActivity detail = Flow.start(ReleaseshuttDatailActivity.class, new Intent().putExtra("id", open));
        Flow.click(detail.findViewById(R.id.releinfo_btn));
        RelecompanyinfoActivity info = (RelecompanyinfoActivity) Flow.next(detail);

        List<String> texts = Flow.texts(info.getWindow().getDecorView());
        assertTrue(texts.contains("滕王阁物流"));
        assertTrue(texts.contains("客服电话：" + c.get("telephone").getAsString()));
        ListView lv = ((PullToRefreshListView) info.findViewById(R.id.listview)).getRefreshableView();
        // Exactly one data row is expected once headers and footers are excluded.
        assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        int p = lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(ReleaseshuttDatailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(open, next.getIntExtra("id", 0));
    }

    /** A logistics company (type 12) of that name, signed in; recommended (level 1) or not. */
    private static JsonObject company(String telephone, String name, int recommend) {
        Flow.newUser(telephone, 12);
        JsonObject u = Flow.server.accounts.userByTelephone(telephone);
        // The properties are written onto the server's own user record, so screens that load the
        // company later read this name and recommend status.
        u.addProperty("company_name", name);
        u.addProperty("recommend_status", recommend);
        return u;
    }

    /** The signed-in company publishes a line (2 days, 100 元/方, 300 元/吨) through the app's own request. */
    private static int line(int from, int to, float stepPrice) {
        Editshutpage p = new Editshutpage();
        p.setFrom_area_id(from);
        p.setFrom_address("站前路1号");
        p.setFrom_phone("0791-88000001");
        p.setTo_area_id(to);
        p.setTo_address("货运站");
        p.setTo_phone("13919004099");
        p.setStep_price(stepPrice);
        p.setAging(2);
        p.setJettison_price(100);
        p.setWeight_cargo_price(300);
        assertEquals("", HttpUtil.connectSer(new Gson().toJson(p), CommonUtil.URL_SUB_EDITSHUTTT_SOURCE));
        // Reads the id at index 0 of the server's line list, which relies on the newest published
        // line being stored first; because setUp clears the list, each call returns the line it
        // just published.
        return Flow.server.orders.lines.lines.get(0).get("id").getAsInt();
    }

    private static JsonObject lineRecord(int id) {
        // Linear search by id; it returns null when no line has that id, so a caller's addProperty
        // would then throw.
        for (JsonObject l : Flow.server.orders.lines.lines) {
            if (l.get("id").getAsInt() == id) {
                return l;
            }
        }
        return null;
    }

    /** The device's last fix (GPS). */
    private static void locateAt(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Enabling GPS and setting a last known fix stamped with the current time gives the screen
        // a location to read without waiting for updates.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    private static String lastListRequest() {
        String last = null;
        // Holds the log's lock while iterating, so code that locks the same list cannot append
        // mid-loop. The loop keeps overwriting last, leaving the latest list request, or null if
        // there is none.
        synchronized (Flow.server.log) {
            for (String r : Flow.server.log) {
                last = r.startsWith("GET /biz/logisticsline/list?") ? r : last;
            }
        }
        return last;
    }

    private static ListView lv(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listview_releaseshut)).getRefreshableView();
    }

    /** The company name of each row, in order. */
    private static List<String> companies(Activity a) {
        ListView lv = lv(a);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
            View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
            // Each data row's company name is read from its findapeciallist_comper view.
            out.add(((android.widget.TextView) row.findViewById(R.id.findapeciallist_comper)).getText().toString());
        }
        return out;
    }

    private static int count(List<String> list, String s) {
        int n = 0;
        for (String e : list) {
            n += e.equals(s) ? 1 : 0;
        }
        return n;
    }

    private static void tap(AdapterView<?> grid, String text) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            // An item matches only when one of its texts equals the wanted text exactly.
            if (Flow.texts(v).contains(text)) {
                grid.performItemClick(v, i, i);
                Flow.idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static void back(Activity from, Activity to) {
        // The picker must already be finishing, with its result set. Its result code and intent
        // are then delivered to the starting screen, with the picker's own intent identifying the
        // request.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Flow.idle();
    }
}
