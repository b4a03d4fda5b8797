/*
 * Robolectric tests drive the carrier's order screens against a fake server that is reached
 * through Flow. Each test creates a shipper and a signed-in carrier, and moves orders forward with
 * direct API calls through Flow.call. It then opens a screen, taps row, popup and dialog buttons,
 * and checks both the UI text and the order as Flow.server stores it. Flow.server outlives single
 * tests, so every test uses its own telephone prefix. The helpers build and publish order bodies,
 * read list rows from the adapter, find dialog buttons by their text, and hand a finished screen's
 * result back to the screen that opened it.
 */
package cn.pelveza.csps.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CargoAcceptTUActivity;
import cn.pelveza.csps.activity.MineActivity;
import cn.pelveza.csps.activity.MywalletActivity;
import cn.pelveza.csps.activity.OrderDetailActivity;
import cn.pelveza.csps.activity.OrderReceiveActivity;
import cn.pelveza.csps.activity.PublishCargotwoActivity;
import cn.pelveza.csps.activity.QrcodeActivity;
import cn.pelveza.csps.activity.ReceiveOrderActivity;
import cn.pelveza.csps.activity.SelectCarActivity;
import cn.pelveza.csps.activity.SingimageActivity;
import cn.pelveza.csps.activity.TOPanymentActivity;
import cn.pelveza.csps.activity.TransferpaymenActivity;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.User;

import static cn.pelveza.csps.Flow.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders I carry (OrderReceiveActivity, ReceiveOrderActivity): accept, send, sign with receipt images, cancel, bargain, collect (QR). */
@RunWith(RobolectricTestRunner.class)
public class OrderReceiveTest {

    /**
     * Set by users() in every test: the shipper publishes and pays, and the carrier is the
     * identity the screens act for and the one passed to Flow.call for the carrier's own steps.
     */
    private User shipper, carrier;

    @Before
    public void setUp() throws Exception {
        // Runs before each test; MyApplication.user is static, so it is cleared here to stop a
        // user signed in by an earlier test from leaking into this one.
        Flow.grantAll();
        MyApplication.user = null;
        // What the login stores from the server's sys_config (03014 service fee check, 02001 QR pay).
        SharePreferenceUtil prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        // The values are taken from the same server config that the fake server serves, so the
        // screens read the same switches the server applies.
        prefs.setServicechargeswitch(Flow.server.accounts.dicts.config.get("03014"));
        prefs.setZhongzhuaner(Flow.server.accounts.dicts.config.get("02001"));
    }

    /**
     * A shipper and a carrier of the given type; the carrier is the one signed in. Drivers have a
     * 大面包车 (14), so the platform offers them no same-city order (those here ask for type 15).
     */
    private void users(String tel, int carrierType) {
        // With tel "1391600300" the shipper is 13916003001 and the carrier 13916003002; the
        // shipper is created with type 1.
        shipper = Flow.newUser(tel + "1", 1);
        // The car type is written onto the stored account before sign-in, so the User that signIn
        // returns already carries type 14.
        Flow.server.accounts.addUser(tel + "2", "abc123", carrierType).addProperty("car_type_id", 14);
        carrier = Flow.signIn(tel + "2", "abc123");
    }

    /**
     * Opens the carried list from the Mine screen, accepts the first order of the month free of
     * charge, and then opens its detail page.
     */
    @Test
    public void mineOpensCarriedOrdersAndAcceptTakesAFreeOrder() {
        users("1391600300", 2);
        JsonObject o = publish("钢材一批", 7, 0);
        Activity mine = Flow.start(MineActivity.class, null);
        Flow.click(mine.findViewById(R.id.My_To_undertake_orders));
        OrderReceiveActivity list = (OrderReceiveActivity) Flow.next(mine);
        // Only one order was published, so row 0 is that order, still waiting to be taken.
        assertTrue(Flow.texts(row(list, 0)).contains("待接单"));

        Flow.click(row(list, 0).findViewById(R.id.action));

        assertTrue(dialogTexts().contains("操作成功"));
        JsonObject stored = Flow.server.orders.findOrder(id(o));
        assertEquals(2, stored.get("status").getAsInt());
        assertEquals(0.0, stored.get("service_fee").getAsDouble(), 0);
        // Index 0 makes this the first broadcast sent during the test, which is the one the accept
        // step sends.
        assertEquals("cn.pelveza.csps.ON_QUERY_ORDER", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // row() builds a fresh view from the adapter, so this reflects the list after it was
        // reloaded following the accept.
        assertTrue(Flow.texts(row(list, 0)).contains("确认发货"));
        // Adapter position 1 is passed for the first row, one past the list header that rows()
        // skips.
        lv(list).performItemClick(row(list, 0), 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id(o), detail.getStringExtra("order_id"));
    }

    /**
     * Once the month's free takes are used up, taking an order shows a fee notice, fails with an
     * empty wallet, and succeeds after the wallet is topped up.
     */
    @Test
    public void afterTheFreeTakesOfTheMonthTheFeeIsConfirmedFirst() {
        users("1391600310", 2);
        // Three accepts made straight through the API use up the free takes, so the fourth order
        // is charged.
        for (int i = 0; i < 3; i++) {
            call(carrier, "/biz/order/accept?order_id=" + id(publish("货" + i, 7, 0)), null);
        }
        JsonObject o = publish("第四单", 7, 0);
        OrderReceiveActivity list = open(0);

        Flow.click(row(list, 0).findViewById(R.id.action));
        // The fee notice is a PopupWindow, not a Dialog, so it is read from the application's
        // latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The fee is 1.00% of the 300 price that order() sets: 300 × 0.01 = 3.00.
        assertEquals("本月免费接单次数已用完，接单将收取服务费3.00元（运费的1.00%）",
                ((TextView) popup.findViewById(R.id.tv_request_for_order_tishiyu)).getText().toString());
        // The order stays at the status it was published with (9) until the fee is confirmed and
        // paid.
        assertEquals(9, status(o));
        Flow.click(popup.findViewById(R.id.btn_request_for_order_queren));
        assertTrue(dialogTexts().contains("账户余额不足"));
        assertEquals(9, status(o));

        // The carrier's wallet starts empty; a credit of 10 covers the fee and leaves 10 − 3 =
        // 7.00, the balance checked below.
        Flow.server.wallet.credit(carrier.getUser_id(), 10);
        Flow.click(row(list, 0).findViewById(R.id.action));
        // The second tap opens a new popup, so the latest popup is looked up again rather than
        // reusing the earlier view.
        Flow.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_request_for_order_queren));
        JsonObject stored = Flow.server.orders.findOrder(id(o));
        assertEquals(2, stored.get("status").getAsInt());
        assertEquals(3.0, stored.get("service_fee").getAsDouble(), 0);
        MywalletActivity wallet = Flow.start(MywalletActivity.class, null);
        assertEquals("7.00", ((TextView) wallet.findViewById(R.id.mywallet_accountbalance)).getText().toString());
        Flow.click(wallet.findViewById(R.id.layout_my_walle_transactionrecord));
        ListView records = ((PullToRefreshListView) Flow.next(wallet).findViewById(R.id.listview_trans)).getRefreshableView();
        // The shadow ListView has to populate its children before getChildAt can return any row.
        shadowOf(records).populateItems();
        // Child 1 is checked as the first record: the platform as counterparty and −3.00, the fee
        // just charged.
        assertTrue(Flow.texts(records.getChildAt(1)).containsAll(java.util.Arrays.asList("平台", "-3.00")));
    }

    @Test
    public void insuredOrderIsAcceptedWithLoadingPhotos() {
        users("1391600320", 2);
        // The shipper is credited before publishing, since this order carries 20 of insurance.
        Flow.server.wallet.credit(shipper.getUser_id(), 20);
        JsonObject o = publish("保价货", 7, 20);
        OrderReceiveActivity list = open(0);

        Flow.click(row(list, 0).findViewById(R.id.action));
        // Taking an insured order asks for loading photos; tapping the upload button starts
        // CargoAcceptTUActivity.
        tap("上传回单");
        // peek leaves the intent queued so Flow.next can still start the screen; the intent is
        // kept so back() can return the result against it.
        Intent asked = shadowOf(list).peekNextStartedActivity();
        CargoAcceptTUActivity photos = (CargoAcceptTUActivity) Flow.next(list);
        assertEquals(o.get("order_id").getAsInt(), asked.getIntExtra("order_id", 0));
        Flow.click(photos.findViewById(R.id.ll_cargoaccepttu_comit_img));
        // Submitting with no photo is refused with a toast and nothing is sent.
        assertEquals("至少上传一张图片", ShadowToast.getTextOfLatestToast());
        Flow.click(photos.findViewById(R.id.ll_cargoaccepttu_oneimage));
        Flow.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo_take));
        Intent camera = shadowOf(photos).getNextStartedActivity();
        // The camera result carries a 40×30 Bitmap in the "data" extra, which the photo screen
        // reads as its first image.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, shot);
        // Lets work the result posted run to the end before the submit tap.
        Flow.idle();
        Flow.click(photos.findViewById(R.id.ll_cargoaccepttu_comit_img));
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        // The photo screen finishes on success; back() passes its result to the list, and the list
        // then shows the order as taken.
        back(list, asked, photos);

        JsonObject stored = Flow.server.orders.findOrder(id(o));
        assertEquals(2, stored.get("status").getAsInt());
        assertEquals(1, stored.getAsJsonArray("start_images").size());
        assertTrue(Flow.texts(row(list, 0)).contains("确认发货"));
    }

    @Test
    public void dispatchedOrderIsTurnedDownWithAReason() {
        users("1391600330", 2);
        // users() gave the carrier type 14; switching to 15 matches the car type the same-city
        // order asks for, so the platform offers it to this driver.
        Flow.server.accounts.userByTelephone("13916003302").addProperty("car_type_id", 15);
        JsonObject o = publishSameCity();
        OrderReceiveActivity list = open(0);
        // The offered order is found by its name, since its place in the list is not fixed.
        View row = rowOf(list, "同城货");

        Flow.click(row.findViewById(R.id.shipment));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The reason popup is opened, closed with its cancel button and opened again; the same
        // content view is still used afterwards, so this relies on the screen reusing one popup.
        Flow.click(popup.findViewById(R.id.btn_sendor_scal));
        Flow.click(row.findViewById(R.id.shipment));
        ListView reasons = (ListView) popup.findViewById(R.id.lv_sengorscal);
        assertEquals(5, reasons.getAdapter().getCount());
        // Picks the first of the five reasons, the one the server then stores as containing 车辆故障.
        reasons.performItemClick(null, 0, 0);
        Flow.click(popup.findViewById(R.id.btn_sendor_yes));

        assertTrue(dialogTexts().contains("操作成功"));
        JsonObject stored = Flow.server.orders.findOrder(id(o));
        // The refusal records the carrier's id as the first entry of the order's rejected list.
        assertEquals(carrier.getUser_id(), stored.getAsJsonArray("rejected").get(0).getAsInt());
        assertTrue(stored.get("reasons").getAsString().contains("车辆故障"));
        // The refused order must no longer appear anywhere in the carrier's list.
        for (View r : rows(list)) {
            assertFalse(Flow.texts(r).contains("同城货"));
        }
        // withdrawn, so no other driver of the shared server is offered it
        call(shipper, "/biz/order/match/cancle", JsonParser.parseString("{reason:'x',order_no:'" + o.get("order_no").getAsString() + "'}").getAsJsonObject());
    }

    @Test
    public void driverSendsTheCarSignsAndIsOfferedTheReceiptUpload() {
        users("1391600340", 2);
        JsonObject o = publish("钢材", 7, 0);
        // Accepting through the API makes the screen open with the order already taken, so the
        // action button now sends it.
        call(carrier, "/biz/order/accept?order_id=" + id(o), null);
        OrderReceiveActivity list = open(0);

        // The same action button does one step per status: after a confirm dialog it sends (2 →
        // 3), and after a second confirm it signs (3 → 4).
        Flow.click(row(list, 0).findViewById(R.id.action));
        assertTrue(dialogTexts().contains("确定发车吗？"));
        tap("确定");
        assertEquals(3, status(o));
        assertTrue(Flow.texts(row(list, 0)).contains("配送中"));
        Flow.click(row(list, 0).findViewById(R.id.action));
        assertTrue(dialogTexts().contains("确认签收该订单吗？"));
        tap("确定");
        assertEquals(4, status(o));
        assertTrue(dialogTexts().contains("签收成功，是否上传回单图片？"));
        // Choosing the upload in the post-sign dialog starts the receipt screen, which expects the
        // order id under "orderid" and not "order_id".
        tap("上传回单");

        Intent receipt = shadowOf(list).getNextStartedActivity();
        assertEquals(SingimageActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals(o.get("order_id").getAsInt(), receipt.getIntExtra("orderid", 0));
    }

    @Test
    public void companyPicksOneOfItsCarsToSend() {
        // Type 12 is a company account: its send step opens a car picker instead of a confirm
        // dialog.
        users("1391600350", 12);
        JsonObject car = new JsonObject();
        car.addProperty("name", "赵司机");
        car.addProperty("telephone", "13916003509");
        car.addProperty("car_no", "赣A16350");
        car.addProperty("car_type_id", 22);
        car.addProperty("area", "东湖区");
        // Registers one of the company's cars, whose plate must end up on the order once it is
        // sent.
        call(carrier, "/bac/car/edit", car);
        JsonObject o = publish("钢材", 7, 0);
        call(carrier, "/biz/order/accept?order_id=" + id(o), null);
        OrderReceiveActivity list = open(0);

        Flow.click(row(list, 0).findViewById(R.id.action));
        Intent asked = shadowOf(list).peekNextStartedActivity();
        SelectCarActivity cars = (SelectCarActivity) Flow.next(list);
        ListView lv = ((PullToRefreshListView) cars.findViewById(R.id.listview)).getRefreshableView();
        // Position 1 is used for the single car, one past the list's header.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        // The confirm button is searched for among the adapter's views, and every view labelled 确定
        // is clicked.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
                Flow.click(v);
            }
        }
        // Returns the picker's result to the list; the order is then sent (status 3) with the
        // chosen car's plate.
        back(list, asked, cars);

        JsonObject stored = Flow.server.orders.findOrder(id(o));
        assertEquals(3, stored.get("status").getAsInt());
        assertEquals("赣A16350", stored.get("car_no").getAsString());
        assertTrue(dialogTexts().contains("操作成功"));
    }

    @Test
    public void theShippersCancelIsConfirmed() {
        users("1391600360", 2);
        JsonObject o = publish("钢材", 7, 0);
        call(carrier, "/biz/order/accept?order_id=" + id(o), null);
        // After the shipper asks to cancel, the row shows 取消中 and the action button asks the
        // carrier to agree; agreeing sets status 8.
        call(shipper, "/biz/order/cancel?order_id=" + id(o) + "&cancel_reason=x", null);
        OrderReceiveActivity list = open(0);
        assertTrue(Flow.texts(row(list, 0)).contains("取消中"));

        Flow.click(row(list, 0).findViewById(R.id.action));
        assertTrue(dialogTexts().contains("对方申请取消订单，确认同意取消吗？"));
        tap("确定");

        assertTrue(dialogTexts().contains("操作成功"));
        assertEquals(8, status(o));
        assertTrue(Flow.texts(row(list, 0)).contains("已取消"));
    }

    @Test
    public void aNewPriceAskedByTheShipperIsAgreed() {
        users("1391600370", 2);
        // Pay type 8 here; the order is delivered and received by the shipper before the shipper
        // proposes a new price.
        JsonObject o = publish("回单付货", 8, 0);
        deliver(o);
        call(shipper, "/biz/order/receive?order_id=" + id(o), null);
        // Lowers the price from 300 to 250; the dialog shows both with two decimals, while the row
        // later shows 250 with none.
        call(shipper, "/biz/bargain/initiate?order_no=" + o.get("order_no").getAsString() + "&final_price=250", null);
        OrderReceiveActivity list = open(0);

        Flow.click(row(list, 0).findViewById(R.id.action));
        assertTrue(dialogTexts().contains("价格由之前的  300.00 元改为现在的   250.00 元"));
        tap("同意");

        assertTrue(dialogTexts().contains("操作成功"));
        JsonObject stored = Flow.server.orders.findOrder(id(o));
        // After the carrier agrees, bargain_status is 2 and the stored price is replaced with the
        // new one.
        assertEquals(2, stored.get("bargain_status").getAsInt());
        assertEquals(250.0, stored.get("price").getAsDouble(), 0);
        assertTrue(Flow.texts(row(list, 0)).contains("运费：250元"));
    }

    @Test
    public void payOnDeliveryIsConfirmedByTheCarrierThenCollectedByQrCode() {
        users("1391600380", 2);
        JsonObject o = publish("到付货", 7, 0);
        // deliver() leaves the order signed (status 4), as asserted before the first tap.
        deliver(o);
        OrderReceiveActivity list = open(0);

        assertEquals(4, status(o));
        // The order_sign button with its confirm moves the order from 4 to 1; the action button
        // then opens the QR screen.
        Flow.click(row(list, 0).findViewById(R.id.order_sign));
        tap("确定");
        assertEquals(1, status(o));
        Flow.click(row(list, 0).findViewById(R.id.action));

        Intent qr = shadowOf(list).getNextStartedActivity();
        assertEquals(QrcodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(o.get("order_id").getAsInt(), qr.getIntExtra("order_id", 0));
        // Initial_price goes across as a string, "300.0", which is the 300 price printed as a
        // double.
        assertEquals("300.0", qr.getStringExtra("Initial_price"));
        assertEquals("5", qr.getStringExtra("state"));
        assertEquals(1, qr.getIntExtra("mark", 0));
    }

    @Test
    public void cashToCollectGoesToThePaymentScreenInstead() {
        users("1391600390", 2);
        JsonObject body = order("代收货", 7, 0);
        // Setting collection_on_delivery before release makes the action button open
        // TOPanymentActivity with 500 as a double extra, instead of the QR screen.
        body.addProperty("collection_on_delivery", 500);
        JsonObject o = JsonParser.parseString(call(shipper, "/biz/order/release", body)).getAsJsonObject();
        deliver(o);
        // Here the carrier, not the shipper, calls receive before the list is opened.
        call(carrier, "/biz/order/receive?order_id=" + id(o), null);
        OrderReceiveActivity list = open(0);

        Flow.click(row(list, 0).findViewById(R.id.action));

        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(TOPanymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(id(o), pay.getStringExtra("order_id"));
        assertEquals(500.0, pay.getDoubleExtra("collection", 0), 0);
    }

    @Test
    public void aCompanySendsATakenOrderOnward() {
        // A company's shipment button on a taken order opens the publish screen with the order id
        // as cargo_id and fatype 2.
        users("1391600400", 12);
        JsonObject o = publish("转运货", 7, 0);
        call(carrier, "/biz/order/accept?order_id=" + id(o), null);
        OrderReceiveActivity list = open(0);

        Flow.click(row(list, 0).findViewById(R.id.shipment));

        Intent onward = shadowOf(list).getNextStartedActivity();
        assertEquals(PublishCargotwoActivity.class.getName(), onward.getComponent().getClassName());
        assertEquals(o.get("order_id").getAsInt(), onward.getIntExtra("cargo_id", 0));
        assertEquals(2, onward.getIntExtra("fatype", 0));
    }

    @Test
    public void searchAndStatusFilterNarrowTheList() {
        users("1391600410", 2);
        // One order is left waiting and one is taken, so the unfiltered list (statut 0) has two
        // rows.
        publish("钢材", 7, 0);
        call(carrier, "/biz/order/accept?order_id=" + id(publish("木材", 7, 0)), null);
        OrderReceiveActivity list = open(0);
        assertEquals(2, rows(list).size());

        EditText search = (EditText) list.findViewById(R.id.searchText);
        // The screen's focus is set on the search box before the send action is fired from it.
        shadowOf(list).setCurrentFocus(search);
        search.setText("木材");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Flow.idle();
        assertEquals(1, rows(list).size());
        assertTrue(Flow.texts(row(list, 0)).contains("木材"));
        Flow.click(((ViewGroup) list.findViewById(R.id.radioViewGroup)).getChildAt(0));
        ListView statuses = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Item 1 adds status=9 to the query, as the log check shows; the only order named 木材 is
        // already taken, so no row matches.
        statuses.performItemClick(null, 1, 1);
        Flow.idle();
        assertEquals(0, rows(list).size());
        // The second-to-last logged request has to be the filtered list query, with the name
        // parameter kept and status=9.
        assertTrue(Flow.server.log.get(Flow.server.log.size() - 2).matches(".*list/receive\\?name=.*&status=9"));
    }

    @Test
    public void waitingOrdersScreenShowsOnlyOrdersToTakeAndAcceptsThere() {
        users("1391600420", 2);
        JsonObject o = publish("待接货", 7, 0);
        call(carrier, "/biz/order/accept?order_id=" + id(publish("已接货", 7, 0)), null);
        // "statut" 9 opens the screen in waiting-only mode: the type filter is hidden and only the
        // untaken order is listed.
        ReceiveOrderActivity screen = Flow.start(ReceiveOrderActivity.class, new Intent().putExtra("statut", 9));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_order_type).getVisibility());
        assertEquals(1, rows(screen).size());

        Flow.click(row(screen, 0).findViewById(R.id.action));

        assertEquals(2, status(o));
        assertTrue(dialogTexts().contains("操作成功"));
        // Once taken, the order drops out of this waiting-only list.
        assertEquals(0, rows(screen).size());
    }

    @Test
    public void albumPicturesAreUploadedAndSavedAsTheReceipt() throws Exception {
        JsonObject o = signed("1391600800");
        SingimageActivity receipt = receipt(o);

        // Both slots are filled; each writes its own file named after the slot id, so the two
        // pictures don't overwrite each other.
        pickFromAlbum(receipt, R.id.ll_Singimage_oneimage);
        pickFromAlbum(receipt, R.id.ll_Singimage_twoimage);
        Flow.click(receipt.findViewById(R.id.ll_Singimage_comit_img));

        assertEquals("保存信息成功", ShadowToast.getTextOfLatestToast());
        assertTrue(receipt.isFinishing());
        JsonObject stored = Flow.server.orders.findOrder(id(o));
        // Each stored receipt URL has to point under the fake server's upload path.
        assertTrue(stored.get("sign_img_1").getAsString().startsWith(Flow.server.url() + "/upload/files/"));
        assertTrue(stored.get("sign_img_2").getAsString().startsWith(Flow.server.url() + "/upload/files/"));
    }

    @Test
    public void theFirstReceiptPictureIsRequired() throws Exception {
        JsonObject o = signed("1391600810");
        SingimageActivity receipt = receipt(o);

        pickFromAlbum(receipt, R.id.ll_Singimage_twoimage);
        Flow.click(receipt.findViewById(R.id.ll_Singimage_comit_img));

        assertEquals("第一张图片不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(receipt.isFinishing());
        // When the first picture is missing, nothing is saved, so the second slot stays an empty
        // string on the server.
        assertEquals("", Flow.server.orders.findOrder(id(o)).get("sign_img_2").getAsString());
    }

    @Test
    public void aRefusedReceiptSaveIsReportedAndTheScreenStays() throws Exception {
        JsonObject o = signed("1391600820");
        // The screen now acts for a different driver who does not carry this order, and the save
        // is refused.
        MyApplication.user = Flow.newUser("13916008203", 2);
        SingimageActivity receipt = receipt(o);

        pickFromAlbum(receipt, R.id.ll_Singimage_oneimage);
        Flow.click(receipt.findViewById(R.id.ll_Singimage_comit_img));

        assertEquals("保存信息失败", ShadowToast.getTextOfLatestToast());
        assertFalse(receipt.isFinishing());
        assertEquals("", Flow.server.orders.findOrder(id(o)).get("sign_img_1").getAsString());
    }

    @Test
    public void theQrCodeShowsTheAmountAndAnUnpaidCheckAsksToWait() {
        JsonObject o = received("1391600900");
        // Amount shown = Initial_price 300.0 + unloading_fee 20.0 with no collection, so "￥
        // 320.0".
        QrcodeActivity qr = Flow.start(QrcodeActivity.class, qr(o).putExtra("Collection_on_delivery", 0.0).putExtra("unloading_fee", 20.0));

        assertEquals("￥ 320.0", ((TextView) qr.findViewById(R.id.tv_qrcode_money)).getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr_image)).getDrawable());
        // Opening the QR screen posts to payByQRCode, which is the last request in the log.
        assertTrue(Flow.server.log.get(Flow.server.log.size() - 1).startsWith("POST /fund/wallet/payByQRCode"));
        // The shipper has not paid, so the check reports that the bank is still processing and the
        // screen stays open.
        Flow.click(qr.findViewById(R.id.btn_qrcodeyanzheng));

        assertEquals("银行处理中请等待", ShadowToast.getTextOfLatestToast());
        assertFalse(qr.isFinishing());
    }

    @Test
    public void fromTheTransferScreenAQrPaidOrderOpensMyCarriedOrders() {
        JsonObject o = received("1391600910");
        Intent i = new Intent().putExtra("order_id", o.get("order_id").getAsInt()).putExtra("order_no", o.get("order_no").getAsString())
                .putExtra("money", "300.0").putExtra("state", "5");
        TransferpaymenActivity transfer = Flow.start(TransferpaymenActivity.class, i);
        // The first click leaves no payment method chosen, as the toast shows; the second click
        // chooses QR.
        Flow.click(transfer.findViewById(R.id.cb_qrcode));
        Flow.click(transfer.findViewById(R.id.btn_tranpayment));
        assertEquals("请选择选一种支付方式", ShadowToast.getTextOfLatestToast());
        Flow.click(transfer.findViewById(R.id.cb_qrcode));
        Flow.click(transfer.findViewById(R.id.btn_tranpayment));
        QrcodeActivity qr = (QrcodeActivity) Flow.next(transfer);
        assertEquals("￥ 300.0", ((TextView) qr.findViewById(R.id.tv_qrcode_money)).getText().toString());
        // The shipper pays between opening the QR screen and the check, so the check finds the
        // order paid.
        pay(o);
        Flow.click(qr.findViewById(R.id.btn_qrcodeyanzheng));

        assertEquals("扫码付款成功", ShadowToast.getTextOfLatestToast());
        // A paid check finishes with RESULT_OK, opens the carried list, and leaves the order at
        // status 6.
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        Intent next = shadowOf(qr).getNextStartedActivity();
        assertEquals(OrderReceiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, status(o));
    }

    // ---- helpers ----

    private OrderReceiveActivity open(int statut) {
        // Opens the carried list; "statut" is the extra the screen reads, and 0 here lists orders
        // of every status.
        return Flow.start(OrderReceiveActivity.class, new Intent().putExtra("statut", statut));
    }

    /** The receipt screen as the sign dialog opens it. */
    private static SingimageActivity receipt(JsonObject o) {
        return Flow.start(SingimageActivity.class, new Intent().putExtra("orderid", o.get("order_id").getAsInt()));
    }

    /** The QR screen's extras as this list's 去支付 passes them. */
    private static Intent qr(JsonObject o) {
        // These are the same values the list's action button passes in the pay-on-delivery test:
        // "300.0", "5" and mark 1.
        return new Intent().putExtra("order_id", o.get("order_id").getAsInt()).putExtra("order_no", o.get("order_no").getAsString())
                .putExtra("Initial_price", "300.0").putExtra("state", "5").putExtra("mark", 1);
    }

    /** Taps a slot, chooses the album and returns a JPEG the user picked there. */
    private static void pickFromAlbum(SingimageActivity a, int slot) throws Exception {
        Flow.click(a.findViewById(slot));
        // The slot's popup has an album button, which starts an ACTION_OPEN_DOCUMENT picker
        // instead of the camera.
        Flow.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camera_pop_album));
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The file is written in the screen's cache directory so the file Uri returned below can
        // be read back; naming it by slot keeps the two slots apart.
        File photo = new File(a.getCacheDir(), "receipt" + slot + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 120×90 JPEG at quality 90, so the screen decodes an actual image.
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Lets the screen finish handling the picked image before the caller goes on.
        Flow.idle();
    }

    /** A driver's 到付 order that he has signed for. */
    private JsonObject signed(String tel) {
        users(tel, 2);
        JsonObject o = publish("钢材", 7, 0);
        deliver(o);
        return o;
    }

    /** A 到付 order the driver delivered and confirmed as received: it waits for payment. */
    private JsonObject received(String tel) {
        JsonObject o = signed(tel);
        // Run after signed(), so the order is at the stage where it waits for payment.
        call(carrier, "/biz/order/receive?order_id=" + id(o), null);
        return o;
    }

    /** The shipper pays the order from the wallet, as the payment screen does. */
    private void pay(JsonObject o) {
        // Gives the stored shipper a pay password and a balance equal to the 300 price, so
        // /biz/order/pay can succeed with that password.
        Flow.server.accounts.userById(shipper.getUser_id()).addProperty("pay_password", "123456");
        Flow.server.wallet.credit(shipper.getUser_id(), 300);
        call(shipper, "/biz/order/pay", JsonParser.parseString("{order_id:" + id(o) + ",amount:300,pay_password:'123456'}").getAsJsonObject());
    }

    private static int status(JsonObject o) {
        // Reads the order as the server holds it now; the JsonObject returned at publish is parsed
        // once and never changes.
        return Flow.server.orders.findOrder(id(o)).get("status").getAsInt();
    }

    private static String id(JsonObject o) {
        // Returned as a string for query strings and string extras; tests that compare int extras
        // read order_id as an int instead.
        return o.get("order_id").getAsString();
    }

    /** The carrier takes, sends and signs the order (it waits for receipt then). */
    private void deliver(JsonObject o) {
        // Accept, send with car_id 0 and sign are called in this order, the same steps the action
        // button takes one by one.
        call(carrier, "/biz/order/accept?order_id=" + id(o), null);
        call(carrier, "/biz/order/send?order_id=" + id(o) + "&car_id=0", null);
        call(carrier, "/biz/order/sign?order_id=" + id(o), null);
    }

    /** An order (300 元) from 南昌市东湖区 to 北京市东城区 with the signed-in carrier chosen. */
    private JsonObject order(String name, int payType, double insurance) {
        // Every amount the tests check derives from this fixed price of 300: the 3.00 fee, the 250
        // bargain and the 320.0 QR total.
        JsonObject o = JsonParser.parseString("{count:2,weight:1.5,from_name:'张发货',from_telephone:'13916009901',"
                + "from_area_id:360102,from_address:'八一大道1号',to_name:'李收货',to_telephone:'13916009902',"
                + "to_area_id:110101,to_address:'长安街1号',price:300}").getAsJsonObject();
        o.addProperty("name", name);
        o.addProperty("pay_type", payType);
        // insured is 10 when any insurance is given, and 0 otherwise.
        o.addProperty("insured", insurance == 0 ? 0 : 10);
        o.addProperty("insurance", insurance);
        // Naming the signed-in carrier sends the order straight to them; publishSameCity removes
        // this so the platform dispatches it.
        o.addProperty("carriage_user_id", carrier.getUser_id());
        return o;
    }

    private JsonObject publish(String name, int payType, double insurance) {
        return JsonParser.parseString(call(shipper, "/biz/order/release", order(name, payType, insurance))).getAsJsonObject();
    }

    /** A same-city order for the platform to dispatch to drivers of car type 15. */
    private JsonObject publishSameCity() {
        JsonObject o = order("同城货", 1, 0);
        o.remove("carriage_user_id");
        JsonObject at = JsonParser.parseString("{to_area_id:360103,from_lat:28.68,from_lng:115.90,to_lat:28.70,to_lng:115.88,car_type_id:15}").getAsJsonObject();
        // Adds the coordinates and car type 15, and replaces the to_area_id that order() set.
        for (String k : at.keySet()) {
            o.add(k, at.get(k));
        }
        return JsonParser.parseString(call(shipper, "/biz/order/release/samecity", o)).getAsJsonObject();
    }

    /** Hands a finished screen's result back to the screen that asked for it, as the system would. */
    private static void back(Activity opener, Intent asked, Activity done) {
        // Fails first if the finished screen has not called finish, so a result is only forwarded
        // from a closed screen.
        assertTrue(done.isFinishing());
        // Delivering the result against the intent that started the screen lets the opener's
        // onActivityResult match its request.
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
        // Skips headers and footers: with one header, two orders and no footer the count is 3, so
        // positions 1 and 2 are returned.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh view on every call, so tests call
            // row() again after each change to see the current state.
            out.add(lv.getAdapter().getView(i, null, lv));
        }
        return out;
    }

    private static View rowOf(Activity a, String name) {
        for (View r : rows(a)) {
            if (Flow.texts(r).contains(name)) {
                return r;
            }
        }
        // Throws instead of returning null, so a missing row fails with its name.
        throw new AssertionError("no row " + name);
    }

    /** Taps the button with this text in the latest dialog. */
    private static void tap(String text) {
        // Fails the test when no matching button is found in the latest dialog; idle then runs
        // what the click posted.
        assertTrue(tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        Flow.idle();
    }

    private static boolean tapIn(View v, String text) {
        // Only a visible, clickable TextView with exactly this text is tapped, and the first match
        // in a depth-first walk wins.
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

    private static List<String> dialogTexts() {
        return Flow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
