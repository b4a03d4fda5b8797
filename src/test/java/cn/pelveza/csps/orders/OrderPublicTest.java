/*
 * Robolectric tests of the shipper's list of published orders and the same-city dispatch progress
 * screen. Each test makes accounts through Flow and seeds orders by calling server paths as the
 * shipper or driver. It then starts the activity, drives its views and popups, and checks the rows
 * shown, the intents started and the orders stored on Flow.server. Robolectric does not return a
 * finished screen's result by itself, so back forwards it using the intent that was peeked before
 * Flow.next. waitFor and waitMs spin against the wall clock because the progress screen polls on a
 * real-time timer.
 */
package cn.pelveza.csps.orders;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.EvaluateNewActivity;
import cn.pelveza.csps.activity.IsselectcareActivity;
import cn.pelveza.csps.activity.MineActivity;
import cn.pelveza.csps.activity.OrderDetailActivity;
import cn.pelveza.csps.activity.OrderPublicActivity;
import cn.pelveza.csps.activity.PanymentActivity;
import cn.pelveza.csps.activity.PublishCargoActivity;
import cn.pelveza.csps.activity.PublishCargotwoActivity;
import cn.pelveza.csps.activity.SelectCarriage2Activity;
import cn.pelveza.csps.activity.SendasingleActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.User;

import static cn.pelveza.csps.Flow.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My published orders (OrderPublicActivity): list, filters, paging, the row actions, the dispatch progress (SendasingleActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrderPublicTest {

    /**
     * Set by users; publish, pay and the server calls act as these accounts.
     */
    private User shipper, driver;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // Clears any current user, so an account signed in by an earlier test does not carry over.
        MyApplication.user = null;
        // The poll period the login stores from sys_config 03009, here 1 s so the tests wait little.
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setMatchrefreshfrequency(1);
    }

    /** A shipper and a driver with names; the shipper is the one signed in. */
    private void users(String tel) {
        driver = Flow.newUser(tel + "2", 2);
        // The driver's name is stored on his account, and rows show it as 承运方：王师傅.
        Flow.server.accounts.userByTelephone(tel + "2").addProperty("name", "王师傅");
        shipper = Flow.newUser(tel + "1", 1);
    }

    @Test
    public void mineOpensMyOrdersAndARowOpensItsDetail() {
        users("1391600100");
        JsonObject o = publish("钢材一批", 7, driver, 110101);
        Activity mine = Flow.start(MineActivity.class, null);
        Flow.click(mine.findViewById(R.id.My_Orders_issued));
        OrderPublicActivity list = (OrderPublicActivity) Flow.next(mine);

        // A published order with a carrier chosen shows as one row, from 南昌市东湖区 (area 360102) to
        // 北京市东城区 (area 110101).
        assertEquals(1, rows(list).size());
        List<String> row = Flow.texts(row(list, 0));
        assertTrue(row.contains("南昌市东湖区——北京市东城区"));
        assertTrue(row.contains("承运方：王师傅"));
        // The row's view is passed with position 1 and id 0, and the detail intent must carry the
        // order id and the status string "9".
        lv(list).performItemClick(row(list, 0), 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(o.get("order_id").getAsString(), detail.getStringExtra("order_id"));
        assertEquals("9", detail.getStringExtra("status"));
    }

    @Test
    public void statusAndPayTypeFiltersListOnlyMatchingOrders() {
        users("1391600110");
        publish("到付货", 7, driver, 110101);
        JsonObject cash = publish("现付货", 1, driver, 110101);
        // Only the cash order (pay type 1) is accepted, so it alone shows under 待支付.
        call(driver, "/biz/order/accept?order_id=" + cash.get("order_id").getAsString(), null);
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);
        assertEquals(2, rows(list).size());

        pick(list, 0, "待支付");
        assertEquals(1, rows(list).size());
        assertTrue(Flow.texts(row(list, 0)).contains("现付货"));
        // The status filter is set back to 全部 first; otherwise the two filters would combine, and
        // the unaccepted 到付 order would not match 待支付.
        pick(list, 0, "全部");
        pick(list, 2, "到付");
        assertEquals(1, rows(list).size());
        assertTrue(Flow.texts(row(list, 0)).contains("到付货"));
    }

    @Test
    public void searchByNameReplacesTheList() {
        users("1391600230");
        publish("钢材", 7, driver, 110101);
        publish("木材", 7, driver, 110101);
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);
        assertEquals(2, rows(list).size());

        EditText search = (EditText) list.findViewById(R.id.searchText);
        // The search box gets focus as if the user were typing, and then the IME search action
        // submits the typed name.
        shadowOf(list).setCurrentFocus(search);
        search.setText("木材");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Flow.idle();

        assertEquals(1, rows(list).size());
        assertTrue(Flow.texts(row(list, 0)).contains("木材"));
    }

    @Test
    public void carrierFilterIsKeptWhenMorePagesLoad() {
        users("1391600120");
        // Creating a third account comes after the shipper, so the shipper is set back as the
        // current user before publishing.
        User other = Flow.newUser("13916001203", 2);
        MyApplication.user = shipper;
        // Eleven orders for the driver make two pages of ten and one, and the one order for the
        // other driver must never appear.
        for (int i = 0; i < 11; i++) {
            publish("货" + i, 7, driver, 110101);
        }
        publish("别家货", 7, other, 110101);
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);

        Flow.click(tab(list, 4));
        // The intent is peeked rather than taken, so Flow.next can still start the chooser and
        // back can answer that same intent.
        Intent asked = shadowOf(list).peekNextStartedActivity();
        SelectCarriage2Activity select = (SelectCarriage2Activity) Flow.next(list);
        ((EditText) select.findViewById(R.id.searchText_selectvcrge)).setText("13916001202");
        Flow.click(select.findViewById(R.id.selsect_search_img));
        ListView carriers = ((PullToRefreshListView) select.findViewById(R.id.mListview)).getRefreshableView();
        // Picking the found driver at position 1 finishes the chooser with him as its result.
        carriers.performItemClick(null, 1, 0);
        back(list, asked, select);
        assertEquals(10, rows(list).size());
        // The second page must still be filtered by the chosen carrier, so every one of the 11
        // rows names 王师傅.
        list.onLastItemVisible();
        Flow.idle();

        assertEquals(11, rows(list).size());
        for (View r : rows(list)) {
            assertTrue(Flow.texts(r).contains("承运方：王师傅"));
        }
    }

    @Test
    public void destinationWhoseProvinceIsItsCityIsSearched() {
        users("1391600130");
        publish("去北京", 7, driver, 110101);
        publish("去南昌", 7, driver, 360103);
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);

        Flow.click(tab(list, 3));
        View areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Both province and city are 北京市, and 东城区 leads to area 110101, which only the first order
        // goes to.
        pick((ListView) areas.findViewById(R.id.lv_pro), "北京市");
        pick((ListView) areas.findViewById(R.id.lv_city), "北京市");
        pick((ListView) areas.findViewById(R.id.lv_subarea), "东城区");
        Flow.click(areas.findViewById(R.id.pickcityconfirm));

        assertEquals(1, rows(list).size());
        assertTrue(Flow.texts(row(list, 0)).contains("去北京"));
        // The second-to-last request to the server is the list query, and it must carry the chosen
        // district as to_area_id.
        assertTrue(Flow.server.log.get(Flow.server.log.size() - 2).contains("to_area_id=110101"));
    }

    @Test
    public void cancelNeedsAReasonAndCancelsTheOrder() {
        users("1391600140");
        JsonObject o = publish("要取消的货", 7, driver, 110101);
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);

        Flow.click(row(list, 0).findViewById(R.id.pay_action));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first opening is closed with the cancel button; the same content view is then used
        // after the row's button reopens the popup.
        Flow.click(popup.findViewById(R.id.btn_sendor_scal));
        Flow.click(row(list, 0).findViewById(R.id.pay_action));
        ListView reasons = (ListView) popup.findViewById(R.id.lv_sengorscal);
        // The popup offers five ready-made reasons; confirming with none picked or typed only
        // shows a toast.
        assertEquals(5, reasons.getAdapter().getCount());
        Flow.click(popup.findViewById(R.id.btn_sendor_yes));
        assertEquals("理由不能为空", ShadowToast.getTextOfLatestToast());
        // The first reason's text is read from a freshly built row, so the stored cancel_reason
        // can be compared with it.
        String reason = Flow.texts(reasons.getAdapter().getView(0, null, reasons)).get(0);
        reasons.performItemClick(null, 0, 0);
        Flow.click(popup.findViewById(R.id.btn_sendor_yes));

        assertTrue(dialogTexts().contains("操作成功"));
        JsonObject stored = Flow.server.orders.findOrder(o.get("order_id").getAsString());
        // The stored status becomes 8, and after the reload the row reads 已取消.
        assertEquals(8, stored.get("status").getAsInt());
        assertEquals(reason, stored.get("cancel_reason").getAsString());
        assertTrue(Flow.texts(row(list, 0)).contains("已取消"));
    }

    @Test
    public void typedReasonWithAnAmpersandIsStoredWhole() {
        users("1391600440");
        JsonObject o = publish("改天的货", 7, driver, 110101);
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);

        Flow.click(row(list, 0).findViewById(R.id.pay_action));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.ed_sendor_reasone)).setText("车坏了 & 改天");
        Flow.click(popup.findViewById(R.id.btn_sendor_yes));

        assertTrue(dialogTexts().contains("操作成功"));
        JsonObject stored = Flow.server.orders.findOrder(id(o));
        assertEquals(8, stored.get("status").getAsInt());
        assertEquals("车坏了 & 改天", stored.get("cancel_reason").getAsString());
    }

    @Test
    public void cancellingADispatchFromTheListStopsIt() {
        users("1391600150");
        // A same-city order with no carrier is left to dispatch, and its row reads 派单中.
        JsonObject o = publishSameCity("同城配送货");
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);
        assertTrue(Flow.texts(row(list, 0)).contains("派单中"));

        Flow.click(row(list, 0).findViewById(R.id.pay_action));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.ed_sendor_reasone)).setText("不用了");
        Flow.click(popup.findViewById(R.id.btn_sendor_yes));

        assertTrue(dialogTexts().contains("操作成功"));
        // findOrder is given the order number here, and the stored match_status 3 goes with the
        // row text 已取消派单.
        JsonObject stored = Flow.server.orders.findOrder(o.get("order_no").getAsString());
        assertEquals(3, stored.get("match_status").getAsInt());
        assertEquals("不用了", stored.get("cancel_reason").getAsString());
        assertTrue(Flow.texts(row(list, 0)).contains("已取消派单"));
    }

    @Test
    public void payOpensThePaymentScreenAndItsResultReloads() {
        users("1391600160");
        JsonObject o = publish("现付货", 1, driver, 110101);
        call(driver, "/biz/order/accept?order_id=" + id(o), null);
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);

        Flow.click(row(list, 0).findViewById(R.id.queren_order));
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(PanymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(id(o), pay.getStringExtra("order_id"));
        // The price extra is the published 300 written as a double.
        assertEquals("300.0", pay.getStringExtra("price"));
        assertEquals(o.get("order_no").getAsString(), pay.getStringExtra("order_no"));
        // The payment screen is not run; the order is paid through the server directly, and only
        // the OK result is handed to the list, which reloads and shows 待配送.
        pay(o);
        shadowOf(list).receiveResult(pay, Activity.RESULT_OK, null);
        Flow.idle();

        assertEquals(1, rows(list).size());
        assertTrue(Flow.texts(row(list, 0)).contains("待配送"));
    }

    @Test
    public void confirmingReceiptOfAPaidOrderFinishesIt() {
        users("1391600170");
        JsonObject o = publish("现付货", 1, driver, 110101);
        call(driver, "/biz/order/accept?order_id=" + id(o), null);
        pay(o);
        call(driver, "/biz/order/send?order_id=" + id(o) + "&car_id=0", null);
        // Accepted, paid, sent and signed by the driver; the shipper's confirmation then moves the
        // stored status to 6.
        call(driver, "/biz/order/sign?order_id=" + id(o), null);
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);

        Flow.click(row(list, 0).findViewById(R.id.cancwl_order));
        assertTrue(dialogTexts().contains("确认已收到货物吗？"));
        tap("确定");

        assertTrue(dialogTexts().contains("操作成功"));
        assertEquals(6, status(o));
        assertTrue(Flow.texts(row(list, 0)).contains("已完成"));
    }

    @Test
    public void aBidderIsChosenAsCarrierOfAnOpenOrder() {
        users("1391600180");
        // No carrier is chosen, so the order stays open to bids; the driver's edit call counts as
        // one bid on the row.
        JsonObject o = publish("抢单货", 7, null, 110101);
        call(driver, "/biz/order/edit?order_id=" + id(o), null);
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);
        assertTrue(Flow.texts(row(list, 0)).contains("已有1家承运方报价"));

        Flow.click(row(list, 0).findViewById(R.id.queren_order));
        Intent asked = shadowOf(list).peekNextStartedActivity();
        IsselectcareActivity bidders = (IsselectcareActivity) Flow.next(list);
        ((PullToRefreshListView) bidders.findViewById(R.id.mListview)).getRefreshableView().performItemClick(null, 1, 0);
        back(list, asked, bidders);

        assertTrue(dialogTexts().contains("操作成功"));
        assertEquals(driver.getUser_id(), Flow.server.orders.findOrder(id(o)).get("carriage_user_id").getAsInt());
        assertTrue(Flow.texts(row(list, 0)).contains("承运方：王师傅"));
    }

    @Test
    public void aFinishedOrderIsEvaluatedAndShownAsEvaluated() {
        users("1391600190");
        JsonObject o = finished();
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);

        Flow.click(row(list, 0).findViewById(R.id.cancwl_order));
        Intent asked = shadowOf(list).peekNextStartedActivity();
        EvaluateNewActivity evaluate = (EvaluateNewActivity) Flow.next(list);
        ((android.widget.RatingBar) evaluate.findViewById(R.id.rating)).setRating(4);
        Flow.click(evaluate.findViewById(R.id.cb1));
        ((EditText) evaluate.findViewById(R.id.Evaluation_content)).setText("准时送达");
        Flow.click(evaluate.findViewById(R.id.btn_evaluate_submit));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        back(list, asked, evaluate);

        JsonObject e = Flow.server.orders.evaluations.get(0);
        assertEquals(o.get("order_no").getAsString(), e.get("order_no").getAsString());
        assertEquals(4, e.get("pack").getAsInt());
        assertEquals("准时送达", e.get("content").getAsString());
        assertTrue(Flow.texts(row(list, 0)).contains("已评价"));
    }

    @Test
    public void orderAgainOpensThePublishScreenWithTheOldOrder() {
        users("1391600200");
        JsonObject o = finished();
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);

        Flow.click(row(list, 0).findViewById(R.id.queren_order));
        Intent again = shadowOf(list).getNextStartedActivity();
        assertEquals(PublishCargotwoActivity.class.getName(), again.getComponent().getClassName());
        // The publish screen gets the old order's id as cargo_id and fatype 1.
        assertEquals(o.get("order_id").getAsInt(), again.getIntExtra("cargo_id", 0));
        assertEquals(1, again.getIntExtra("fatype", 0));
    }

    @Test
    public void phoneIconCallsTheReceiverAfterConfirming() {
        users("1391600210");
        publish("钢材", 7, driver, 110101);
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);

        Flow.click(row(list, 0).findViewById(R.id.to_phone));
        // The confirmation names the receiver, and the call goes to the to_telephone given in
        // publish.
        assertTrue(dialogTexts().contains("确定要拨打电话?\n【李收货】"));
        tap("确定");

        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13916009902", call.getDataString());
    }

    @Test
    public void publishOpensThePublishScreenAndTheListStaysForItsResult() {
        users("1391600220");
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);
        Flow.click(list.findViewById(R.id.com_set_text));
        Intent publish = shadowOf(list).getNextStartedActivity();
        assertEquals(PublishCargoActivity.class.getName(), publish.getComponent().getClassName());
        // The publish screen is started with lujinglaizi 2, and the list stays open to receive its
        // result.
        assertEquals(2, publish.getIntExtra("lujinglaizi", 0));
        assertFalse(list.isFinishing());
        // The order is published through the server, standing in for the publish screen's work,
        // before the OK result triggers the reload.
        publish("新发的货", 7, driver, 110101);
        shadowOf(list).receiveResult(publish, Activity.RESULT_OK, null);
        Flow.idle();

        assertEquals(1, rows(list).size());
        assertTrue(Flow.texts(row(list, 0)).contains("新发的货"));
    }

    @Test
    public void aDispatchedRowOpensItsProgressWhichEndsWhenADriverTakesIt() {
        users("1391600240");
        JsonObject o = publishSameCity("同城货");
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);
        lv(list).performItemClick(row(list, 0), 1, 0);
        SendasingleActivity progress = (SendasingleActivity) Flow.next(list);

        // Clicking a row that is still being dispatched opens the progress screen with lujing 2.
        assertEquals(2, progress.getIntent().getIntExtra("lujing", 0));
        assertEquals("南昌市东湖区八一大道1号", text(progress, R.id.senda_tv_fromaddress));
        assertEquals("派单中", text(progress, R.id.senda_success));
        // The bar's private progress field is read by reflection: it is 2 at once and 5 after 30 s
        // of idled scheduler time.
        assertEquals(2, ReflectionHelpers.<Integer>getField(progress.findViewById(R.id.progress_bar_2), "progress").intValue());
        Flow.idleFor(30000);
        assertEquals(5, ReflectionHelpers.<Integer>getField(progress.findViewById(R.id.progress_bar_2), "progress").intValue());
        call(driver, "/biz/order/accept?order_id=" + id(o), null);
        // Once the driver accepts, the next real-time poll shows 派单成功; the screen then opens the
        // list again, finishes, and the stored match_status is 1.
        waitFor(progress, "派单成功");

        assertEquals(OrderPublicActivity.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        assertTrue(progress.isFinishing());
        assertEquals(1, Flow.server.orders.findOrder(id(o)).get("match_status").getAsInt());
    }

    @Test
    public void whenEveryDriverTurnsADispatchDownTheProgressShowsWhyAndStopsPolling() {
        users("1391600250");
        JsonObject o = publishSameCity("同城货");
        SendasingleActivity progress = progress(o);
        // Every stored account of type 2 rejects the dispatch, including drivers left over from
        // earlier tests. A User holding only that account's token is made the current user, so
        // HttpUtil sends the reject as that driver.
        for (JsonObject u : Flow.server.accounts.users) {
            if (u.get("type").getAsInt() == 2) {
                User d = new User();
                d.setToken(u.get("token").getAsString());
                MyApplication.user = d;
                HttpUtil.GetJson(CommonUtil.IP + "/biz/order/match/reject", "post", "{order_no:'" + o.get("order_no").getAsString() + "',reason:'太远'}");
            }
        }
        // The shipper is made the current user again before the progress screen's next poll.
        MyApplication.user = shipper;
        waitFor(progress, "派单失败");

        assertTrue(text(progress, R.id.senda_tv_filerealos).startsWith("派单失败原因：(太远"));
        assertEquals(View.GONE, progress.findViewById(R.id.senda_tv_scal).getVisibility());
        // With a 1 s poll period, at least two more requests would arrive in 2.5 s if polling were
        // still running, so an unchanged log size shows it stopped.
        int polls = Flow.server.log.size();
        waitMs(2500);
        assertEquals(polls, Flow.server.log.size());
        Flow.click(progress.findViewById(R.id.senda_tv_comit));
        assertTrue(progress.isFinishing());
    }

    @Test
    public void cancellingOnTheProgressNeedsAReasonAndReturnsToMyOrders() {
        users("1391600260");
        JsonObject o = publishSameCity("同城货");
        SendasingleActivity progress = progress(o);

        // The progress screen's cancel uses the same reason popup as the list and refuses an empty
        // reason.
        Flow.click(progress.findViewById(R.id.senda_tv_scal));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Flow.click(popup.findViewById(R.id.btn_sendor_yes));
        assertEquals("理由不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.ed_sendor_reasone)).setText("计划有变");
        Flow.click(popup.findViewById(R.id.btn_sendor_yes));

        // A cancel with a reason opens the list again, finishes the screen, and stores
        // match_status 3 with the typed reason.
        assertEquals(OrderPublicActivity.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        assertTrue(progress.isFinishing());
        JsonObject stored = Flow.server.orders.findOrder(id(o));
        assertEquals(3, stored.get("match_status").getAsInt());
        assertEquals("计划有变", stored.get("cancel_reason").getAsString());
    }

    // ---- helpers ----

    /** The progress screen as this list opens it for a row still being dispatched. */
    private static SendasingleActivity progress(JsonObject o) {
        // The extras match what the list passes for a dispatching row: order number, order id and
        // lujing 2.
        return Flow.start(SendasingleActivity.class, new Intent().putExtra("order_no", o.get("order_no").getAsString())
                .putExtra("id", id(o)).putExtra("lujing", 2));
    }

    /** Lets the poll timer (real time) run until the status text shows, at most 5 s. */
    private static void waitFor(Activity a, String status) {
        // 50 tries of 100 ms give at most 5 s; the assertion after the loop reports the last
        // status seen if it never matched.
        for (int i = 0; i < 50 && !status.equals(text(a, R.id.senda_success)); i++) {
            waitMs(100);
        }
        assertEquals(status, text(a, R.id.senda_success));
    }

    private static void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Flow.idle is called over and over until the wall clock passes the deadline, so work
        // queued meanwhile by the real-time timer is run.
        while (System.currentTimeMillis() < end) {
            Flow.idle();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int status(JsonObject o) {
        return Flow.server.orders.findOrder(id(o)).get("status").getAsInt();
    }

    private static String id(JsonObject o) {
        return o.get("order_id").getAsString();
    }

    /** A 现付 order the driver took, the shipper paid, the driver delivered and the shipper received. */
    private JsonObject finished() {
        JsonObject o = publish("完成的货", 1, driver, 110101);
        call(driver, "/biz/order/accept?order_id=" + id(o), null);
        pay(o);
        call(driver, "/biz/order/send?order_id=" + id(o) + "&car_id=0", null);
        call(driver, "/biz/order/sign?order_id=" + id(o), null);
        call(shipper, "/biz/order/receive?order_id=" + id(o), null);
        return o;
    }

    /** The shipper pays the order from the wallet, as the payment screen does. */
    private void pay(JsonObject o) {
        // The pay password is set and the wallet credited 1000, so the 300 payment is covered and
        // accepted.
        Flow.server.accounts.userById(shipper.getUser_id()).addProperty("pay_password", "123456");
        Flow.server.wallet.credit(shipper.getUser_id(), 1000);
        call(shipper, "/biz/order/pay", JsonParser.parseString("{order_id:" + id(o) + ",amount:300,pay_password:'123456'}").getAsJsonObject());
    }

    /** A same-city order (小型面包) left to the platform's dispatch (no carrier chosen). */
    private JsonObject publishSameCity(String name) {
        // Coordinates are given for both ends, the destination is area 360103 in the same city,
        // and no carriage_user_id is set.
        JsonObject o = JsonParser.parseString("{count:1,from_area_id:360102,from_address:'八一大道1号',from_lat:28.68,"
                + "from_lng:115.90,to_area_id:360103,to_address:'中山路5号',to_lat:28.70,to_lng:115.88,car_type_id:13,pay_type:1}").getAsJsonObject();
        o.addProperty("name", name);
        return JsonParser.parseString(call(shipper, "/biz/order/release/samecity", o)).getAsJsonObject();
    }

    /** Taps the button with this text in the latest dialog. */
    private static void tap(String text) {
        // Any result of the search is ignored, so a missing button leaves the dialog as it was
        // rather than failing here.
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        Flow.idle();
    }

    private static boolean tapIn(View v, String text) {
        // Only a shown, clickable TextView whose text equals the target exactly is clicked; the
        // search is depth first, and the first match stops it.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()) && v.isClickable()) {
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapIn(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The shipper publishes an inter-city order (300 元) from 南昌市东湖区 to the given district. */
    private JsonObject publish(String name, int payType, User carrier, int toArea) {
        // The name is placed inside single quotes in the lenient JSON text, while the destination
        // and pay type are added as typed values.
        JsonObject o = JsonParser.parseString("{name:'" + name + "',count:2,weight:1.5,volume:1,from_name:'张发货',"
                + "from_telephone:'13916009901',from_area_id:360102,from_address:'八一大道1号',to_name:'李收货',"
                + "to_telephone:'13916009902',to_address:'长安街1号',price:300}").getAsJsonObject();
        o.addProperty("to_area_id", toArea);
        o.addProperty("pay_type", payType);
        // With no carrier, carriage_user_id is left out, and the order is open to bids.
        if (carrier != null) {
            o.addProperty("carriage_user_id", carrier.getUser_id());
        }
        return JsonParser.parseString(call(shipper, "/biz/order/release", o)).getAsJsonObject();
    }

    /** Hands a finished screen's result back to the screen that asked for it, as the system would. */
    private static void back(Activity opener, Intent asked, Activity done) {
        // The finished screen must already be finishing; its result code and data go to the opener
        // under the intent the opener started.
        assertTrue(done.isFinishing());
        shadowOf(opener).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Flow.idle();
    }

    private static ListView lv(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
    }

    private static View row(Activity a, int i) {
        return rows(a).get(i);
    }

    private static List<View> rows(Activity a) {
        ListView lv = lv(a);
        List<View> out = new ArrayList<>();
        // Rows are counted between the header and footer positions, and each is built afresh
        // through the adapter with no view to reuse, so its texts reflect the current data.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            out.add(lv.getAdapter().getView(i, null, lv));
        }
        return out;
    }

    /** The filter tab with the given value (tabs sit at the even children of the RadioViewGroup). */
    private static View tab(Activity a, int value) {
        ViewGroup g = (ViewGroup) a.findViewById(R.id.radioViewGroup);
        // Only even children are checked, and the tag must be an Integer equal to the value; a
        // missing tab fails the test.
        for (int i = 0; i < g.getChildCount(); i += 2) {
            if (Integer.valueOf(value).equals(g.getChildAt(i).getTag())) {
                return g.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + value);
    }

    /** Opens the filter popup under the tab at child index `index` and picks the entry. */
    private static void pick(Activity a, int index, String text) {
        // index here is a child index in the tab group, not a tag value like the one tab takes.
        Flow.click(((ViewGroup) a.findViewById(R.id.radioViewGroup)).getChildAt(index));
        pick((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview), text);
    }

    private static void pick(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            // Only the first text of each entry is compared, trimmed; the entry's position is also
            // passed as its id.
            if (Flow.texts(v).get(0).trim().equals(text)) {
                lv.performItemClick(v, i, i);
                Flow.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<String> dialogTexts() {
        // The latest dialog's texts are read from its whole view tree, including the message and
        // the button labels.
        return Flow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
