/*
 * Drives the mine tab's info hub and the certification screen as a signed-in user, feeding real
 * JPEG files back through the album and camera results. Each test makes a fresh user on the shared
 * server, then reads that user's server record, a JsonObject the test reads again after acting, to
 * see what a submit changed. The photo test checks the uploaded bytes kept on the server, not just
 * the URLs.
 */
package cn.pelveza.csps.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.MineActivity;
import cn.pelveza.csps.activity.MineAuthActivity;
import cn.pelveza.csps.activity.MineInformActivity;
import cn.pelveza.csps.activity.PerfectInformationActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The info hub of the mine tab and the certification with photos. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // Every test signs in its own user through Flow, so the static user is cleared first.
        MyApplication.user = null;
    }

    @Test
    public void infoHubShowsTheRowsOfTheUserTypeAndOpensThem() {
        // A user of type 12 is expected to see both rows checked below; which rows show depends on
        // the user type.
        Flow.newUser("13914008021", 12);
        MineActivity mine = Flow.start(MineActivity.class, null);
        Flow.click(mine.findViewById(R.id.mine_re_picture));
        // Flow.next starts whatever MineActivity asked for last, here the hub opened by the
        // picture row.
        Activity hub = Flow.next(mine);

        assertTrue(hub instanceof MineInformActivity);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.My_My_car_source).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.My_zhuanxian_care).getVisibility());
        Flow.click(hub.findViewById(R.id.mine_inform_ac));
        assertTrue(Flow.next(hub) instanceof MineAuthActivity);
        Flow.click(hub.findViewById(R.id.mine_inform_data));
        assertTrue(Flow.next(hub) instanceof PerfectInformationActivity);
    }

    @Test
    public void photosFromAlbumAndCameraAreUploadedAndSubmitted() throws Exception {
        // userById returns the server's record of the new user; it is read again after the submit
        // for its status and photo URLs.
        JsonObject u = Flow.server.accounts.userById(Flow.newUser("13914008022", 1).getUser_id());
        MineActivity mine = Flow.start(MineActivity.class, null);
        Flow.click(mine.findViewById(R.id.img_mine_immediately_rz));
        MineAuthActivity auth = (MineAuthActivity) Flow.next(mine);

        // ID card front from the album
        Flow.click(auth.findViewById(R.id.mine_auth_one_btn));
        // Chooses the album in the popup that the upload button opens; the app then starts an
        // ACTION_PICK for a result.
        Flow.click(popup(R.id.btn_camera_pop_album));
        ShadowActivity.IntentForResult pick = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 1600×1000 JPEG in the cache directory serves as the picked photo, and its file Uri
        // comes back as the result data.
        File front = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "front.jpg"), 1600, 1000);
        shadowOf(auth).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(front)));
        Flow.idle();

        // ID card back from the camera, written where the app asked
        Flow.click(auth.findViewById(R.id.mine_auth_two_btn));
        Flow.click(popup(R.id.btn_camera_pop_camera));
        ShadowActivity.IntentForResult shot = shadowOf(auth).getNextStartedActivityForResult();
        // The camera intent carries the Uri the app wants the photo written to. The result below
        // has no data, so the photo must already be at that Uri when the result arrives. A Uri
        // path of /external/x.jpg, for example, becomes x.jpg under the external storage root.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // (file_paths.xml: "external" is the external storage root)
        jpeg(new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length())), 640, 400);
        shadowOf(auth).receiveResult(shot.intent, Activity.RESULT_OK, null);
        Flow.idle();

        // Submits both photos; the success toast, the return to the hub and the new status are
        // checked below.
        Flow.click(auth.findViewById(R.id.btn_sure_next));

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Flow.next(auth) instanceof MineInformActivity);
        assertEquals(2, u.get("status").getAsInt());
        for (String k : new String[]{"id_card_url", "id_card_negative_url"}) {
            String url = u.get(k).getAsString();
            // The stored file is looked up by the last path segment of its URL, e.g.
            // .../upload/files/licence-8025.png gives licence-8025.png.
            byte[] stored = Flow.server.accounts.news.files.get(url.substring(url.lastIndexOf('/') + 1));
            // 0xFF 0xD8 is the start-of-image marker that every JPEG begins with, so the stored
            // bytes are a JPEG.
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{stored[0], stored[1]});
        }
    }

    @Test
    public void submitNeedsEveryPhotoOfTheUserType() {
        JsonObject u = Flow.server.accounts.userById(Flow.newUser("13914008023", 1).getUser_id());
        // Starts the certification screen directly, with no photo chosen.
        MineAuthActivity auth = Flow.start(MineAuthActivity.class, null);
        Flow.click(auth.findViewById(R.id.btn_sure_next));

        assertEquals("请上传两张图片", ShadowToast.getTextOfLatestToast());
        // A refused submit leaves the server record's status at 1.
        assertEquals(1, u.get("status").getAsInt());
    }

    @Test
    public void underReviewIsNotCertifiedAgain() {
        JsonObject u = Flow.server.accounts.userById(Flow.newUser("13914008024", 2).getUser_id());
        u.addProperty("status", 2);
        // The status is set both on the server and in the app's copy of the signed-in user's
        // details, so the two agree.
        MyApplication.user.getUserMsg().setStatus(2);
        MineInformActivity hub = Flow.start(MineInformActivity.class, null);
        Flow.click(hub.findViewById(R.id.mine_inform_ac));

        assertEquals("审核中，请耐心等待....", ShadowToast.getTextOfLatestToast());
        // No screen was started: while the review is pending, the certification page stays closed.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void rejectedCertificationIsResubmittedWithThePhotosOnRecord() {
        JsonObject u = Flow.server.accounts.userById(Flow.newUser("13914008025", 11).getUser_id());
        // Status 4 with a licence URL on record is the rejected request that the app resends.
        u.addProperty("status", 4);
        // the licence photo sent with the rejected request
        Flow.server.accounts.news.files.put("licence-8025.png", Flow.server.accounts.news.files.get("ad-1.png"));
        u.addProperty("biz_license_url", Flow.server.url() + "/upload/files/licence-8025.png");
        // Signs in again so the app's copy of the user details, fetched at sign-in, carries status
        // 4 and the licence URL set above.
        Flow.signIn("13914008025", "abc123");
        MineAuthActivity auth = Flow.start(MineAuthActivity.class, null);
        Flow.click(auth.findViewById(R.id.btn_sure_next));

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, u.get("status").getAsInt());
        // The resubmit keeps the licence URL already on record, since no new photo was chosen.
        assertEquals(Flow.server.url() + "/upload/files/licence-8025.png", u.get("biz_license_url").getAsString());
    }

    private static View popup(int id) {
        // The upload choices live in a PopupWindow, so they are found through the latest popup
        // that Robolectric recorded rather than through the activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** A real JPEG photo of this size. */
    private static File jpeg(File f, int w, int h) throws Exception {
        // A new TYPE_INT_RGB image is all black; ImageIO's jpg writer turns it into a real JPEG
        // file of that size.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }
}
