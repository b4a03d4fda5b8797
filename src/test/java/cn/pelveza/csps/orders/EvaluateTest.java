/*
 * Tests the two evaluation forms and the evaluations list. finished() pushes an order through the
 * server from release to receipt, so an evaluation is allowed. EvaluateNewActivity (stars plus
 * type checkboxes) is keyed by order_no, while EvaluateActivity (four ratings plus text) is keyed
 * by order_id. MyevaluatelistActivity shows received and given evaluations on separate tabs. The
 * users() helper must run first because finished() and the assertions read the shipper and driver
 * fields. Tests switch MyApplication.user to act as one side or the other.
 */
package cn.pelveza.csps.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.EvaluateActivity;
import cn.pelveza.csps.activity.EvaluateNewActivity;
import cn.pelveza.csps.activity.MineInformActivity;
import cn.pelveza.csps.activity.MyevaluatelistActivity;
import cn.pelveza.csps.entity.User;

import static cn.pelveza.csps.Flow.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Evaluations: the star form's checks (EvaluateNewActivity), the four-aspect form (EvaluateActivity) and my evaluations. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {

    /**
     * Filled by users() and read by finished() and the assertions; role 1 is the shipper and role
     * 2 the driver.
     */
    private User shipper, driver;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    private void users(String tel) {
        // The shipper is created second. Forms opened without switching users run as whoever
        // newUser left current.
        driver = Flow.newUser(tel + "2", 2);
        // The names are set on the server records so rows in the evaluations list can be matched
        // by name.
        Flow.server.accounts.userByTelephone(tel + "2").addProperty("name", "王师傅");
        shipper = Flow.newUser(tel + "1", 1);
        Flow.server.accounts.userByTelephone(tel + "1").addProperty("name", "张老板");
    }

    @Test
    public void starsAndAKindAreNeededBeforeSending() {
        // Each test uses its own prefix, so the generated phone numbers (prefix + "1" and prefix +
        // "2") never collide between tests.
        users("1391600700");
        JsonObject o = finished();
        EvaluateNewActivity form = Flow.start(EvaluateNewActivity.class, new Intent().putExtra("order_no", o.get("order_no").getAsString()));

        Flow.click(form.findViewById(R.id.btn_evaluate_submit));
        // With nothing filled in, the first check is the star rating.
        assertTrue(dialogTexts().contains("请评价星级"));
        ((RatingBar) form.findViewById(R.id.rating)).setRating(2);
        // Two stars are labelled 差 next to the bar.
        assertEquals("差", ((android.widget.TextView) form.findViewById(R.id.Corresponding_display)).getText().toString());
        Flow.click(form.findViewById(R.id.btn_evaluate_submit));
        // Stars alone are not enough: a type checkbox must also be chosen.
        assertTrue(dialogTexts().contains("请选择评价类型"));

        // No evaluation may be stored for this order after the refused submits.
        for (JsonObject e : Flow.server.orders.evaluations) {
            assertFalse(e.get("order_no").getAsString().equals(o.get("order_no").getAsString()));
        }
        assertFalse(form.isFinishing());
    }

    @Test
    public void ratingOnlyThePlatformLeavesTheDriversReceivedEvaluationsEmpty() {
        users("1391600730");
        JsonObject o = finished();
        EvaluateNewActivity form = Flow.start(EvaluateNewActivity.class, new Intent().putExtra("order_no", o.get("order_no").getAsString()));
        ((RatingBar) form.findViewById(R.id.rating)).setRating(5);
        // Only checkbox 3 is chosen, which is stored as evaluate_type "3".
        Flow.click(form.findViewById(R.id.cb3));
        Flow.click(form.findViewById(R.id.btn_evaluate_submit));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // get(0) assumes this evaluation is the only one in the server's list.
        assertEquals("3", Flow.server.orders.evaluations.get(0).get("evaluate_type").getAsString());

        MyApplication.user = driver;
        Activity mine = Flow.start(MineInformActivity.class, null);
        Flow.click(mine.findViewById(R.id.My_evaluate));
        // An evaluation of type 3 alone does not show up in the driver's received list.
        assertEquals(0, rows(Flow.next(mine)).size());
    }

    @Test
    public void fourAspectFormAsksForEachRatingThenSendsThem() {
        users("1391600710");
        JsonObject o = finished();
        MyApplication.user = driver;
        // This form takes order_id, unlike EvaluateNewActivity, which takes order_no.
        EvaluateActivity form = Flow.start(EvaluateActivity.class, new Intent().putExtra("order_id", o.get("order_id").getAsString()));

        ((RatingBar) form.findViewById(R.id.rating)).setRating(5);
        ((RatingBar) form.findViewById(R.id.rating2)).setRating(4);
        // Two of the four ratings are set, so the form stops at the third, transport timeliness.
        Flow.click(form.findViewById(R.id.btn_evaluate_submit));
        assertTrue(dialogTexts().contains("请评价运输时效等级"));
        ((RatingBar) form.findViewById(R.id.rating3)).setRating(3);
        ((RatingBar) form.findViewById(R.id.rating4)).setRating(2);
        ((EditText) form.findViewById(R.id.Evaluation_content)).setText("货主爽快");
        Flow.click(form.findViewById(R.id.btn_evaluate_submit));

        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // On success the form finishes with RESULT_OK so its caller can react.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject e = Flow.server.orders.evaluations.get(0);
        assertEquals(driver.getUser_id(), e.get("from_user_id").getAsInt());
        assertEquals(shipper.getUser_id(), e.get("to_user_id").getAsInt());
        // Concatenating the stored fields shows the mapping: rating → pack (5), rating2 → price
        // (4), rating3 → speed (3), rating4 → service (2).
        assertEquals("5432", "" + e.get("pack") + e.get("price") + e.get("speed") + e.get("service"));
        assertEquals("货主爽快", e.get("content").getAsString());
    }

    @Test
    public void myEvaluationsListWhatIGotAndWhatIGave() {
        users("1391600720");
        JsonObject o = finished();
        JsonObject e = new JsonObject();
        e.addProperty("order_no", o.get("order_no").getAsString());
        e.addProperty("evaluate_type", "1,2");
        e.addProperty("fraction", 4);
        e.addProperty("content", "准时送达");
        // The shipper's evaluation of the driver is sent straight to the endpoint rather than
        // through a form: two types, a score of 4 and a comment.
        call(shipper, "/biz/evaluate/edit", e);
        MyApplication.user = driver;
        Activity mine = Flow.start(MineInformActivity.class, null);
        Flow.click(mine.findViewById(R.id.My_evaluate));
        MyevaluatelistActivity list = (MyevaluatelistActivity) Flow.next(mine);

        assertEquals(1, rows(list).size());
        List<String> got = Flow.texts(rows(list).get(0));
        assertTrue(got.contains("张老板"));
        assertTrue(got.contains("准时送达"));
        // The score appears in the row next to its aspect label as "货物完整 4".
        assertTrue(got.contains("货物完整 4"));
        // Child 2 of the radio group is the "given" tab; the driver has given nothing, so the list
        // empties.
        Flow.click(((ViewGroup) list.findViewById(R.id.myevaluate_radioViewGroup)).getChildAt(2));
        assertEquals(0, rows(list).size());

        MyApplication.user = shipper;
        // Started directly as the shipper to check the given side of the same evaluation.
        MyevaluatelistActivity mineToo = Flow.start(MyevaluatelistActivity.class, null);
        Flow.click(((ViewGroup) mineToo.findViewById(R.id.myevaluate_radioViewGroup)).getChildAt(2));
        assertEquals(1, rows(mineToo).size());
        assertTrue(Flow.texts(rows(mineToo).get(0)).contains("王师傅"));
    }

    // ---- helpers ----

    /** A 现付 order the driver took, the shipper paid, the driver delivered and the shipper received. */
    private JsonObject finished() {
        // Gson's parser accepts this lenient JSON with unquoted names and single quotes.
        JsonObject o = JsonParser.parseString("{name:'钢材',count:1,from_area_id:360102,to_area_id:110101,pay_type:1,price:300}").getAsJsonObject();
        o.addProperty("carriage_user_id", driver.getUser_id());
        // The release response is returned at the end; tests read its order_id and order_no.
        JsonObject r = JsonParser.parseString(call(shipper, "/biz/order/release", o)).getAsJsonObject();
        String id = r.get("order_id").getAsString();
        call(driver, "/biz/order/accept?order_id=" + id, null);
        // The pay password and a 300 credit are set on the server so the pay call for the 300
        // price succeeds.
        Flow.server.accounts.userById(shipper.getUser_id()).addProperty("pay_password", "123456");
        Flow.server.wallet.credit(shipper.getUser_id(), 300);
        call(shipper, "/biz/order/pay", JsonParser.parseString("{order_id:" + id + ",amount:300,pay_password:'123456'}").getAsJsonObject());
        // Send, sign and receive follow payment in that order, each made by the party the endpoint
        // expects; after receive the order counts as finished.
        call(driver, "/biz/order/send?order_id=" + id + "&car_id=0", null);
        call(driver, "/biz/order/sign?order_id=" + id, null);
        call(shipper, "/biz/order/receive?order_id=" + id, null);
        return r;
    }

    private static List<View> rows(Activity a) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.myevaluate_listview)).getRefreshableView();
        List<View> out = new ArrayList<>();
        // Collects views only for data positions between the header and footer views, each built
        // fresh with a null convertView.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            out.add(lv.getAdapter().getView(i, null, lv));
        }
        return out;
    }

    private static List<String> dialogTexts() {
        // Gathers every text in the latest dialog's window, so a message can be found wherever the
        // layout puts it.
        return Flow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
