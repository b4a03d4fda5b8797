/*
 * Tests the goods detail screen (MalldetailsActivity) and both ways of redeeming points. Coupon
 * goods (G1001) are confirmed in a dialog and land in the wallet's coupons. Posted goods (G2002)
 * go through PointexchangeActivity, with the address chosen in ExpressrecaddressActivity. The
 * stepper is bounded by stock, and the points balance must cover quantity × price. Every outcome
 * is checked against the Flow server's wallet state: integral, goods quantity, coupon list and
 * points records. Helpers look up goods and addresses on the server and create addresses through
 * the real endpoint.
 */
package cn.pelveza.csps.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.ExpressrecaddressActivity;
import cn.pelveza.csps.activity.MainActivity;
import cn.pelveza.csps.activity.MallActivity;
import cn.pelveza.csps.activity.MalldetailsActivity;
import cn.pelveza.csps.activity.MemberloginActivity;
import cn.pelveza.csps.activity.PointexchangeActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail with its quantity, and redeeming points for goods (into the wallet or to an address). */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // Clears the static current user so the logged-out test really starts logged out.
        MyApplication.user = null;
    }

    @Test
    public void couponGoodsAreRedeemedInTheChosenQuantity() {
        // A new user starts with 100 points (the insufficient-points test asserts 100 untouched),
        // which is exactly two of these 50-point coupons.
        int id = Flow.newUser("13918002001", 1).getUser_id();
        JsonObject goods = goods("G1001");
        // Stock is read from the server's goods record so the detail screen and the later
        // decrement can be compared to it.
        int stock = goods.get("quantity").getAsInt();
        MallActivity mall = Flow.start(MallActivity.class, null);
        GridView grid = ((PullToRefreshGridView) mall.findViewById(R.id.mall_gridview)).getRefreshableView();
        // The grid position is found by the row's text prefix (name, then price) instead of a
        // fixed index, so the order of goods does not matter.
        grid.performItemClick(null, indexOfStart(MallTest.goods(mall), "5元运费优惠券 ￥5.0 "), 0);
        MalldetailsActivity detail = (MalldetailsActivity) Flow.next(mall);
        assertEquals("5元运费优惠券", text(detail, R.id.tv_mall_date_name));
        assertTrue(text(detail, R.id.tv_malldetail_fengkuaibi).endsWith("积分：50个"));
        assertEquals("货运服务平台", text(detail, R.id.tv_malldate_merchant));
        assertEquals(stock + "件", text(detail, R.id.tv_malldate_inventory));

        // One tap on plus from the starting quantity of 1 gives 2, and the total becomes 2 × 50 =
        // 100 points.
        Flow.click(detail.findViewById(R.id.tv_malldate_jia));
        assertEquals("2", text(detail, R.id.ed_malldate_count));
        assertTrue(text(detail, R.id.tv_malldetail_exchangecurrency).matches("共：100个.*积分"));
        Flow.click(detail.findViewById(R.id.real_malldetail_exchange));
        // In this dialog pop_negative_btn is the button that goes ahead with the exchange, as the
        // success toast below shows.
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_negative_btn));

        assertEquals("兑换成功,在我的-钱包-优惠券中查看", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // 100 − 2 × 50 = 0: the whole starting balance is spent.
        assertEquals(0, Flow.server.wallet.acct(id).integral);
        assertEquals(stock - 2, goods.get("quantity").getAsInt());
        int coupons = 0;
        // Counts only 5-yuan coupons of this user, because the coupon list is shared with other
        // users' records.
        for (JsonObject c : Flow.server.wallet.coupons) {
            coupons += c.get("user_id").getAsInt() == id && c.get("face_money").getAsDouble() == 5 ? 1 : 0;
        }
        assertEquals(2, coupons);
    }

    @Test
    public void quantityStopsAtTheStockAndPointsMustCoverTheTotal() {
        int id = Flow.newUser("13918002002", 1).getUser_id();
        int stock = goods("G3001").get("quantity").getAsInt();
        MalldetailsActivity detail = Flow.start(MalldetailsActivity.class, new Intent().putExtra("goods_code", "G3001"));
        // Starting at 1, stock − 1 taps reach exactly the stock.
        for (int k = 1; k < stock; k++) {
            Flow.click(detail.findViewById(R.id.tv_malldate_jia));
        }
        assertEquals(String.valueOf(stock), text(detail, R.id.ed_malldate_count));
        // One more tap past stock is refused with a dialog, and the count stays at the stock.
        Flow.click(detail.findViewById(R.id.tv_malldate_jia));
        assertEquals("不能超过库存", dialogText());
        assertEquals(String.valueOf(stock), text(detail, R.id.ed_malldate_count));

        // At full stock the total is more than the starting 100 points can cover, so the exchange
        // is refused. Neither points nor stock change.
        Flow.click(detail.findViewById(R.id.real_malldetail_exchange));
        assertEquals("抱歉，您的积分不足!", dialogText());
        assertEquals(100, Flow.server.wallet.acct(id).integral);
        assertEquals(stock, goods("G3001").get("quantity").getAsInt());
    }

    @Test
    public void loggedOutTheDetailShowsButExchangeAsksForLogin() {
        // No user is signed in here: the detail still loads by goods_code, but exchanging
        // redirects to the login screen.
        MalldetailsActivity detail = Flow.start(MalldetailsActivity.class, new Intent().putExtra("goods_code", "G2002"));
        assertEquals("折叠雨伞", text(detail, R.id.tv_mall_date_name));
        Flow.click(detail.findViewById(R.id.real_malldetail_exchange));
        assertEquals(MemberloginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postedGoodsGoToAnAddressPickedFromTheList() {
        int id = Flow.newUser("13918002003", 1).getUser_id();
        // 1000 points is well above G2002's 200, so only the address choice can affect the result.
        Flow.server.wallet.acct(id).integral = 1000;
        // The first address is saved as default, so the exchange screen preselects it.
        address("i18家", "东湖区一号", 1);
        address("i18公司", "西湖区二号", 0);
        MalldetailsActivity detail = Flow.start(MalldetailsActivity.class, new Intent().putExtra("goods_code", "G2002"));
        Flow.click(detail.findViewById(R.id.real_malldetail_exchange));
        PointexchangeActivity redeem = (PointexchangeActivity) Flow.next(detail);
        assertEquals("收货人：i18家", text(redeem, R.id.tv_pointexchange_recrve_name));
        // G2002 costs 200 points for the default quantity of 1.
        assertEquals("200个", text(redeem, R.id.tv_pointexchange_recrve_shopbinum));

        Flow.click(redeem.findViewById(R.id.ll_pointexchange_recrve_infor));
        ExpressrecaddressActivity list = (ExpressrecaddressActivity) Flow.next(redeem);
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_expressrec_address)).getRefreshableView();
        // The assertions expect position 2 to be the second address, i18公司. Picking it finishes
        // the list and hands the choice back to the exchange screen.
        lv.performItemClick(null, 2, 2);
        Flow.idle();
        assertTrue(list.isFinishing());
        assertEquals("收货人：i18公司", text(redeem, R.id.tv_pointexchange_recrve_name));
        assertEquals("收货地址：西湖区二号", text(redeem, R.id.tv_pointexchange_recrve_address));

        Flow.click(redeem.findViewById(R.id.tv_pointexchange_recrve_shopnext));
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_negative_btn));
        assertEquals("兑换成功,您可以在积分明细支出中查看", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(redeem).getNextStartedActivity().getComponent().getClassName());
        // 1000 − 200 = 800 after one G2002.
        assertEquals(800, Flow.server.wallet.acct(id).integral);
        List<JsonObject> points = Flow.server.wallet.mall.points;
        JsonObject record = points.get(points.size() - 1);
        assertEquals(id, record.get("user_id").getAsInt());
        assertEquals("G2002", record.get("goods_code").getAsString());
        // The new points record must carry the id of the address picked from the list, not the
        // default one.
        assertEquals(addressId(id, "i18公司"), record.get("address_id").getAsInt());
    }

    @Test
    public void postedGoodsNeedAnAddress() {
        int id = Flow.newUser("13918002004", 1).getUser_id();
        // The user has no saved address, so the exchange screen opens with none chosen.
        Flow.server.wallet.acct(id).integral = 1000;
        MalldetailsActivity detail = Flow.start(MalldetailsActivity.class, new Intent().putExtra("goods_code", "G2002"));
        Flow.click(detail.findViewById(R.id.real_malldetail_exchange));
        Activity redeem = Flow.next(detail);

        Flow.click(redeem.findViewById(R.id.tv_pointexchange_recrve_shopnext));
        assertEquals("收货地址不能为空!", dialogText());
        // A rejected submit must leave the balance at 1000 and keep the screen open.
        assertEquals(1000, Flow.server.wallet.acct(id).integral);
        assertFalse(redeem.isFinishing());
    }

    private static JsonObject goods(String code) {
        // Returns the server's live record, so later reads of the same object see stock changes.
        // An unknown code fails the test with that code as the message.
        for (JsonObject g : Flow.server.wallet.mall.goods) {
            if (g.get("goods_code").getAsString().equals(code)) {
                return g;
            }
        }
        throw new AssertionError(code);
    }

    /** The signed-in user saves a delivery address in 南昌 through the address endpoint. */
    private static void address(String name, String detail, int isDefault) {
        JsonObject a = new JsonObject();
        a.addProperty("id", 0);
        a.addProperty("shipping_name", name);
        // Reads MyApplication.user, so a user must be signed in first or this throws a
        // NullPointerException.
        a.addProperty("contact_telephone", MyApplication.user.getUserMsg().getTelephone());
        a.addProperty("area_id", 360102);
        a.addProperty("address", detail);
        a.addProperty("is_default", isDefault);
        // The save goes through HttpUtil with the app's base IP, the same path the app uses,
        // rather than writing to the server's list directly.
        assertEquals("", HttpUtil.GetJson(CommonUtil.IP + "/biz/user/shipping/address/edit", "post", a.toString()));
    }

    private static int addressId(int userId, String name) {
        for (JsonObject a : Flow.server.wallet.mall.addresses) {
            // Matches the stored record's "name" field against the shipping_name that was posted.
            // Returns -1 when nothing matches, which makes the comparing assertion fail.
            if (a.get("user_id").getAsInt() == userId && a.get("name").getAsString().equals(name)) {
                return a.get("id").getAsInt();
            }
        }
        return -1;
    }

    private static int indexOfStart(java.util.List<String> rows, String start) {
        for (int i = 0; i < rows.size(); i++) {
            // Prefix matching lets the caller ignore the rest of the row's text. Returns -1 if no
            // row starts with it.
            if (rows.get(i).startsWith(start)) {
                return i;
            }
        }
        return -1;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Dialogs in this app show their message in a view with id R.id.text; this reads that view
        // of the most recent dialog.
        return ((TextView) d.findViewById(R.id.text)).getText().toString();
    }
}
