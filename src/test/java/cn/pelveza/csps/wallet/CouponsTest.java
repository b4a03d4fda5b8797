/*
 * Drives the coupon screens under Robolectric. Each test creates users and coupons directly in
 * Flow.server's wallet, reaches CouponsActivity by tapping through MineActivity and the wallet
 * screen, then checks the rendered rows and the server's coupon records. The helpers share the
 * `id` field, which user() reads from MyApplication.user right after Flow.newUser. A recipient for
 * a gift must therefore be created before user() is called. rows() is called again after every tap
 * or load, because each call repopulates the list shadow before count() or isno() reads it.
 */
package cn.pelveza.csps.wallet;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
import cn.pelveza.csps.activity.CouponsActivity;
import cn.pelveza.csps.activity.ExampCouponsActivity;
import cn.pelveza.csps.activity.MineActivity;

import static cn.pelveza.csps.wallet.WalletTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons with their counts, and giving a coupon to another user. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    /**
     * Id of the coupon owner, set by user() and passed to grantCoupon by the tests.
     */
    private int id;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // Starts each test signed out; Flow.newUser sets MyApplication.user again, which user()
        // relies on.
        MyApplication.user = null;
    }

    private int user(String telephone) {
        Flow.newUser(telephone, 1);
        // Taken at once because a later Flow.newUser would replace MyApplication.user.
        id = MyApplication.user.getUser_id();
        return id;
    }

    /** 我的 → 我的钱包 → 优惠券. */
    private CouponsActivity coupons() {
        // Each Flow.next returns the activity started by the tap just before it, so the three
        // steps must run in this order.
        MineActivity mine = Flow.start(MineActivity.class, null);
        Flow.click(mine.findViewById(R.id.My_list_wallet));
        Activity wallet = Flow.next(mine);
        Flow.click(wallet.findViewById(R.id.layout_my_wallewi_coupons));
        return (CouponsActivity) Flow.next(wallet);
    }

    private static ListView rows(Activity a) {
        // The pull-to-refresh view wraps the real ListView, and populateItems lays out its rows so
        // getChildAt can reach them.
        ListView l = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
        shadowOf(l).populateItems();
        return l;
    }

    /** The coupon rows (the list's header and footer left out). */
    private static int count(ListView l) {
        // The adapter is cast to HeaderViewListAdapter because the list carries a header, and
        // counting the wrapped adapter gives only data rows.
        return ((android.widget.HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The first coupon row's 转赠 text. */
    private static String isno(ListView l) {
        // Child 0 is the list header, so child 1 is the first coupon row.
        return ((TextView) l.getChildAt(1).findViewById(R.id.tv_isno)).getText().toString();
    }

    private static List<String> tabs(Activity a) {
        return Flow.texts(a.findViewById(R.id.radioViewGroup));
    }

    @Test
    public void walletShowsCouponsByStateWithCounts() {
        user("13917005001");
        Flow.server.wallet.grantCoupon(id, 10);
        Flow.server.wallet.grantCoupon(id, 20);
        // Only the third coupon gets an overdue_time, so the tabs read 可使用 2 and 已过期 1.
        Flow.server.wallet.grantCoupon(id, 5).addProperty("overdue_time", "20200101000000");
        CouponsActivity a = coupons();

        assertEquals(java.util.Arrays.asList("可使用 2", "已过期 1", "已转赠"), tabs(a));
        assertEquals(2, count(rows(a)));
        assertEquals("转赠", isno(rows(a)));
        // Tabs sit at even child indices, so child 2 is the second tab, 已过期, which shows the
        // single expired coupon.
        Flow.click(((android.view.ViewGroup) a.findViewById(R.id.radioViewGroup)).getChildAt(2));
        assertEquals(1, count(rows(a)));
        assertTrue(Flow.texts(rows(a).getChildAt(1)).containsAll(java.util.Arrays.asList("￥5.0", "已过期")));
        // An expired row shows no 转赠 action, so its tv_isno text is empty.
        assertEquals("", isno(rows(a)));
        // After the expired tab has loaded, the last granted coupon, the expired one, is expected
        // to have status 3.
        assertEquals(3, Flow.server.wallet.coupons.get(Flow.server.wallet.coupons.size() - 1).get("status").getAsInt());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfTheSameCoupons() {
        user("13917005002");
        // Twelve coupons are two more than the first page of 10, so reaching them needs a second
        // load.
        for (int k = 1; k <= 12; k++) {
            Flow.server.wallet.grantCoupon(id, 10 + k);
        }
        CouponsActivity a = coupons();
        ListView l = rows(a);
        assertEquals(10, count(l));
        AbsListView.OnScrollListener scroll = shadowOf(l).getOnScrollListener();
        // First visible 7 plus 5 visible equals the total of 12, which puts the last row on
        // screen. The idle scroll state then asks for the next page, and Flow.idle lets it arrive,
        // giving 12 rows.
        scroll.onScroll(l, 7, 5, 12);
        scroll.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Flow.idle();

        assertEquals(12, count(rows(a)));
    }

    /** 转赠 on the first coupon's row. */
    private static ExampCouponsActivity give(CouponsActivity list) {
        Flow.click(rows(list).getChildAt(1).findViewById(R.id.tv_isno));
        return (ExampCouponsActivity) Flow.next(list);
    }

    @Test
    public void givesCouponToAnotherUser() {
        // The recipient is made first, because user() replaces MyApplication.user; friend keeps
        // the recipient's id.
        Flow.newUser("13917005103", 2);
        int friend = MyApplication.user.getUser_id();
        user("13917005003");
        JsonObject coupon = Flow.server.wallet.grantCoupon(id, 15);
        CouponsActivity list = coupons();
        ExampCouponsActivity a = give(list);
        assertEquals("15.0   元", ((TextView) a.findViewById(R.id.tv_exampcoup)).getText().toString());
        ((EditText) a.findViewById(R.id.edit_couponse_telephone)).setText("13917005103");
        // Idling lets the lookup started by the phone text finish; a toast beginning 可转赠给 means
        // the number was found.
        Flow.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("可转赠给"));
        Flow.click(a.findViewById(R.id.btn_examcoupson_submit));

        assertEquals("赠送成功", dialogText());
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_positive_btn));
        // The gift screen's result is handed back to the list by hand, which makes the list reload
        // and show no usable coupons.
        shadowOf(list).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        Flow.idle();
        assertEquals(0, count(rows(list)));
        // The given coupon is expected to end at status 4, and a new record with the same face
        // value of 15 is appended for the friend.
        assertEquals(4, coupon.get("status").getAsInt());
        JsonObject got = Flow.server.wallet.coupons.get(Flow.server.wallet.coupons.size() - 1);
        assertEquals(friend, got.get("user_id").getAsInt());
        assertEquals(15, got.get("face_money").getAsDouble(), 0.001);
    }

    @Test
    public void giftWithoutPhoneOrToUnknownPhoneFails() {
        user("13917005004");
        JsonObject coupon = Flow.server.wallet.grantCoupon(id, 15);
        ExampCouponsActivity a = give(coupons());
        Flow.click(a.findViewById(R.id.btn_examcoupson_submit));
        // With the phone field empty, submitting ends in the 电话号码不能为空 dialog.
        assertEquals("电话号码不能为空", dialogText());

        ((EditText) a.findViewById(R.id.edit_couponse_telephone)).setText("13917005999");
        Flow.idle();
        Flow.click(a.findViewById(R.id.btn_examcoupson_submit));
        assertEquals("赠送失败", dialogText());
        // After both failures the coupon is expected at status 1, not the 4 that a completed gift
        // sets.
        assertEquals(1, coupon.get("status").getAsInt());
    }

    @Test
    public void giftToUnknownPhoneAfterLookingUpAnotherFails() {
        Flow.newUser("13917005105", 2);
        int friend = MyApplication.user.getUser_id();
        user("13917005005");
        JsonObject coupon = Flow.server.wallet.grantCoupon(id, 15);
        ExampCouponsActivity a = give(coupons());
        EditText phone = a.findViewById(R.id.edit_couponse_telephone);
        phone.setText("13917005105");
        Flow.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("可转赠给"));
        // A found number replaced by an unknown one must not reuse the first lookup: the gift
        // fails and no coupon record is made for friend.
        phone.setText("13917005998");
        Flow.idle();
        Flow.click(a.findViewById(R.id.btn_examcoupson_submit));

        assertEquals("赠送失败", dialogText());
        assertEquals(1, coupon.get("status").getAsInt());
        assertEquals(0, Flow.server.wallet.coupons.stream().filter(c -> c.get("user_id").getAsInt() == friend).count());
    }
}
