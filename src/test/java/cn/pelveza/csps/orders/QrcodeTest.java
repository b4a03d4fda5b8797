package cn.pelveza.csps.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.OrderReceiveActivity;
import cn.pelveza.csps.activity.QrcodeActivity;
import cn.pelveza.csps.activity.TransferpaymenActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collecting a pay-on-delivery order by QR code (QrcodeActivity), also from TransferpaymenActivity. */
@RunWith(RobolectricTestRunner.class)
public class QrcodeTest {

    private User shipper, driver;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setZhongzhuaner(Flow.server.accounts.dicts.config.get("02001"));
    }

    @Test
    public void theCodeShowsTheAmountAndAnUnpaidCheckAsksToWait() {
        JsonObject o = received("1391600900");
        Intent i = new Intent().putExtra("order_id", o.get("order_id").getAsInt()).putExtra("order_no", o.get("order_no").getAsString())
                .putExtra("Initial_price", "300.0").putExtra("Collection_on_delivery", 0.0).putExtra("state", "5")
                .putExtra("mark", 1).putExtra("unloading_fee", 20.0);
        QrcodeActivity qr = Flow.start(QrcodeActivity.class, i);

        assertEquals("￥ 320.0", ((TextView) qr.findViewById(R.id.tv_qrcode_money)).getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr_image)).getDrawable());
        assertTrue(Flow.server.log.get(Flow.server.log.size() - 1).startsWith("POST /fund/wallet/payByQRCode"));
        Flow.click(qr.findViewById(R.id.btn_qrcodeyanzheng));

        assertEquals("银行处理中请等待", ShadowToast.getTextOfLatestToast());
        assertFalse(qr.isFinishing());
    }

    @Test
    public void fromTheTransferScreenAPaidOrderOpensMyCarriedOrders() {
        JsonObject o = received("1391600910");
        Intent i = new Intent().putExtra("order_id", o.get("order_id").getAsInt()).putExtra("order_no", o.get("order_no").getAsString())
                .putExtra("money", "300.0").putExtra("state", "5");
        TransferpaymenActivity transfer = Flow.start(TransferpaymenActivity.class, i);
        Flow.click(transfer.findViewById(R.id.cb_qrcode));
        Flow.click(transfer.findViewById(R.id.btn_tranpayment));
        assertEquals("请选择选一种支付方式", ShadowToast.getTextOfLatestToast());
        Flow.click(transfer.findViewById(R.id.cb_qrcode));
        Flow.click(transfer.findViewById(R.id.btn_tranpayment));
        QrcodeActivity qr = (QrcodeActivity) Flow.next(transfer);
        assertEquals("￥ 300.0", ((TextView) qr.findViewById(R.id.tv_qrcode_money)).getText().toString());

        Flow.server.accounts.userById(shipper.getUser_id()).addProperty("pay_password", "123456");
        Flow.server.wallet.credit(shipper.getUser_id(), 300);
        MyApplication.user = shipper;
        HttpUtil.GetJson(CommonUtil.IP + "/biz/order/pay", "post", "{\"order_id\":" + o.get("order_id") + ",\"amount\":300,\"pay_password\":\"123456\"}");
        MyApplication.user = driver;
        Flow.click(qr.findViewById(R.id.btn_qrcodeyanzheng));

        assertEquals("扫码付款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        Intent next = shadowOf(qr).getNextStartedActivity();
        assertEquals(OrderReceiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("statut", -1));
        assertEquals(6, Flow.server.orders.findOrder(o.get("order_id").getAsString()).get("status").getAsInt());
    }

    @Test
    public void anOrderAlreadyPaidShowsPaidInsteadOfACode() {
        JsonObject o = received("1391600920");
        Flow.server.accounts.userById(shipper.getUser_id()).addProperty("pay_password", "123456");
        Flow.server.wallet.credit(shipper.getUser_id(), 300);
        MyApplication.user = shipper;
        HttpUtil.GetJson(CommonUtil.IP + "/biz/order/pay", "post", "{\"order_id\":" + o.get("order_id") + ",\"amount\":300,\"pay_password\":\"123456\"}");
        MyApplication.user = driver;
        Intent i = new Intent().putExtra("order_id", o.get("order_id").getAsInt()).putExtra("order_no", o.get("order_no").getAsString())
                .putExtra("Initial_price", "300.0").putExtra("state", "5").putExtra("mark", 1);
        QrcodeActivity qr = Flow.start(QrcodeActivity.class, i);

        assertEquals(View.VISIBLE, qr.findViewById(R.id.tv_qrcode_paied).getVisibility());
        assertEquals(View.GONE, qr.findViewById(R.id.iv_qr_image).getVisibility());
        assertEquals(View.GONE, qr.findViewById(R.id.btn_qrcodeyanzheng).getVisibility());
    }

    /** A 到付 order the driver delivered and confirmed as received (waiting for payment, driver signed in). */
    private JsonObject received(String tel) {
        driver = Flow.newUser(tel + "2", 2);
        shipper = Flow.newUser(tel + "1", 1);
        JsonObject o = new JsonObject();
        o.addProperty("name", "钢材");
        o.addProperty("count", 1);
        o.addProperty("from_area_id", 360102);
        o.addProperty("to_area_id", 110101);
        o.addProperty("pay_type", 7);
        o.addProperty("price", 300);
        o.addProperty("carriage_user_id", driver.getUser_id());
        JsonObject r = JsonParser.parseString(HttpUtil.GetJson(CommonUtil.IP + "/biz/order/release", "post", o.toString())).getAsJsonObject();
        MyApplication.user = driver;
        for (String step : new String[]{"accept", "send", "sign", "receive"}) {
            assertFalse(HttpUtil.GetJson(CommonUtil.IP + "/biz/order/" + step + "?order_id=" + r.get("order_id").getAsString(), "get", "").startsWith("{"));
        }
        return r;
    }
}
