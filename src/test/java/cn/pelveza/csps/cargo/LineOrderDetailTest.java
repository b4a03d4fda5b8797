/*
 * Opens the line order detail screen, once from the shipper's list and once directly by order id.
 * It checks the screen's texts, its links to the bargain list and to a phone call, and adding a
 * photo. In the photo case, a file is handed back as a faked gallery result; the screen then
 * compresses it and uploads it to Flow's test server. The test then checks the URL stored on the
 * order and the uploaded bytes. Users, line and order are set up with LinePublishedTest's static
 * helpers.
 */
package cn.pelveza.csps.cargo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CargoDetailActivity;
import cn.pelveza.csps.activity.CargoPublishActivity;
import cn.pelveza.csps.activity.OrderDetaBargainActivity;
import cn.pelveza.csps.common.SharePreferenceUtil;

import static cn.pelveza.csps.cargo.LinePublishedTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 专线订单详情 (CargoDetailActivity): texts, bargains, calls and photos of one line order. */
@RunWith(RobolectricTestRunner.class)
public class LineOrderDetailTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // Cleared so order() signs the shipper in afresh instead of reusing a user from an earlier
        // test.
        MyApplication.user = null;
        // as the start leaves it from config 03026
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setOrderImageMax(3);
    }

    /** A small picture in the app's cache, as a gallery would hand it over. */
    static File picture(String name) throws Exception {
        // Written to the app's own cache directory so the screen can read it through a file URI.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument has no effect. try-with-resources closes
            // the stream before the file is returned, so the file holds a complete image.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void detailFromTheListShowsTheOrderAndItsBargain() {
        JsonObject line = company("13915000021");
        JsonObject o = order("13915000121", line, 1, "电脑配件");
        // order() left the shipper signed in, and that shipper makes the bargain, so the detail
        // screen has one to show.
        assertEquals("", api("/biz/bargain/initiate?final_price=350&order_no=" + o.get("order_no").getAsString(), "get", null));
        CargoPublishActivity l = Flow.start(CargoPublishActivity.class, null);
        // Position 1 rather than 0, because the list's header takes the first position of the
        // wrapped adapter.
        list(l, R.id.listview).performItemClick(null, 1, 0);
        Activity a = Flow.next(l);
        assertTrue(a instanceof CargoDetailActivity);

        View v = a.findViewById(android.R.id.content);
        assertEquals("电脑配件", text(v, R.id.detail_name));
        assertEquals("订单号：" + o.get("order_no").getAsString(), text(v, R.id.detail_vol));
        assertEquals("货物运费：400元", text(v, R.id.detail_huowu_price));
        // Built from the line's area ids 360102 and 440100 set in company().
        assertEquals("南昌市东湖区--广州市", text(v, R.id.detail_remark));
        assertEquals(View.VISIBLE, v.findViewById(R.id.transction_order_bagaine).getVisibility());
        Flow.click(v.findViewById(R.id.transction_order_bagaine));
        Intent bargains = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetaBargainActivity.class.getName(), bargains.getComponent().getClassName());
        assertEquals(o.get("order_no").getAsString(), bargains.getStringExtra("order_id"));

        // The phone row calls the receiver's number carried by the order, and only after the
        // confirm dialog.
        Flow.click(v.findViewById(R.id.detail_tonamePhone));
        tapDialog(R.id.pop_negative_btn);
        assertEquals("tel:13800002222", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void photoFromTheAlbumIsCompressedUploadedAndAddedToTheOrder() throws Exception {
        JsonObject line = company("13915000022");
        JsonObject o = order("13915000122", line, 2, "水泥");
        take("13915000022", o);
        // The shipper, not the company, opens the taken order here.
        as("13915000122");
        Intent open = new Intent().putExtra("cargo_id", o.get("order_id").getAsInt());
        CargoDetailActivity a = Flow.start(CargoDetailActivity.class, open);
        RecyclerView photos = a.findViewById(R.id.recycler_view);
        // One item before any photo is added; tapping it offers the album.
        assertEquals(1, photos.getAdapter().getItemCount());
        Flow.click(photos.findViewHolderForAdapterPosition(0).itemView);
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.view_album));
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked picture comes back as a file URI, as a gallery would return it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("goods.png"))));
        // Compression and upload run after the result arrives, so time is let pass before
        // checking.
        Flow.idleFor(500);

        assertEquals(1, o.getAsJsonArray("images_list").size());
        String url = o.getAsJsonArray("images_list").get(0).getAsString();
        assertTrue(url.startsWith(Flow.server.url() + "/upload/files/"));
        // The stored file is keyed by the last path segment of the URL and must not be empty.
        assertTrue(Flow.server.accounts.news.files.get(url.substring(url.lastIndexOf('/') + 1)).length > 0);
        assertEquals(2, photos.getAdapter().getItemCount());
    }
}
