/*
 * Exercises the profile editing screens reached from MineInformActivity, where the user type picks
 * the screen: type 1 opens the personal one, 11 the company one and 2 the driver one. Each test
 * creates a user, opens its profile through profile(), edits fields through popups and edit
 * dialogs, saves, and reads the server's record to see what was stored. answer drives the edit
 * dialogs and pick drives the area popup. The picture test plays both the gallery and the crop app
 * by feeding the activity results in itself.
 */
package cn.pelveza.csps.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.MineInformActivity;
import cn.pelveza.csps.activity.PerfectInformatishanhuActivity;
import cn.pelveza.csps.activity.PerfectInformationgerenActivity;
import cn.pelveza.csps.activity.PerfectInformationgerensijiActivity;
import cn.pelveza.csps.entity.Area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screens (one a user type), opened from the info hub. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // Reset because MyApplication.user is static and shared across tests.
        MyApplication.user = null;
    }

    private static Activity profile() {
        // The hub's data row starts the profile screen; which class that is depends on the current
        // user's type.
        MineInformActivity hub = Flow.start(MineInformActivity.class, null);
        Flow.click(hub.findViewById(R.id.mine_inform_data));
        return Flow.next(hub);
    }

    @Test
    public void personalProfileTakesANewPictureAndName() throws Exception {
        // The server record is kept so the saved fields can be checked at the end.
        JsonObject u = Flow.server.accounts.userById(Flow.newUser("13914008031", 1).getUser_id());
        Activity p = profile();
        assertTrue(p instanceof PerfectInformationgerenActivity);

        Flow.click(p.findViewById(R.id.perInform_geren_head));
        // Tapping the head picture opens a popup, and its album button starts a picker for result.
        Flow.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_camera_pop_album));
        ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        File photo = new File(p.getCacheDir(), "me.jpg");
        // An 800x800 JPEG is written to the cache dir and returned as the picker's file Uri.
        ImageIO.write(new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the crop app writes its 480x480 picture where the screen asked
        ShadowActivity.IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
        // The screen must pass the picked file on to the crop request unchanged.
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        // The crop result carries no data, so the screen has to read the picture from the output
        // file it named.
        shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Flow.idle();

        Flow.click(p.findViewById(R.id.perInform_geren_identy));
        answer("王小明");
        Flow.click(p.findViewById(R.id.perInform_geren_conmit));

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
        assertEquals("王小明", u.get("name").getAsString());
        String head = u.get("header_url").getAsString();
        // header_url must end in a file name the fake server received: for example, a URL ending
        // in /x.jpg needs the key x.jpg.
        assertTrue(Flow.server.accounts.news.files.containsKey(head.substring(head.lastIndexOf('/') + 1)));
    }

    @Test
    public void aNameWithQuotesIsReadBackIntoTheCachedProfile() {
        Flow.newUser("13914008034", 1);
        Activity p = profile();

        Flow.click(p.findViewById(R.id.perInform_geren_identy));
        // Quotes in the name check that the saved value, as read back into MyApplication.user,
        // keeps them exactly.
        answer("王\"小明\"");
        Flow.click(p.findViewById(R.id.perInform_geren_conmit));

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王\"小明\"", MyApplication.user.getUserMsg().getName());
    }

    @Test
    public void companyProfileTakesItsAreaFromTheAreaLists() {
        JsonObject u = Flow.server.accounts.userById(Flow.newUser("13914008032", 11).getUser_id());
        Activity p = profile();
        assertTrue(p instanceof PerfectInformatishanhuActivity);

        Flow.click(p.findViewById(R.id.perInform_shanghu_identy));
        answer("南昌快运商行");
        Flow.click(p.findViewById(R.id.perInform_shanghu_linkphone));
        answer("079188886666");
        Flow.click(p.findViewById(R.id.perInform_shanghu_li_adress));
        // The popup's three lists are picked in order (province, city, district), since each list
        // is searched by name after the previous pick.
        PopupWindow areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick(areas, R.id.lv_pro, "江西省");
        pick(areas, R.id.lv_city, "南昌市");
        pick(areas, R.id.lv_subarea, "西湖区");
        Flow.click(areas.getContentView().findViewById(R.id.pickcityconfirm));
        Flow.click(p.findViewById(R.id.perInform_shanghu_conmit));

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("南昌快运商行", u.get("company_name").getAsString());
        assertEquals("079188886666", u.get("hot_phone").getAsString());
        // Both the district's id and its name are stored; 360103 is the id the server lists for
        // 西湖区.
        assertEquals("360103", u.get("area_id").getAsString());
        assertEquals("西湖区", u.get("area_name").getAsString());
    }

    @Test
    public void driverProfileShowsHisCentreAndKeepsIt() {
        // The name and centre are put on the server record before signing in, so the profile
        // screen loads them from there.
        JsonObject u = Flow.server.accounts.addUser("13914008033", "abc123", 2);
        u.addProperty("name", "李师傅");
        u.addProperty("distribution_center", "南昌配送中心");
        Flow.signIn("13914008033", "abc123");
        Activity p = profile();
        assertTrue(p instanceof PerfectInformationgerensijiActivity);

        assertEquals("李师傅", ((TextView) p.findViewById(R.id.perInform_siji_identy)).getText().toString());
        assertEquals("南昌配送中心", ((TextView) p.findViewById(R.id.perInform_siji_centre_name)).getText().toString());
        Flow.click(p.findViewById(R.id.perInform_siji_centre));
        // The centre row only shows a toast saying it cannot be changed.
        assertEquals("不能修改", ShadowToast.getTextOfLatestToast());
        Flow.click(p.findViewById(R.id.perInform_siji_conmit));

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving leaves the centre as it was.
        assertEquals("南昌配送中心", u.get("distribution_center").getAsString());
    }

    /** Types into the edit dialog just opened and confirms it. */
    private static void answer(String text) {
        // The dialog's custom view must be an EditText; the positive button confirms the typed
        // text.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        Flow.click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Taps the row of this list in the area popup that shows this name. */
    private static void pick(PopupWindow popup, int list, String name) {
        ListView lv = popup.getContentView().findViewById(list);
        // Searches the adapter for the Area with this name; performItemClick passes the index as
        // both position and id, with no row view.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name.equals(((Area) lv.getAdapter().getItem(i)).getName())) {
                lv.performItemClick(null, i, i);
                // Flow.idle runs after the click so that the next pick sees the effect of this
                // one.
                Flow.idle();
                return;
            }
        }
        // An empty list or a name that is not listed fails the test, with the name in the message.
        throw new AssertionError(name + " not listed");
    }
}
