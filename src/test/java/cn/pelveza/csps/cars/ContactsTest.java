/*
 * Tests the contact list, ContactManagerActivity, and the add/edit screen, EditContactAvtivity,
 * against the in-process server, with ShadowPlaces providing the address search results. setUp
 * clears the shadow's static places and adds one, 八一广场 in 东湖区 (360102), for every test. contact
 * seeds contacts through the app's own request, stored finds one on the server by telephone, and
 * the list helpers skip header and footer rows. Paging, pick mode, adding with a searched place,
 * editing, and saves or deletes of contacts removed from the server in the meantime are each
 * covered.
 */
package cn.pelveza.csps.cars;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.ContactManagerActivity;
import cn.pelveza.csps.activity.EditContactAvtivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.CantactE;
import cn.pelveza.csps.entity.Cantacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts (ContactManagerActivity): paging, picking one, add and edit with the address search (EditContactAvtivity), delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaces.class)
public class ContactsTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
        // The places list is static, so it is cleared to drop entries left by earlier tests.
        ShadowPlaces.places.clear();
        ShadowPlaces.place("八一广场", "南昌市", "东湖区", "360102", 28.68, 115.89);
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilNoneIsLeft() {
        Flow.newUser("13919006001", 1);
        // Twelve contacts: the first page shows 10, the footer loads the remaining 2, and a third
        // load finds none.
        for (int i = 0; i < 12; i++) {
            // Telephones run from 13919006110 to 13919006121.
            contact("联系人" + i, "139190061" + (10 + i));
        }
        ContactManagerActivity list = Flow.start(ContactManagerActivity.class, extras(0));
        assertEquals(10, rows(list));

        Flow.click(footer(list));
        assertEquals(12, rows(list));
        // Rows keep creation order, so the last-added contact is at index 11.
        assertEquals("联系人11", Flow.texts(row(list, 11)).get(0));

        Flow.click(footer(list));
        // An empty page brings this toast and leaves the rows unchanged.
        assertEquals("抱歉，没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(list));
    }

    @Test
    public void pickModeHandsTheTappedContactOn() {
        Flow.newUser("13919006002", 1);
        contact("张三", "13919006201");
        ContactManagerActivity list = Flow.start(ContactManagerActivity.class, extras(1));
        Flow.click(row(list, 0));

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The pick is the latest broadcast the application sent.
        Intent picked = sent.get(sent.size() - 1);
        assertEquals("cn.pelveza.csps.Write_Cantact", picked.getAction());
        assertEquals("张三", ((CantactE) picked.getSerializableExtra("cantactE")).getName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void addedContactTakesThePlaceFoundByTheAddressSearch() {
        Flow.newUser("13919006003", 1);
        ContactManagerActivity list = Flow.start(ContactManagerActivity.class, extras(0));
        Flow.click(list.findViewById(R.id.com_set_text));
        EditContactAvtivity edit = (EditContactAvtivity) Flow.next(list);

        EditText district = (EditText) edit.findViewById(R.id.ed_contact_ditu);
        district.requestFocus();
        district.setText("东湖区");
        // Runs pending work so the search results reach the list.
        Flow.idle();
        ListView found = (ListView) edit.findViewById(R.id.edit_search_list);
        assertEquals(View.VISIBLE, found.getVisibility());
        View first = found.getAdapter().getView(0, null, found);
        assertEquals("八一广场", Flow.texts(first).get(0));
        found.performItemClick(first, 0, 0);
        Flow.idle();
        assertEquals("东湖区", district.getText().toString());
        // The district and address fields are filled from the chosen place.
        assertEquals("八一广场中山路", ((EditText) edit.findViewById(R.id.ed_contact_address)).getText().toString());
        type(edit, R.id.ed_contact_name, "李四");
        type(edit, R.id.ed_contact_phonenum, "13919006301");
        // Toggling default stores default_type Y.
        Flow.click(edit.findViewById(R.id.tbtn_defaulttype));
        Flow.click(edit.findViewById(R.id.btn_ed_contact_sure));

        assertEquals(edit.getString(R.string.sub_suss), ShadowToast.getTextOfLatestToast());
        JsonObject c = stored("13919006301");
        assertEquals("360102", c.get("areaId").getAsString());
        assertEquals(28.68, c.get("lat").getAsDouble(), 1e-9);
        // Without choosing a type the contact is stored with contact_type 1.
        assertEquals(1, c.get("contact_type").getAsInt());
        assertEquals("Y", c.get("default_type").getAsString());
        back(edit, list);
        assertEquals("李四", Flow.texts(row(list, 0)).get(0));
    }

    @Test
    public void contactWithoutAPlaceIsRefused() {
        Flow.newUser("13919006004", 1);
        // Opened directly with request 1, so no place has been chosen.
        EditContactAvtivity edit = Flow.start(EditContactAvtivity.class, new Intent().putExtra("request", 1));
        type(edit, R.id.ed_contact_name, "李四");
        type(edit, R.id.ed_contact_phonenum, "13919006401");
        Flow.click(edit.findViewById(R.id.btn_ed_contact_sure));

        // A contact without a place is refused with the liglot_null toast and the form stays open.
        assertEquals(edit.getString(R.string.liglot_null), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void editedContactKeepsItsPlace() {
        Flow.newUser("13919006005", 1);
        contact("王五", "13919006501");
        ContactManagerActivity list = Flow.start(ContactManagerActivity.class, extras(0));
        Flow.click(row(list, 0).findViewById(R.id.ll_cantacts_edit));
        EditContactAvtivity edit = (EditContactAvtivity) Flow.next(list);
        // The edit form shows the contact's district from its area 360102.
        assertEquals("东湖区", ((EditText) edit.findViewById(R.id.ed_contact_ditu)).getText().toString());

        type(edit, R.id.ed_contact_name, "王五二");
        // The receiving option stores contact_type 2.
        Flow.click(edit.findViewById(R.id.rbtn_receiving));
        Flow.click(edit.findViewById(R.id.btn_ed_contact_sure));

        assertEquals(edit.getString(R.string.sub_suss), ShadowToast.getTextOfLatestToast());
        JsonObject c = stored("13919006501");
        assertEquals("王五二", c.get("name").getAsString());
        assertEquals(2, c.get("contact_type").getAsInt());
        assertEquals("360102", c.get("areaId").getAsString());
        // Area and coordinates stay as first stored, as the place is not searched again.
        assertEquals(115.89, c.get("lng").getAsDouble(), 1e-9);
        back(edit, list);
        assertEquals("王五二", Flow.texts(row(list, 0)).get(0));
    }

    @Test
    public void savingAContactNoLongerThereFails() {
        Flow.newUser("13919006008", 1);
        contact("孙八", "13919006801");
        ContactManagerActivity list = Flow.start(ContactManagerActivity.class, extras(0));
        Flow.click(row(list, 0).findViewById(R.id.ll_cantacts_edit));
        EditContactAvtivity edit = (EditContactAvtivity) Flow.next(list);
        // Removed on the server after the form opened, so the save is refused with sub_fail and
        // the form stays open.
        Flow.server.accounts.contacts.contacts.remove(stored("13919006801"));
        Flow.click(edit.findViewById(R.id.btn_ed_contact_sure));

        assertEquals(edit.getString(R.string.sub_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void deleteAfterConfirmRemovesRowAndContact() {
        Flow.newUser("13919006006", 1);
        contact("赵六", "13919006601");
        ContactManagerActivity list = Flow.start(ContactManagerActivity.class, extras(0));
        Flow.click(row(list, 0).findViewById(R.id.ll_cantacts_delete));
        Flow.click(popupButton());

        assertEquals(list.getString(R.string.delete_suss), ShadowToast.getTextOfLatestToast());
        assertNull(stored("13919006601"));
        assertEquals(0, rows(list));
    }

    @Test
    public void deletingAContactAlreadyGoneFails() {
        Flow.newUser("13919006007", 1);
        contact("钱七", "13919006701");
        ContactManagerActivity list = Flow.start(ContactManagerActivity.class, extras(0));
        // Removed before the delete, so the server refuses it and the row remains.
        Flow.server.accounts.contacts.contacts.remove(stored("13919006701"));
        Flow.click(row(list, 0).findViewById(R.id.ll_cantacts_delete));
        Flow.click(popupButton());

        assertEquals(list.getString(R.string.delete_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(list));
    }

    /** A shipper contact in 东湖区 of the signed-in user, added through the app's own request. */
    private static void contact(String name, String telephone) {
        Cantacts c = new Cantacts();
        c.setName(name);
        c.setTelephone(telephone);
        c.setArea("360102");
        c.setAddress("八一广场");
        c.setLat(28.68);
        c.setLng(115.89);
        c.setContact_type(1);
        c.setDefault_type("N");
        // Its response is not checked, unlike CarSourcesTest.publish.
        HttpUtil.connectSer(new Gson().toJson(c), CommonUtil.URL_SUB_CANTACT);
    }

    private static JsonObject stored(String telephone) {
        for (JsonObject c : Flow.server.accounts.contacts.contacts) {
            if (telephone.equals(c.get("telephone").getAsString())) {
                return c;
            }
        }
        return null;
    }

    /** The extras MineInformActivity opens the screen with (select 1: pick a contact). */
    private static Intent extras(int select) {
        // select 0 opens the list for managing, 1 for picking; order_type and area_id are 0 in
        // both.
        return new Intent().putExtra("select", select).putExtra("order_type", 0).putExtra("area_id", 0);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static ListView lv(Activity a) {
        return (ListView) a.findViewById(R.id.lv_cantacts);
    }

    private static int rows(Activity a) {
        return lv(a).getAdapter().getCount() - lv(a).getHeaderViewsCount() - lv(a).getFooterViewsCount();
    }

    private static View row(Activity a, int i) {
        ListView lv = lv(a);
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** The list's "查看更多" footer text. */
    private static View footer(Activity a) {
        ListView lv = lv(a);
        // The footer is the adapter's last item; its first text must be 查看更多, and its first child
        // is what the tests click.
        ViewGroup f = (ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        assertEquals("查看更多", Flow.texts(f).get(0));
        return f.getChildAt(0);
    }

    private static View popupButton() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_negative_btn);
    }

    private static void back(Activity from, Activity to) {
        // Also checks the edit screen has finished before its result is delivered.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Flow.idle();
    }
}
