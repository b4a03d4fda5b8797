package cn.pelveza.csps.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.SingimageActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Receipt images after signing (SingimageActivity): pick from the album, upload, save on the order. */
@RunWith(RobolectricTestRunner.class)
public class SingimageTest {

    private User shipper, driver;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    @Test
    public void albumPicturesAreUploadedAndSavedAsTheReceipt() throws Exception {
        JsonObject o = signed("1391600800");
        SingimageActivity receipt = open(o);

        pickFromAlbum(receipt, R.id.ll_Singimage_oneimage);
        pickFromAlbum(receipt, R.id.ll_Singimage_twoimage);
        Flow.click(receipt.findViewById(R.id.ll_Singimage_comit_img));

        assertEquals("保存信息成功", ShadowToast.getTextOfLatestToast());
        assertTrue(receipt.isFinishing());
        JsonObject stored = Flow.server.orders.findOrder(o.get("order_id").getAsString());
        assertTrue(stored.get("sign_img_1").getAsString().startsWith(Flow.server.url() + "/upload/files/"));
        assertTrue(stored.get("sign_img_2").getAsString().startsWith(Flow.server.url() + "/upload/files/"));
        assertEquals("", stored.get("sign_img_3").getAsString());
    }

    @Test
    public void theFirstPictureIsRequired() throws Exception {
        JsonObject o = signed("1391600810");
        SingimageActivity receipt = open(o);

        pickFromAlbum(receipt, R.id.ll_Singimage_twoimage);
        Flow.click(receipt.findViewById(R.id.ll_Singimage_comit_img));

        assertEquals("第一张图片不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(receipt.isFinishing());
        assertEquals("", Flow.server.orders.findOrder(o.get("order_id").getAsString()).get("sign_img_2").getAsString());
    }

    @Test
    public void aRefusedSaveIsReportedAndTheScreenStays() throws Exception {
        JsonObject o = signed("1391600820");
        MyApplication.user = Flow.newUser("13916008203", 2);
        SingimageActivity receipt = open(o);

        pickFromAlbum(receipt, R.id.ll_Singimage_oneimage);
        Flow.click(receipt.findViewById(R.id.ll_Singimage_comit_img));

        assertEquals("保存信息失败", ShadowToast.getTextOfLatestToast());
        assertFalse(receipt.isFinishing());
        assertEquals("", Flow.server.orders.findOrder(o.get("order_id").getAsString()).get("sign_img_1").getAsString());
    }

    // ---- helpers ----

    /** The screen as the sign dialog of my carried orders opens it. */
    private static SingimageActivity open(JsonObject o) {
        return Flow.start(SingimageActivity.class, new Intent().putExtra("orderid", o.get("order_id").getAsInt()));
    }

    /** Taps a slot, chooses the album and returns a JPEG the user picked there. */
    private static void pickFromAlbum(SingimageActivity a, int slot) throws Exception {
        Flow.click(a.findViewById(slot));
        Flow.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camera_pop_album));
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        File photo = new File(a.getCacheDir(), "receipt" + slot + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Flow.idle();
    }

    /** A driver's order that he has signed for (signed in as that driver). */
    private JsonObject signed(String tel) {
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
        for (String step : new String[]{"accept", "send", "sign"}) {
            assertFalse(HttpUtil.GetJson(CommonUtil.IP + "/biz/order/" + step + "?order_id=" + r.get("order_id").getAsString(), "get", "").startsWith("{"));
        }
        return r;
    }
}
