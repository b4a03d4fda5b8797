/*
 * Robolectric tests of the wallet's record screens. Each test builds its data over HTTP the way
 * the users' own apps would, then checks what the app shows. Accounts come from
 * Flow.server.accounts and money from Flow.server.wallet.credit. Orders go through release, accept
 * and pay requests, which post sends with each user's token. The test then opens MywalletActivity,
 * taps through to the record screen that Flow.next returns, and counts its rows through list, rows
 * and row, leaving out header and footer views. Filters are driven by a pull gesture, a drop-down
 * pick or a search tap, and the reward filter is also checked in Flow.server.log.
 */
package cn.pelveza.csps.wallet;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.MyperformanceActivity;
import cn.pelveza.csps.activity.MywalletActivity;
import cn.pelveza.csps.activity.PendSettrecordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet's records: orders waiting for settlement (PendSettrecordActivity), referral rewards (MyperformanceActivity). */
@RunWith(RobolectricTestRunner.class)
public class WalletRecordsTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // Every test starts signed out. The first test signs in with Flow.signIn, and the second
        // works as the user Flow.newUser creates.
        MyApplication.user = null;
    }

    @Test
    public void pendingSettlementListsTheUnpaidOrdersTheUserCarriesAndSearchesOnRefresh() throws Exception {
        // The driver accepts all three orders below, and it is the driver's pending settlement
        // that is listed.
        JsonObject driver = Flow.server.accounts.addUser("13920003001", "abc123", 2);
        // Each shipper gets 1000 in the wallet, so it can pay for an order.
        JsonObject a = shipper("13920003002", "南昌商贸"), b = shipper("13920003003", "九江建材");
        order(a, driver, 7, 300);
        order(b, driver, 8, 400);
        // Only this 200 order is paid, so the list is expected to hold just the 300 and 400
        // orders: 2 rows, not 3.
        String paid = order(a, driver, 1, 200);
        post(a, "/biz/order/pay", "{\"order_id\":" + paid + ",\"amount\":200,\"pay_password\":\"123456\"}");
        Flow.signIn("13920003001", "abc123");
        MywalletActivity wallet = Flow.start(MywalletActivity.class, null);
        Flow.click(wallet.findViewById(R.id.layout_my_walle_daijiesuan));
        PendSettrecordActivity p = (PendSettrecordActivity) Flow.next(wallet);

        ListView lv = list(p, R.id.listview);
        // Row 0 is expected to be the 400 order, released after the 300 one, with status 待配送 and
        // its shipper's company name. Prices show with one decimal.
        assertEquals(2, rows(lv));
        assertTrue(Flow.texts(row(lv, 0)).containsAll(java.util.Arrays.asList("400.0", "待配送", "九江建材")));
        assertTrue(Flow.texts(row(lv, 1)).containsAll(java.util.Arrays.asList("300.0", "南昌商贸")));

        ((EditText) p.findViewById(R.id.searchText)).setText("九江");
        // The search text does nothing until the list is pulled to refresh. After the pull, only
        // the order whose shipper name contains the text should remain.
        pull((PullToRefreshListView) p.findViewById(R.id.listview));
        assertEquals(1, rows(lv));
        assertTrue(Flow.texts(row(lv, 0)).contains("九江建材"));
    }

    @Test
    public void performanceShowsRewardsForOrdersOfReferredUsersByPeriodAndName() throws Exception {
        // This referee is the user whose performance screen is checked; no other sign-in happens
        // before the wallet opens.
        Flow.newUser("13920003101", 12);
        JsonObject carrier = Flow.server.accounts.addUser("13920003102", "abc123", 2);
        // The referee's telephone in the registration is what links the referred merchant to the
        // referee.
        JsonObject referred = register("13920003103", "赣州商行", "13920003101");
        Flow.server.wallet.credit(referred.get("user_id").getAsInt(), 1000);
        String id = order(referred, carrier, 1, 500);
        post(referred, "/biz/order/pay", "{\"order_id\":" + id + ",\"amount\":500,\"pay_password\":\"123456\"}");
        MywalletActivity wallet = Flow.start(MywalletActivity.class, null);
        Flow.click(wallet.findViewById(R.id.ll_my_performance));
        MyperformanceActivity p = (MyperformanceActivity) Flow.next(wallet);

        ListView lv = list(p, R.id.listview_Myperformance);
        // 5.00 is one hundredth of the 500 the referred merchant paid. The total shows two
        // decimals, while the row below shows one (￥5.0元).
        assertEquals("5.00", text(p, R.id.tv_Myperformance_money));
        assertEquals(1, rows(lv));
        // The row shows the order_no that the server assigned, not the order_id that order
        // returns, so the test reads order_no back from Flow.server.orders.
        String no = Flow.server.orders.findOrder(id).get("order_no").getAsString();
        assertTrue(Flow.texts(row(lv, 0)).containsAll(java.util.Arrays.asList("赣州商行(" + no + "),发货500.0元", "￥5.0元")));

        // The first child of the radio group opens the period drop-down, and pick then taps its
        // 一天之内 row.
        Flow.click(((ViewGroup) p.findViewById(R.id.radioViewGroup_Myperformance)).getChildAt(0));
        pick("一天之内");
        assertEquals(1, rows(lv));
        // The regex keeps only the period_type pair of the last logged reward-list request, so a
        // line such as "/fund/wallet/reward/list?x=0&period_type=1" becomes "period_type=1". A
        // line without the pair stays whole and fails, and so does "" when no such request was
        // logged.
        assertEquals("period_type=1", lastQuery("/fund/wallet/reward/list").replaceAll(".*(period_type=\\d+).*", "$1"));

        ((EditText) p.findViewById(R.id.searchText_Myperformance)).setText("九江");
        // This screen applies its search when the image is tapped, not on a pull. The only row's
        // name does not contain the text, so no row remains, and the total drops from 5.00 to
        // 0.00.
        Flow.click(p.findViewById(R.id.Myperformance_search_imgretrans));
        assertEquals(0, rows(lv));
        assertEquals("0.00", text(p, R.id.tv_Myperformance_money));
    }

    /** A merchant (company name, pay password 123456) registered through the app's SMS
     * registration, with a referee's telephone when given; signed in on its own app. */
    private static JsonObject register(String telephone, String name, String referee) throws Exception {
        get("/sys/validcode/generate?telephone=" + telephone + "&biz_name=company.register");
        // The valid_code sent here is the one Flow.server.accounts holds for this telephone and
        // the company.register name, so the generate request above must run first. No token is
        // sent, as from a logged-out app.
        post(null, "/biz/user/register/company", "{\"telephone\":\"" + telephone
                + "\",\"type\":11,\"password\":\"abc123\",\"company_name\":\"" + name + "\",\"name\":\"王经理\",\"referee_telephone\":\""
                + referee + "\",\"valid_code\":\"" + Flow.server.accounts.smsCode(telephone, "company.register") + "\"}");
        // post later reads this record's token and order reads its user_id, so the record must
        // carry both.
        JsonObject s = Flow.server.accounts.userByTelephone(telephone);
        s.addProperty("pay_password", "123456");
        return s;
    }

    private static JsonObject shipper(String telephone, String name) {
        // Type 11 is made directly in the accounts. The company name is what the pending rows
        // show.
        JsonObject s = Flow.server.accounts.addUser(telephone, "abc123", 11);
        s.addProperty("company_name", name);
        s.addProperty("pay_password", "123456");
        Flow.server.wallet.credit(s.get("user_id").getAsInt(), 1000);
        return s;
    }

    /** An order the shipper releases for the carrier, who takes it; its order_id. */
    private static String order(JsonObject shipper, JsonObject carrier, int payType, int price) throws Exception {
        // The release request carries the shipper's token and names the carrier by user_id.
        // order_id is parsed out of the JSON reply.
        String id = JsonParser.parseString(post(shipper, "/biz/order/release", "{\"name\":\"建材\",\"count\":1,\"from_area_id\":360102,"
                + "\"to_area_id\":360400,\"pay_type\":" + payType + ",\"price\":" + price + ",\"carriage_user_id\":" + carrier.get("user_id") + "}"))
                .getAsJsonObject().get("order_id").getAsString();
        // The carrier accepts with its own token. The id is returned as a string, ready to splice
        // into later JSON bodies.
        post(carrier, "/biz/order/accept", "{\"order_id\":" + id + "}");
        return id;
    }

    /** A request of a user's own app to the stand-in (no user: logged out); fails on an error reply. */
    private static String post(JsonObject user, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Flow.server.url() + path).openConnection();
        c.setRequestProperty("Content-Type", "application/json");
        // A null user sends an empty access_token, so register's requests run as a logged-out app.
        c.setRequestProperty("access_token", user == null ? "" : user.get("token").getAsString());
        // setDoOutput makes the request a POST. With json null nothing is written and
        // HttpURLConnection sends a GET, which get relies on.
        if (json != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so such a reply fails the test with an
        // IOException.
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so the single token is the
            // whole body. An empty body has no token and gives "".
            String body = sc.useDelimiter("\\A").hasNext() ? sc.next() : "";
            // Any reply containing a "code" key counts as an error, and the test fails with the
            // body as its message.
            assertFalse(body, body.contains("\"code\""));
            return body;
        }
    }

    private static void get(String pathAndQuery) throws Exception {
        post(null, pathAndQuery, null);
    }

    private static String lastQuery(String path) {
        String last = "";
        // The loop holds the log's own lock, so appends made under that lock cannot change the
        // list mid-iteration.
        synchronized (Flow.server.log) {
            for (String l : Flow.server.log) {
                // Each matching line replaces the earlier one, so the newest match wins; with no
                // match the result is "".
                last = l.contains(path) ? l : last;
            }
        }
        return last;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static int rows(ListView lv) {
        // The adapter count includes the header and footer views. With 4 entries, one header and
        // one footer, rows gives 2.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static View row(ListView lv, int i) {
        // Builds a fresh view for data row i, shifted past the headers, with no view to reuse.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** Pulls the list down from its top with a finger and lets go. */
    private static void pull(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        // This sends 61 events: a DOWN at y 10, then a MOVE every 10 px down to y 610. That is a
        // 600 px drag timed at one millisecond per pixel.
        for (int y = 0; y <= 600; y += 10) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
        }
        // The UP at the last position releases the pull, 700 ms after the DOWN.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
        // The refresh started by the release gets 1000 ms through Flow.idleFor before the rows are
        // counted.
        Flow.idleFor(1000);
    }

    /** Taps the row of the open drop-down that shows the text. */
    private static void pick(String text) {
        // The drop-down must already be open, because this reads the newest popup window that the
        // application's shadow recorded.
        ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (Flow.texts(v).contains(text)) {
                // Only the first matching row is clicked, with its index as both position and id.
                lv.performItemClick(v, i, i);
                Flow.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
