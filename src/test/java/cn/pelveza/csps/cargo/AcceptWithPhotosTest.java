/*
 * Robolectric tests of taking an order with loading photos in CargoAcceptTUActivity. orderFor
 * creates a driver and a shipper, releases an inter-city order that names the driver through the
 * statically imported api helper, and switches back to the driver with as. Photos reach the screen
 * as activity results fed by receiveResult, either a camera bitmap or an album file URI, before
 * the submit view is clicked. Assertions read the order's JsonObject held by Flow.server.
 */
package cn.pelveza.csps.cargo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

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
import cn.pelveza.csps.activity.CargoAcceptTUActivity;
import cn.pelveza.csps.service.LocationServer;

import static cn.pelveza.csps.cargo.LineOrderDetailTest.*;
import static cn.pelveza.csps.cargo.LinePublishedTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 接单 with loading photos (CargoAcceptTUActivity), for an inter-city order that names this driver. */
@RunWith(RobolectricTestRunner.class)
public class AcceptWithPhotosTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    /** A driver, and an inter-city order released for him by a shipper; the driver is left signed in. */
    private JsonObject orderFor(String driverTel, String shipperTel) {
        int driver = Flow.newUser(driverTel, 2).getUser_id();
        Flow.newUser(shipperTel, 1);
        // carriage_type 1 together with carriage_user_id releases the order to one named carrier.
        JsonObject c = JsonParser.parseString("{name:家电,from_area_id:360102,to_area_id:440100,carriage_type:1,freight:600}").getAsJsonObject();
        c.addProperty("carriage_user_id", driver);
        assertTrue(api("/biz/order/release", "post", c).contains("order_id"));
        // newUser left the shipper signed in last, so the driver is signed in again here.
        as(driverTel);
        return Flow.server.orders.orders.get(0);
    }

    private CargoAcceptTUActivity open(JsonObject o) {
        return Flow.start(CargoAcceptTUActivity.class, new Intent().putExtra("order_id", o.get("order_id").getAsInt()));
    }

    @Test
    public void orderIsTakenWithACameraPhotoAndAnAlbumPhoto() throws Exception {
        JsonObject o = orderFor("13915000031", "13915000131");
        CargoAcceptTUActivity a = open(o);
        Flow.click(a.findViewById(R.id.ll_cargoaccepttu_oneimage));
        // photo_take in the statically imported popup starts the camera, as the next line asserts.
        Flow.click(popup().getContentView().findViewById(R.id.photo_take));
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's answer is a 60 × 40 bitmap in the "data" extra.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)));
        // The clock is advanced 300 ms before the next tap.
        Flow.idleFor(300);
        Flow.click(a.findViewById(R.id.ll_cargoaccepttu_twoimage));
        Flow.click(popup().getContentView().findViewById(R.id.photo_sel));
        Intent album = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The album's answer is a file URI made by the shared picture helper.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("load.png"))));
        Flow.idleFor(300);
        Flow.click(a.findViewById(R.id.ll_cargoaccepttu_comit_img));

        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // Accepting starts LocationServer with a time_one extra of 30.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationServer.class.getName(), service.getComponent().getClassName());
        assertEquals(30, service.getIntExtra("time_one", 0));
        assertEquals(1, o.get("status").getAsInt());
        // Both photos are stored on the order as start_images.
        assertEquals(2, o.getAsJsonArray("start_images").size());
    }

    @Test
    public void withoutAPhotoNothingIsSent() {
        JsonObject o = orderFor("13915000032", "13915000132");
        CargoAcceptTUActivity a = open(o);
        Flow.click(a.findViewById(R.id.ll_cargoaccepttu_comit_img));

        assertEquals("至少上传一张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(9, o.get("status").getAsInt());
    }

    @Test
    public void anOrderTakenMeanwhileShowsTheServersMessage() throws Exception {
        JsonObject o = orderFor("13915000033", "13915000133");
        CargoAcceptTUActivity a = open(o);
        Flow.click(a.findViewById(R.id.ll_cargoaccepttu_oneimage));
        Flow.click(popup().getContentView().findViewById(R.id.photo_sel));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("load3.png"))));
        Flow.idleFor(300);
        // Between picking the photo and submitting, the shipper cancels the order. The empty body
        // is the success answer.
        as("13915000133");
        assertEquals("", api("/biz/order/cancel?cancel_reason=x&order_id=" + o.get("order_id"), "get", null));
        as("13915000033");
        Flow.click(a.findViewById(R.id.ll_cargoaccepttu_comit_img));

        // The server's refusal is shown in a dialog, and the screen stays open so the driver sees
        // it.
        assertEquals("该订单已被承接或已撤销", LinePublishedTest.dialogText());
        assertTrue(!a.isFinishing());
    }
}
