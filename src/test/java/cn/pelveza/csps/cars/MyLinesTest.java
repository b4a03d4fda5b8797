/*
 * Robolectric tests drive the my-lines list and the line editor end to end against the in-memory
 * server reached through Flow. Each test checks both the stored JSON in
 * Flow.server.orders.lines.lines and what the list rows show. Every test signs up its own user
 * with a distinct telephone, so mine can count that user's lines without interference from other
 * tests. Lines are seeded either through the editor screens or directly by line(), which posts an
 * Editshutpage with fixed values of 30, 3, 100 and 300. When a screen is opened for a result,
 * Flow.next follows it, and back() must run after that screen finishes so the caller receives its
 * result and refreshes.
 */
package cn.pelveza.csps.cars;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.EditshuttleActivity;
import cn.pelveza.csps.activity.InitiallocationActivity;
import cn.pelveza.csps.activity.MyreleaseslistActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Editshutpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My lines (MyreleaseslistActivity): publish and edit a line (EditshuttleActivity), disable and enable it. */
@RunWith(RobolectricTestRunner.class)
public class MyLinesTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // Clears the static signed-in user, so each test starts signed out until Flow.newUser
        // signs one in.
        MyApplication.user = null;
    }

    @Test
    public void publishedLineIsStoredAndListed() {
        Flow.newUser("13919005001", 12);
        MyreleaseslistActivity list = Flow.start(MyreleaseslistActivity.class, new Intent().putExtra("select", 0));
        // Tapping com_set_text opens the editor for a new line, and Flow.next hands it back.
        Flow.click(list.findViewById(R.id.com_set_text));
        EditshuttleActivity edit = (EditshuttleActivity) Flow.next(list);

        pickArea(edit, R.id.editshuttle_shipper_area, "江西省", "南昌市");
        pickArea(edit, R.id.editshuttle_receiving_area, "广东省", "深圳市");
        // A bulk price of 100 and a weight price of 300 give a ratio of 3, inside the 2 to 7 range
        // the editor accepts. A start price of 30 is inside 1 to 50.
        fill(edit, "30", "3", "100", "300");
        Flow.click(edit.findViewById(R.id.editshuttle_publick));

        assertEquals(edit.getString(R.string.sub_suss), ShadowToast.getTextOfLatestToast());
        // Index 0 is read as the line just published. The stored ids are the ones the picked
        // cities map to.
        JsonObject line = Flow.server.orders.lines.lines.get(0);
        assertEquals(360100, line.get("fromAreaId").getAsInt());
        assertEquals(440300, line.get("toAreaId").getAsInt());
        assertEquals(30.0, line.get("stepPrice").getAsDouble(), 0);
        assertEquals(300.0, line.get("weightCargoPrice").getAsDouble(), 0);
        // The editor's result must reach the list before its rows are read, or row 0 would not yet
        // show the new line.
        back(edit, list);
        assertEquals("南昌市", rowText(list, 0, R.id.area_myrela));
        assertEquals("深圳市", rowText(list, 0, R.id.toare));
    }

    @Test
    public void editedLineKeepsItsAreasAndTakesTheNewPrice() {
        Flow.newUser("13919005002", 12);
        // The line is seeded directly, so the editor opens with the stored values, which is why
        // the start price field reads 30.
        JsonObject line = line(360100, 110100);
        EditshuttleActivity edit = editor(line);
        assertEquals("30", ((EditText) edit.findViewById(R.id.editshuttle_startat)).getText().toString());

        ((EditText) edit.findViewById(R.id.editshuttle_startat)).setText("40");
        Flow.click(edit.findViewById(R.id.editshuttle_publick));

        assertEquals(edit.getString(R.string.sub_suss), ShadowToast.getTextOfLatestToast());
        // The JsonObject held from before the edit now carries 40. So the server updated the
        // existing entry in place rather than adding one, and mine confirms there is still one
        // line.
        assertEquals(40.0, line.get("stepPrice").getAsDouble(), 0);
        assertEquals(110100, line.get("toAreaId").getAsInt());
        assertEquals(1, mine("13919005002"));
    }

    @Test
    public void startPriceAbove50IsRefused() {
        Flow.newUser("13919005003", 12);
        EditshuttleActivity edit = editor(line(360100, 310100));
        ((EditText) edit.findViewById(R.id.editshuttle_startat)).setText("60");
        Flow.click(edit.findViewById(R.id.editshuttle_publick));

        // 60 is outside the 1 to 50 start-price range, so a dialog refuses it and the editor stays
        // open.
        assertTrue(dialogTexts().contains("起步价范围在“1到50”"));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void weightPriceOutsideTwoToSevenTimesTheBulkPriceIsRefused() {
        Flow.newUser("13919005004", 12);
        JsonObject line = line(360100, 330100);
        EditshuttleActivity edit = editor(line);
        ((EditText) edit.findViewById(R.id.editshuttle_weight)).setText("800");
        // With the seeded bulk price of 100, a weight price of 800 is 8 times it, above the
        // allowed 7. The seeded 300, at 3 times, passes.
        Flow.click(edit.findViewById(R.id.editshuttle_publick));

        assertTrue(dialogTexts().contains("重货价格只能在泡货价格的2-7倍间"));
        // The stored weight price stays 300, so the refused edit did not reach the stored line.
        assertEquals(300.0, line.get("weightCargoPrice").getAsDouble(), 0);
    }

    @Test
    public void secondLineBetweenTheSameAreasFails() {
        Flow.newUser("13919005005", 12);
        // As the test name relies on, this seeded line and the 南昌市 to 广州市 pair picked below join
        // the same areas.
        line(360100, 440100);
        MyreleaseslistActivity list = Flow.start(MyreleaseslistActivity.class, new Intent().putExtra("select", 0));
        Flow.click(list.findViewById(R.id.com_set_text));
        EditshuttleActivity edit = (EditshuttleActivity) Flow.next(list);
        pickArea(edit, R.id.editshuttle_shipper_area, "江西省", "南昌市");
        pickArea(edit, R.id.editshuttle_receiving_area, "广东省", "广州市");
        fill(edit, "30", "3", "100", "300");
        Flow.click(edit.findViewById(R.id.editshuttle_publick));

        // The second publish ends with the sub_fail toast, and the editor stays open.
        assertEquals(edit.getString(R.string.sub_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals(1, mine("13919005005"));
    }

    @Test
    public void disableAfterConfirmClosesTheLine() {
        Flow.newUser("13919005006", 12);
        JsonObject line = line(360100, 440300);
        MyreleaseslistActivity list = Flow.start(MyreleaseslistActivity.class, new Intent().putExtra("select", 0));
        // A freshly seeded line's row offers 停用 as its action.
        assertEquals("停用", rowText(list, 0, R.id.mylese_acone));
        Flow.click(row(list, 0).findViewById(R.id.disable_myrela));
        // The confirmation appears as a popup window, and its pop_negative_btn is the button that
        // confirms here.
        Flow.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_negative_btn));

        assertEquals(list.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        // Status 0 on the stored line and the label turning to 启用 both show the line was closed.
        assertEquals(0, line.get("status").getAsInt());
        assertEquals("启用", rowText(list, 0, R.id.mylese_acone));
    }

    @Test
    public void statusChangeOfALineNoLongerThereFails() {
        Flow.newUser("13919005007", 12);
        JsonObject line = line(360100, 330100);
        MyreleaseslistActivity list = Flow.start(MyreleaseslistActivity.class, new Intent().putExtra("select", 0));
        // Removing the line after the list has loaded leaves row 0 still showing a line the server
        // no longer has.
        Flow.server.orders.lines.lines.remove(line);
        Flow.click(row(list, 0).findViewById(R.id.disable_myrela));
        Flow.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_negative_btn));

        assertEquals(list.getString(R.string.change_fail), ShadowToast.getTextOfLatestToast());
        // On failure the row keeps its 停用 label.
        assertEquals("停用", rowText(list, 0, R.id.mylese_acone));
    }

    /** The signed-in company's line (30 元 start, 3 days, 100 元/方, 300 元/吨), added through the app's own request. */
    private static JsonObject line(int from, int to) {
        Editshutpage p = new Editshutpage();
        p.setFrom_area_id(from);
        p.setFrom_phone("0791-88000002");
        p.setTo_area_id(to);
        p.setTo_phone("13919005099");
        p.setStep_price(30);
        p.setAging(3);
        p.setJettison_price(100);
        p.setWeight_cargo_price(300);
        // No user id is set here, so the line belongs to whichever user Flow.newUser signed in, as
        // mine later confirms.
        assertEquals("", HttpUtil.connectSer(new Gson().toJson(p), CommonUtil.URL_SUB_EDITSHUTTT_SOURCE));
        // Callers take index 0 as the line just added. Every test here seeds at most one line.
        return Flow.server.orders.lines.lines.get(0);
    }

    /** Opens my lines and taps 修改 on the only line. */
    private static EditshuttleActivity editor(JsonObject line) {
        MyreleaseslistActivity list = Flow.start(MyreleaseslistActivity.class, new Intent().putExtra("select", 0));
        // Checking row 0 against the seeded line's toArea makes sure the following tap lands on
        // that line.
        assertEquals(line.get("toArea").getAsString(), rowText(list, 0, R.id.toare));
        Flow.click(row(list, 0).findViewById(R.id.modify_myrela));
        return (EditshuttleActivity) Flow.next(list);
    }

    private static int mine(String telephone) {
        // Looks up the user's id by telephone, then counts the stored lines carrying it. The count
        // is 0 when the user has none.
        int id = Flow.server.accounts.userByTelephone(telephone).get("user_id").getAsInt(), n = 0;
        for (JsonObject l : Flow.server.orders.lines.lines) {
            n += l.get("user_id").getAsInt() == id ? 1 : 0;
        }
        return n;
    }

    /** Taps the area field, then the province and the city in the area picker, and takes the result back. */
    private static void pickArea(EditshuttleActivity edit, int field, String province, String city) {
        Flow.click(edit.findViewById(field));
        // The field opens the area picker as a separate activity, which Flow.next returns.
        InitiallocationActivity picker = (InitiallocationActivity) Flow.next(edit);
        // The PullToRefresh wrapper holds the inner grid, which carries the adapter and receives
        // the item clicks.
        AdapterView<?> grid = ((PullToRefreshGridView) picker.findViewById(R.id.gridv)).getRefreshableView();
        // The province is tapped first, then the city. The same grid is searched both times, so
        // the city is looked for only after the province tap has changed its contents.
        tap(grid, province);
        tap(grid, city);
        back(picker, edit);
        // After the picker returns, the field shows only the city name, not the province.
        assertEquals(city, ((TextView) edit.findViewById(field)).getText().toString());
    }

    /**
     * The four arguments go, in order, to the start price, days, bulk price and weight price
     * fields. Both phone fields get fixed numbers.
     */
    private static void fill(Activity a, String start, String days, String bulk, String weight) {
        ((EditText) a.findViewById(R.id.editshuttle_shipper_phone)).setText("0791-88000003");
        ((EditText) a.findViewById(R.id.editshuttle_receiving_phone)).setText("13919005098");
        ((EditText) a.findViewById(R.id.editshuttle_startat)).setText(start);
        ((EditText) a.findViewById(R.id.editshuttle_times)).setText(days);
        ((EditText) a.findViewById(R.id.editshuttle_vollers)).setText(bulk);
        ((EditText) a.findViewById(R.id.editshuttle_weight)).setText(weight);
    }

    private static java.util.List<String> dialogTexts() {
        // Collects every text under the latest dialog's decor view, so a message can be matched
        // without knowing its view id.
        return Flow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static View row(Activity a, int i) {
        // The header count is added because adapter positions include the list's header views,
        // while i counts data rows only.
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static String rowText(Activity a, int i, int id) {
        return ((TextView) row(a, i).findViewById(id)).getText().toString();
    }

    private static void tap(AdapterView<?> grid, String text) {
        // Each item view is built fresh from the adapter and searched by its texts. The first
        // match is clicked with both position and id set to i.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (Flow.texts(v).contains(text)) {
                grid.performItemClick(v, i, i);
                // Flow.idle runs the work the click posted, so the grid shows the next level
                // before the next tap.
                Flow.idle();
                return;
            }
        }
        // Fails the test when no item shows the text, instead of silently tapping nothing.
        throw new AssertionError("no item " + text);
    }

    private static void back(Activity from, Activity to) {
        // The result is read only once from has finished, so a screen that is still open fails the
        // test here.
        assertTrue(from.isFinishing());
        // Passing from's own starting intent lets Robolectric match it to the request that opened
        // it. The result code and data are then delivered to to.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Flow.idle();
    }
}
