/*
 * Robolectric tests cover delivery addresses: the list screen reached from the mall, the editor,
 * and the editor's area popup with province, city and district lists. Tests check what the screens
 * show and also the address JSON kept in Flow.server.wallet.mall.addresses, which mine filters by
 * user id. Addresses are seeded either through the editor or by save(), which posts straight to
 * the address edit endpoint as the signed-in user. When the list opens the editor for a result,
 * the request intent is peeked before Flow.next. Keeping that intent lets the list later be handed
 * the editor's result through receiveResult.
 */
package cn.pelveza.csps.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.ExpressrecaddressActivity;
import cn.pelveza.csps.activity.FkAddressEditorActivity;
import cn.pelveza.csps.activity.MallActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses: the list from the mall, the editor with its area picker, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // Clears the static signed-in user, so each test signs in its own through Flow.newUser.
        MyApplication.user = null;
    }

    @Test
    public void addressIsAddedWithTheAreaPicker() {
        int id = Flow.newUser("13918003001", 1).getUser_id();
        MallActivity mall = Flow.start(MallActivity.class, null);
        Flow.click(mall.findViewById(R.id.ll_mallreceiving_address));
        ExpressrecaddressActivity list = (ExpressrecaddressActivity) Flow.next(mall);
        // A new user starts with no address rows.
        assertTrue(rows(list).isEmpty());

        Flow.click(list.findViewById(R.id.com_set_text));
        // peek leaves the intent in the started queue. Keeping it lets receiveResult below match
        // the request that opened the editor.
        Intent asked = shadowOf(list).peekNextStartedActivityForResult().intent;
        FkAddressEditorActivity edit = (FkAddressEditorActivity) Flow.next(list);
        type(edit, R.id.ed_FkAddressEditor_name, "i18张三");
        type(edit, R.id.ed_FkAddressEditor_phone, "13918003001");
        area(edit, "江西省", "南昌市", "东湖区");
        // The area field shows province, city and district joined with no separator.
        assertEquals("江西省南昌市东湖区", text(edit, R.id.tv_FkAddressEditor_are));
        type(edit, R.id.ed_FkAddressEditor_adress, "八一大道1号");
        Flow.click(edit.findViewById(R.id.bt_FkAddressEditor_next));

        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The list only learns of the new address when it is given the editor's RESULT_OK and
        // result data.
        shadowOf(list).receiveResult(asked, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        Flow.idle();
        // Each row is its texts joined by spaces: name, phone, detail address, then the edit and
        // delete labels.
        assertEquals("i18张三 13918003001 八一大道1号 编辑 删除", rows(list).get(0));
        JsonObject a = mine(id).get(0);
        assertEquals(360102, a.get("area_id").getAsInt());
        // The stored area name drops the province that the editor field shows. The user's only
        // address is stored with is_default 1.
        assertEquals("南昌市东湖区", a.get("area_name").getAsString());
        assertEquals(1, a.get("is_default").getAsInt());
    }

    @Test
    public void editKeepsTheSavedAreaAndDeleteAsksFirst() {
        int id = Flow.newUser("13918003002", 1).getUser_id();
        // Two addresses are seeded so delete can be shown to remove just one of them.
        save("i18甲", 360103, "一号");
        save("i18乙", 360104, "二号");
        ExpressrecaddressActivity list = Flow.start(ExpressrecaddressActivity.class, new Intent().putExtra("select", 0));

        Flow.click(row(list, 0).findViewById(R.id.ll_expressaddrss_edit));
        Intent asked = shadowOf(list).peekNextStartedActivityForResult().intent;
        FkAddressEditorActivity edit = (FkAddressEditorActivity) Flow.next(list);
        assertEquals("i18甲", text(edit, R.id.ed_FkAddressEditor_name));
        // The editor shows the saved area name, which has no province, rather than the full
        // three-level text.
        assertEquals("南昌市西湖区", text(edit, R.id.tv_FkAddressEditor_are));
        type(edit, R.id.ed_FkAddressEditor_adress, "一号楼三单元");
        Flow.click(edit.findViewById(R.id.bt_FkAddressEditor_next));
        shadowOf(list).receiveResult(asked, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        Flow.idle();
        assertEquals("i18甲 13918003002 一号楼三单元 编辑 删除", rows(list).get(0));
        // Only the detail changed. The area_id is kept and the count stays 2, so editing did not
        // add an address.
        assertEquals(360103, mine(id).get(0).get("area_id").getAsInt());
        assertEquals(2, mine(id).size());

        Flow.click(row(list, 1).findViewById(R.id.ll_expressaddrss_delete));
        // Delete asks first with a dialog. Nothing is removed until its pop_negative_btn, which
        // confirms here, is tapped.
        assertEquals(list.getString(R.string.express_adress_detale_tishi), dialogText());
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_negative_btn));
        assertEquals(1, mine(id).size());
        // Both the server and the list drop to one address.
        assertEquals(1, rows(list).size());
    }

    @Test
    public void editorChecksNamePhoneAndAreaBeforeSaving() {
        int id = Flow.newUser("13918003003", 1).getUser_id();
        // The editor is opened directly with the "request" extra 1, without going through the
        // list.
        FkAddressEditorActivity edit = Flow.start(FkAddressEditorActivity.class, new Intent().putExtra("request", 1));
        View save = edit.findViewById(R.id.bt_FkAddressEditor_next);
        // Each save tap reports only the first problem it finds, in this order: empty name, empty
        // phone, a 7-digit phone, then a missing area.
        Flow.click(save);
        assertEquals("收货人姓名不可为空", dialogText());
        type(edit, R.id.ed_FkAddressEditor_name, "i18李四");
        Flow.click(save);
        assertEquals("手机号码不可为空", dialogText());
        type(edit, R.id.ed_FkAddressEditor_phone, "1391800");
        Flow.click(save);
        // A phone that is too short is reported by toast rather than by dialog.
        assertEquals(edit.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.ed_FkAddressEditor_phone, "13918003003");
        type(edit, R.id.ed_FkAddressEditor_adress, "人民路5号");
        Flow.click(save);
        // A filled detail address does not get past the missing area.
        assertEquals("地区不可为空", dialogText());
        assertFalse(edit.isFinishing());
        assertTrue(mine(id).isEmpty());
    }

    @Test
    public void aCityWithoutDistrictsIsAnAreaOtherCitiesNeedADistrict() {
        int id = Flow.newUser("13918003004", 1).getUser_id();
        FkAddressEditorActivity edit = Flow.start(FkAddressEditorActivity.class, new Intent().putExtra("request", 1));
        type(edit, R.id.ed_FkAddressEditor_name, "i18王五");
        type(edit, R.id.ed_FkAddressEditor_phone, "13918003004");
        // 九江市 is confirmed with no district, and the editor refuses it with the 必须选择区 toast.
        area(edit, "江西省", "九江市", null);
        assertEquals("必须选择区", ShadowToast.getTextOfLatestToast());
        // The popup is dismissed by hand so that the next area() call reads the popup it opens
        // itself as the latest one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        area(edit, "广东省", "东莞市", null);
        // 东莞市 is accepted without a district. trim drops whitespace the field may carry around its
        // text.
        assertEquals("广东省东莞市", text(edit, R.id.tv_FkAddressEditor_are).trim());
        Flow.click(edit.findViewById(R.id.bt_FkAddressEditor_next));
        // Once the area is set, the empty detail address is the next check to fail.
        assertEquals("详细地址不可为空", dialogText());
        type(edit, R.id.ed_FkAddressEditor_adress, "东城大道8号");
        Flow.click(edit.findViewById(R.id.bt_FkAddressEditor_next));

        assertTrue(edit.isFinishing());
        assertEquals(441900, mine(id).get(0).get("area_id").getAsInt());
        // For a city without districts, the stored name is the city alone and area_id is 441900.
        assertEquals("东莞市", mine(id).get(0).get("area_name").getAsString());
    }

    @Test
    public void cancellingTheAreaPopupKeepsTheSavedArea() {
        int id = Flow.newUser("13918003005", 1).getUser_id();
        save("i18丙", 360103, "三号");
        ExpressrecaddressActivity list = Flow.start(ExpressrecaddressActivity.class, new Intent().putExtra("select", 0));
        Flow.click(row(list, 0).findViewById(R.id.ll_expressaddrss_edit));
        FkAddressEditorActivity edit = (FkAddressEditorActivity) Flow.next(list);

        Flow.click(edit.findViewById(R.id.Rl_FkAddressEditor_are));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick(pop.findViewById(R.id.lv_pro), "广东省");
        pick(pop.findViewById(R.id.lv_city), "广州市");
        pick(pop.findViewById(R.id.lv_subarea), "天河区");
        // Cancel discards all three picks, so the field still shows the saved area.
        Flow.click(pop.findViewById(R.id.pickcitycancle));
        assertEquals("南昌市西湖区", text(edit, R.id.tv_FkAddressEditor_are));
        Flow.click(edit.findViewById(R.id.bt_FkAddressEditor_next));

        assertTrue(edit.isFinishing());
        // Saving afterwards keeps the seeded area id and name.
        assertEquals(360103, mine(id).get(0).get("area_id").getAsInt());
        assertEquals("南昌市西湖区", mine(id).get(0).get("area_name").getAsString());
    }

    /** Opens the area popup, taps the names given and confirms. */
    private static void area(FkAddressEditorActivity edit, String province, String city, String district) {
        Flow.click(edit.findViewById(R.id.Rl_FkAddressEditor_are));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick(pop.findViewById(R.id.lv_pro), province);
        pick(pop.findViewById(R.id.lv_city), city);
        // A null district skips the third list, for cities that have no districts.
        if (district != null) {
            pick(pop.findViewById(R.id.lv_subarea), district);
        }
        Flow.click(pop.findViewById(R.id.pickcityconfirm));
    }

    private static void pick(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // All texts of an item are joined and trimmed, and the result must equal the name
            // exactly, so a partial match does not count.
            if (String.join("", Flow.texts(lv.getAdapter().getView(i, null, lv))).trim().equals(name)) {
                // The click passes no view, only position and id i.
                lv.performItemClick(null, i, i);
                Flow.idle();
                return;
            }
        }
        // Fails when the list offers no item with that name.
        throw new AssertionError(name + " not offered");
    }

    /** The signed-in user saves an address through the address endpoint. */
    private static void save(String name, int area, String detail) {
        JsonObject a = new JsonObject();
        a.addProperty("shipping_name", name);
        // The telephone comes from the signed-in user, so a user must be signed in first. Every
        // caller runs after Flow.newUser.
        a.addProperty("contact_telephone", MyApplication.user.getUserMsg().getTelephone());
        a.addProperty("area_id", area);
        a.addProperty("address", detail);
        assertEquals("", HttpUtil.GetJson(CommonUtil.IP + "/biz/user/shipping/address/edit", "post", a.toString()));
    }

    private static List<JsonObject> mine(int userId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : Flow.server.wallet.mall.addresses) {
            // Returns only addresses whose user_id matches, in the server list's order.
            if (a.get("user_id").getAsInt() == userId) {
                l.add(a);
            }
        }
        return l;
    }

    private static View row(ExpressrecaddressActivity list, int i) {
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_expressrec_address)).getRefreshableView();
        // The header count is added because adapter positions include the list's header views.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static List<String> rows(ExpressrecaddressActivity list) {
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_expressrec_address)).getRefreshableView();
        List<String> out = new ArrayList<>();
        // The loop skips header and footer views, so only address rows are returned.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            out.add(String.join(" ", Flow.texts(lv.getAdapter().getView(i, null, lv))));
        }
        return out;
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        // The dialog's message is read from its R.id.text view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
    }
}
