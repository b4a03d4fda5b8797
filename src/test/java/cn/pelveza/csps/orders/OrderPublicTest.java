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
import cn.pelveza.csps.entity.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My published orders (OrderPublicActivity): list, filters, paging and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class OrderPublicTest {

    private User shipper, driver;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    /** A shipper and a driver with names; the shipper is the one signed in. */
    private void users(String tel) {
        driver = Flow.newUser(tel + "2", 2);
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

        assertEquals(1, rows(list).size());
        List<String> row = Flow.texts(row(list, 0));
        assertTrue(row.contains("南昌市东湖区——北京市东城区"));
        assertTrue(row.contains("待接单"));
        assertTrue(row.contains("承运方：王师傅"));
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
        call(driver, "/biz/order/accept?order_id=" + cash.get("order_id").getAsString(), null);
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);
        assertEquals(2, rows(list).size());

        pick(list, 0, "待支付");
        assertEquals(1, rows(list).size());
        assertTrue(Flow.texts(row(list, 0)).contains("现付货"));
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
        User other = Flow.newUser("13916001203", 2);
        MyApplication.user = shipper;
        for (int i = 0; i < 11; i++) {
            publish("货" + i, 7, driver, 110101);
        }
        publish("别家货", 7, other, 110101);
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);

        Flow.click(tab(list, 4));
        Intent asked = shadowOf(list).peekNextStartedActivity();
        SelectCarriage2Activity select = (SelectCarriage2Activity) Flow.next(list);
        ((EditText) select.findViewById(R.id.searchText_selectvcrge)).setText("13916001202");
        Flow.click(select.findViewById(R.id.selsect_search_img));
        ListView carriers = ((PullToRefreshListView) select.findViewById(R.id.mListview)).getRefreshableView();
        carriers.performItemClick(null, 1, 0);
        back(list, asked, select);
        assertEquals(10, rows(list).size());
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
        pick((ListView) areas.findViewById(R.id.lv_pro), "北京市");
        pick((ListView) areas.findViewById(R.id.lv_city), "北京市");
        pick((ListView) areas.findViewById(R.id.lv_subarea), "东城区");
        Flow.click(areas.findViewById(R.id.pickcityconfirm));

        assertEquals(1, rows(list).size());
        assertTrue(Flow.texts(row(list, 0)).contains("去北京"));
        assertTrue(Flow.server.log.get(Flow.server.log.size() - 2).contains("to_area_id=110101"));
    }

    @Test
    public void cancelNeedsAReasonAndCancelsTheOrder() {
        users("1391600140");
        JsonObject o = publish("要取消的货", 7, driver, 110101);
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);

        Flow.click(row(list, 0).findViewById(R.id.pay_action));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Flow.click(popup.findViewById(R.id.btn_sendor_scal));
        Flow.click(row(list, 0).findViewById(R.id.pay_action));
        ListView reasons = (ListView) popup.findViewById(R.id.lv_sengorscal);
        assertEquals(5, reasons.getAdapter().getCount());
        Flow.click(popup.findViewById(R.id.btn_sendor_yes));
        assertEquals("理由不能为空", ShadowToast.getTextOfLatestToast());
        String reason = Flow.texts(reasons.getAdapter().getView(0, null, reasons)).get(0);
        reasons.performItemClick(null, 0, 0);
        Flow.click(popup.findViewById(R.id.btn_sendor_yes));

        assertTrue(dialogTexts().contains("操作成功"));
        JsonObject stored = Flow.server.orders.findOrder(o.get("order_id").getAsString());
        assertEquals(8, stored.get("status").getAsInt());
        assertEquals(reason, stored.get("cancel_reason").getAsString());
        assertTrue(Flow.texts(row(list, 0)).contains("已取消"));
    }

    @Test
    public void dispatchedOrderRowOpensProgressAndItsCancelStopsTheDispatch() {
        users("1391600150");
        JsonObject o = publishSameCity("同城配送货");
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);
        assertTrue(Flow.texts(row(list, 0)).contains("派单中"));

        lv(list).performItemClick(row(list, 0), 1, 0);
        Intent progress = shadowOf(list).getNextStartedActivity();
        assertEquals(SendasingleActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals(o.get("order_no").getAsString(), progress.getStringExtra("order_no"));
        assertEquals(2, progress.getIntExtra("lujing", 0));
        Flow.click(row(list, 0).findViewById(R.id.pay_action));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.ed_sendor_reasone)).setText("不用了");
        Flow.click(popup.findViewById(R.id.btn_sendor_yes));

        assertTrue(dialogTexts().contains("操作成功"));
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
        assertEquals("300.0", pay.getStringExtra("price"));
        assertEquals(o.get("order_no").getAsString(), pay.getStringExtra("order_no"));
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
        call(driver, "/biz/order/sign?order_id=" + id(o), null);
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);

        Flow.click(row(list, 0).findViewById(R.id.cancwl_order));
        assertTrue(dialogTexts().contains("确认已收到货物吗？"));
        tap("确定");

        assertTrue(dialogTexts().contains("操作成功"));
        assertEquals(6, Flow.server.orders.findOrder(id(o)).get("status").getAsInt());
        assertTrue(Flow.texts(row(list, 0)).contains("已完成"));
    }

    @Test
    public void aBidderIsChosenAsCarrierOfAnOpenOrder() {
        users("1391600180");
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
        assertEquals(o.get("order_id").getAsInt(), again.getIntExtra("cargo_id", 0));
        assertEquals(1, again.getIntExtra("fatype", 0));
    }

    @Test
    public void phoneIconCallsTheReceiverAfterConfirming() {
        users("1391600210");
        publish("钢材", 7, driver, 110101);
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);

        Flow.click(row(list, 0).findViewById(R.id.to_phone));
        assertTrue(dialogTexts().contains("确定要拨打电话?\n【李收货】"));
        tap("确定");

        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13916009902", call.getDataString());
    }

    @Test
    public void publishOpensSameCityPublishingOrLetsACompanyChoose() {
        users("1391600220");
        OrderPublicActivity list = Flow.start(OrderPublicActivity.class, null);
        Flow.click(list.findViewById(R.id.com_set_text));
        Intent publish = shadowOf(list).getNextStartedActivity();
        assertEquals(PublishCargoActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(2, publish.getIntExtra("lujinglaizi", 0));
        assertFalse(list.isFinishing());

        MyApplication.user = Flow.newUser("13916002203", 12);
        OrderPublicActivity company = Flow.start(OrderPublicActivity.class, null);
        Flow.click(company.findViewById(R.id.com_set_text));
        android.app.AlertDialog choice = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        Flow.click(choice.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(PublishCargotwoActivity.class.getName(), shadowOf(company).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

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
        Flow.server.accounts.userById(shipper.getUser_id()).addProperty("pay_password", "123456");
        Flow.server.wallet.credit(shipper.getUser_id(), 1000);
        JsonObject p = new JsonObject();
        p.addProperty("order_id", id(o));
        p.addProperty("amount", 300);
        p.addProperty("pay_password", "123456");
        call(shipper, "/biz/order/pay", p);
    }

    /** A same-city order left to the platform's dispatch (no carrier chosen). */
    private JsonObject publishSameCity(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("count", 1);
        o.addProperty("from_name", "张发货");
        o.addProperty("from_telephone", "13916009901");
        o.addProperty("from_area_id", 360102);
        o.addProperty("from_address", "八一大道1号");
        o.addProperty("from_lat", 28.68);
        o.addProperty("from_lng", 115.90);
        o.addProperty("to_name", "李收货");
        o.addProperty("to_telephone", "13916009902");
        o.addProperty("to_area_id", 360103);
        o.addProperty("to_address", "中山路5号");
        o.addProperty("to_lat", 28.70);
        o.addProperty("to_lng", 115.88);
        o.addProperty("car_type_id", 13);
        o.addProperty("pay_type", 1);
        return JsonParser.parseString(call(shipper, "/biz/order/release/samecity", o)).getAsJsonObject();
    }

    /** Taps the button with this text in the latest dialog. */
    private static void tap(String text) {
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        Flow.idle();
    }

    private static boolean tapIn(View v, String text) {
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

    /** The shipper signed in publishes an inter-city order from 南昌市东湖区 to the given district. */
    private JsonObject publish(String name, int payType, User carrier, int toArea) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("count", 2);
        o.addProperty("weight", 1.5);
        o.addProperty("volume", 1);
        o.addProperty("from_name", "张发货");
        o.addProperty("from_telephone", "13916009901");
        o.addProperty("from_area_id", 360102);
        o.addProperty("from_address", "八一大道1号");
        o.addProperty("to_name", "李收货");
        o.addProperty("to_telephone", "13916009902");
        o.addProperty("to_area_id", toArea);
        o.addProperty("to_address", "长安街1号");
        o.addProperty("pay_type", payType);
        o.addProperty("price", 300);
        if (carrier != null) {
            o.addProperty("carriage_user_id", carrier.getUser_id());
        }
        return JsonParser.parseString(call(shipper, "/biz/order/release", o)).getAsJsonObject();
    }

    /** An endpoint called as the given user (as that user's app would), its reply checked. */
    private static String call(User as, String path, JsonObject body) {
        User me = MyApplication.user;
        MyApplication.user = as;
        try {
            String r = HttpUtil.GetJson(CommonUtil.IP + path, body == null ? "get" : "post", body == null ? "" : body.toString());
            assertFalse(r, r.startsWith("{\"code\""));
            return r;
        } finally {
            MyApplication.user = me;
        }
    }

    /** Hands a finished screen's result back to the screen that asked for it, as the system would. */
    private static void back(Activity opener, Intent asked, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(opener).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Flow.idle();
    }

    private static ListView lv(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
    }

    private static View row(Activity a, int i) {
        ListView lv = lv(a);
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static List<View> rows(Activity a) {
        ListView lv = lv(a);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
            out.add(row(a, i));
        }
        return out;
    }

    /** The filter tab with the given value (tabs sit at the even children of the RadioViewGroup). */
    private static View tab(Activity a, int value) {
        ViewGroup g = (ViewGroup) a.findViewById(R.id.radioViewGroup);
        for (int i = 0; i < g.getChildCount(); i += 2) {
            if (Integer.valueOf(value).equals(g.getChildAt(i).getTag())) {
                return g.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + value);
    }

    /** Opens the filter popup under the tab at child index `index` and picks the entry. */
    private static void pick(Activity a, int index, String text) {
        Flow.click(((ViewGroup) a.findViewById(R.id.radioViewGroup)).getChildAt(index));
        pick((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview), text);
    }

    private static void pick(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (Flow.texts(v).get(0).trim().equals(text)) {
                lv.performItemClick(v, i, i);
                Flow.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<String> dialogTexts() {
        return Flow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
