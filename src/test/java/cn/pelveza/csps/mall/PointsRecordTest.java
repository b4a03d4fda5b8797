/*
 * Drives the points-record screen through Robolectric. Each test seeds a user's points on the Flow
 * server, either through the order and mall endpoints or by setting the wallet's integral
 * directly. It then signs in, opens MallActivity, follows a link into PleasepayattentionActivity
 * and reads the pull-to-refresh list. The first test checks the earning side (registration and a
 * paid order), then switches to the spending tab. The second edits the server's redemption record
 * to "sent", pulls to refresh, and checks the courier popup and the copy button. The rows/row
 * helpers skip the list's header and footer views.
 */
package cn.pelveza.csps.mall;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.MallActivity;
import cn.pelveza.csps.activity.PleasepayattentionActivity;

import static cn.pelveza.csps.Flow.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points records (PleasepayattentionActivity): where points came from, what they bought, the courier of sent goods. */
@RunWith(RobolectricTestRunner.class)
public class PointsRecordTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // MyApplication.user is static and outlives a single test, so it is cleared to start each
        // test signed out.
        MyApplication.user = null;
    }

    @Test
    public void pointsComeFromRegisteringAndPayingAndGoesToExchangedGoods() throws Exception {
        // The third argument is the role: 1 for the user who releases and pays for orders, 2 for
        // the carrier who accepts them.
        JsonObject u = Flow.server.accounts.addUser("13920004001", "abc123", 1);
        JsonObject carrier = Flow.server.accounts.addUser("13920004002", "abc123", 2);
        // The pay call below sends "123456", so the stored pay password must match it for payment
        // to succeed.
        u.addProperty("pay_password", "123456");
        // 500 covers the 200 payment; points are not touched by this credit.
        Flow.server.wallet.credit(u.get("user_id").getAsInt(), 500);
        // Releases a pay_type 1 order priced 200 with the carrier already named; only order_id is
        // kept from the response, for the accept and pay calls.
        String id = JsonParser.parseString(post(u, "/biz/order/release", "{\"name\":\"家具\",\"count\":1,\"pay_type\":1,\"price\":200,"
                + "\"carriage_user_id\":" + carrier.get("user_id") + "}")).getAsJsonObject().get("order_id").getAsString();
        post(carrier, "/biz/order/accept", "{\"order_id\":" + id + "}");
        post(u, "/biz/order/pay", "{\"order_id\":" + id + ",\"amount\":200,\"pay_password\":\"123456\"}");
        post(u, "/biz/user/shipping/address/edit", "{\"shipping_name\":\"张三\",\"contact_telephone\":\"13920004001\",\"area_id\":360102,\"address\":\"八一大道1号\"}");
        // The address just saved is taken to be the last entry in the server's address list, and
        // its id is handed to the convert call.
        int address = Flow.server.wallet.mall.addresses.get(Flow.server.wallet.mall.addresses.size() - 1).get("id").getAsInt();
        // The points arithmetic asserted at the end is 100 for registering plus 200 for paying,
        // minus 200 for goods G2002 (shown later as 折叠雨伞 at -200), which leaves 100.
        post(u, "/biz/integral/mall/goods/convert", "{\"goods_code\":\"G2002\",\"quantity\":1,\"address_id\":" + address + "}");
        Flow.signIn("13920004001", "abc123");
        MallActivity mall = Flow.start(MallActivity.class, null);
        Flow.click(mall.findViewById(R.id.ll_jifen_comefrom));
        PleasepayattentionActivity p = (PleasepayattentionActivity) Flow.next(mall);

        ListView lv = ((PullToRefreshListView) p.findViewById(R.id.listview_please_pay_attention)).getRefreshableView();
        String no = Flow.server.orders.findOrder(id).get("order_no").getAsString();
        // Records are listed newest first: the paid order comes before the registration bonus.
        assertEquals(2, rows(lv));
        // The regex allows a unit or other non-space text between "+200" and "积分", so only the
        // sign, the amount and the word are pinned.
        assertTrue(Flow.texts(row(lv, 0)).contains("交易成功(" + no + ")") && Flow.texts(row(lv, 0)).toString().matches(".*\\+200\\S*积分.*"));
        assertTrue(Flow.texts(row(lv, 1)).contains("注册成功") && Flow.texts(row(lv, 1)).toString().matches(".*\\+100\\S*积分.*"));

        // Switching to the spending tab reloads the same ListView, so lv stays valid and now holds
        // only the redemption.
        Flow.click(p.findViewById(R.id.tv_pleaseatt_outto));
        assertEquals(1, rows(lv));
        assertTrue(Flow.texts(row(lv, 0)).containsAll(java.util.Arrays.asList("折叠雨伞", "-200", "未发货")));
        lv.performItemClick(row(lv, 0), 1, 1);
        // A record that is not yet sent opens no courier popup when tapped.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(100, Flow.server.wallet.acct(u.get("user_id").getAsInt()).integral);
    }

    @Test
    public void sentGoodsShowTheirCourierAndTheNumberCanBeCopied() throws Exception {
        JsonObject u = Flow.server.accounts.addUser("13920004101", "abc123", 1);
        // Setting integral directly skips the registration and order steps; 300 is enough for the
        // 200-point G2002.
        Flow.server.wallet.acct(u.get("user_id").getAsInt()).integral = 300;
        post(u, "/biz/user/shipping/address/edit", "{\"shipping_name\":\"李四\",\"contact_telephone\":\"13920004101\",\"area_id\":360103,\"address\":\"站前路2号\"}");
        int address = Flow.server.wallet.mall.addresses.get(Flow.server.wallet.mall.addresses.size() - 1).get("id").getAsInt();
        post(u, "/biz/integral/mall/goods/convert", "{\"goods_code\":\"G2002\",\"quantity\":1,\"address_id\":" + address + "}");
        Flow.signIn("13920004101", "abc123");
        MallActivity mall = Flow.start(MallActivity.class, null);
        // This shortcut lands on the spending records: row 0 is already the unsent redemption.
        Flow.click(mall.findViewById(R.id.ll_mallquick_coin));
        PleasepayattentionActivity p = (PleasepayattentionActivity) Flow.next(mall);
        PullToRefreshListView list = (PullToRefreshListView) p.findViewById(R.id.listview_please_pay_attention);
        ListView lv = list.getRefreshableView();
        assertTrue(Flow.texts(row(lv, 0)).contains("未发货"));

        // The last entry in the server's points list is the redemption just made. Changing it to
        // status 1 with courier data stands for the goods being shipped, and the screen shows this
        // only after a reload.
        JsonObject sent = Flow.server.wallet.mall.points.get(Flow.server.wallet.mall.points.size() - 1);
        sent.addProperty("status", 1);
        sent.addProperty("logistics_company", "顺丰速运");
        sent.addProperty("logistics_no", "SF1234567890");
        // Pulling to refresh is what makes the list fetch the edited record; without it, row 0
        // would still read 未发货.
        pull(list);
        assertEquals(1, rows(lv));
        assertTrue(Flow.texts(row(lv, 0)).contains("已发货"));
        lv.performItemClick(row(lv, 0), 1, 1);
        PopupWindow courier = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Flow.texts(courier.getContentView()).containsAll(java.util.Arrays.asList("快递公司：顺丰速运", "快递单号：SF1234567890")));
        // Copying is expected both to put the tracking number on the clipboard and to close the
        // popup.
        Flow.click(courier.getContentView().findViewById(R.id.btn_express_Copy_Single));
        assertEquals("SF1234567890", ((ClipboardManager) p.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertFalse(courier.isShowing());
    }

    /**
     * The adapter count includes the pull-to-refresh header and any footer views. For example, 4
     * items with one header and one footer gives 2 data rows.
     */
    private static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static View row(ListView lv, int i) {
        // Offsetting by the header count makes index 0 the first data row; passing a null
        // convertView builds a fresh row view each time.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** Pulls the list down from its top with a finger and lets go. */
    private static void pull(View v) {
        // All event times are offsets from one down time t, so the gesture reads as a single
        // continuous drag.
        long t = android.os.SystemClock.uptimeMillis();
        // Produces 61 events: DOWN at y=10, then MOVEs in 10-pixel steps to y=610, each stamped y
        // milliseconds after t.
        for (int y = 0; y <= 600; y += 10) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
        }
        // Releasing at the last drag point (y=610, t+700) completes a pull of 600 pixels.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
        // Gives the triggered refresh 1000 ms of the test clock so the reload finishes before rows
        // are read.
        Flow.idleFor(1000);
    }
}
