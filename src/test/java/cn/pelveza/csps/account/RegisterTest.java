/*
 * Robolectric tests that drive RegisterActivity through its views, read each SMS code back from
 * Flow.server, and then check both the account the server stored and the user kept in
 * MyApplication.user. setUp grants permissions and clears the signed-in user before each test.
 * fill types the phone number, requests a code, copies the server's code into the form and types
 * the password. pick taps a row of whichever popup is showing, and id looks view ids up by name,
 * so the personal and company forms share one helper.
 */
package cn.pelveza.csps.account;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.MemberloginActivity;
import cn.pelveza.csps.activity.RegisterActivity;
import cn.pelveza.csps.activity.RegisterSussActivity;

import static cn.pelveza.csps.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RegisterActivity (login's "注册" button): personal shipper and driver, company, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() throws Exception {
        // MyApplication.user is static and outlives a test, so it is cleared here; otherwise a
        // user registered earlier would still be signed in.
        Flow.grantAll();
        MyApplication.user = null;
    }

    @Test
    public void shipperRegistersFromTheLoginScreen() {
        MemberloginActivity login = Flow.start(MemberloginActivity.class, null);
        Flow.click(login.findViewById(R.id.updatepassbtn));
        Activity reg = Flow.next(login);
        assertTrue(reg instanceof RegisterActivity);

        fill(reg, "13914009021", "personal_register");
        Flow.click(reg.findViewById(R.id.register_centre_line));
        pick(0);
        Flow.click(reg.findViewById(R.id.personal_registerbtn));

        Activity done = Flow.next(reg);
        assertTrue(done instanceof RegisterSussActivity);
        assertEquals("个人货主", ((TextView) done.findViewById(R.id.tv_prefect_info)).getText().toString());
        // A successful registration also finishes the login screen that opened it.
        assertTrue(login.isFinishing());
        JsonObject u = Flow.server.accounts.userByTelephone("13914009021");
        assertEquals(1, u.get("type").getAsInt());
        assertEquals("南昌配送中心", u.get("distribution_center").getAsString());
        // The client keeps the token the server issued, so registering also signs the new user in.
        assertEquals(u.get("token").getAsString(), MyApplication.user.getToken());
    }

    @Test
    public void driverRegistersWithHisCar() {
        RegisterActivity reg = Flow.start(RegisterActivity.class, null);
        ((RadioButton) reg.findViewById(R.id.personal_radioFemale)).setChecked(true);
        fill(reg, "13914009022", "personal_register");
        type(reg, R.id.ed_personal_siname, "王师傅");
        type(reg, R.id.ed_personal_sicarnumber, "赣A12345");

        // Without a car type the form is refused with the car_type_hint toast, and no next screen
        // is asserted.
        Flow.click(reg.findViewById(R.id.personal_registerbtn));
        assertEquals(reg.getString(R.string.car_type_hint), ShadowToast.getTextOfLatestToast());

        Flow.click(reg.findViewById(R.id.ll_personal_cartype));
        pick(0);
        Flow.click(reg.findViewById(R.id.personal_registerbtn));

        Activity done = Flow.next(reg);
        assertEquals("个人司机", ((TextView) done.findViewById(R.id.tv_prefect_info)).getText().toString());
        JsonObject u = Flow.server.accounts.userByTelephone("13914009022");
        assertEquals(2, u.get("type").getAsInt());
        assertEquals("赣A12345", u.get("car_no").getAsString());
        // Registering a driver also creates a car record whose user_id is the new account's.
        assertTrue(Flow.server.accounts.cars.cars.stream().anyMatch(c -> c.get("user_id").getAsInt() == u.get("user_id").getAsInt()));
    }

    @Test
    public void logisticsCompanyRegisters() {
        RegisterActivity reg = Flow.start(RegisterActivity.class, null);
        // This switches to the company form, whose view ids share the company_register prefix that
        // fill uses.
        Flow.click(reg.findViewById(R.id.img_register_company));
        ((RadioButton) reg.findViewById(R.id.company_radioFemale)).setChecked(true);
        fill(reg, "13914009023", "company_register");
        Flow.click(reg.findViewById(R.id.company_registerbtn));
        // The empty enterprise name is the first thing the company form rejects.
        assertEquals("企业名称不能为空", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.company_enterprise_name, "快达物流");
        type(reg, R.id.company_business_contacts, "李经理");
        Flow.click(reg.findViewById(R.id.company_registerbtn));

        Activity done = Flow.next(reg);
        assertEquals("物流企业", ((TextView) done.findViewById(R.id.tv_prefect_info)).getText().toString());
        JsonObject u = Flow.server.accounts.userByTelephone("13914009023");
        assertEquals(12, u.get("type").getAsInt());
        assertEquals("快达物流", u.get("company_name").getAsString());
    }

    @Test
    public void wrongCodeIsRefused() {
        RegisterActivity reg = Flow.start(RegisterActivity.class, null);
        fill(reg, "13914009024", "personal_register");
        // The test reads the real code only to pick a different one: "000000", or "111111" if the
        // server happened to send "000000". Either one overwrites the correct code that fill
        // typed.
        String code = Flow.server.accounts.smsCode("13914009024", "person.register");
        type(reg, R.id.personal_register_code, code.equals("000000") ? "111111" : "000000");
        Flow.click(reg.findViewById(R.id.personal_registerbtn));

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code leaves the form open, creates no account and signs no one in.
        assertFalse(reg.isFinishing());
        assertNull(Flow.server.accounts.userByTelephone("13914009024"));
        assertNull(MyApplication.user);
    }

    /** Types phone and password, asks for the code and types the one the server sent (prefix: personal_register / company_register). */
    private static void fill(Activity reg, String phone, String prefix) {
        type(reg, id(reg, prefix + "_phone"), phone);
        Flow.click(reg.findViewById(id(reg, prefix + "_getcode")));
        // The success toast is asserted here so a failed code request stops the test in fill
        // rather than later.
        assertEquals(reg.getString(R.string.valid_code_suss), ShadowToast.getTextOfLatestToast());
        // The server files codes under a business key: "person.register" for the personal form and
        // "company.register" otherwise.
        String biz = prefix.startsWith("personal") ? "person.register" : "company.register";
        type(reg, id(reg, prefix + "_code"), Flow.server.accounts.smsCode(phone, biz));
        // Every registration here uses the password "abc123".
        type(reg, id(reg, prefix + "_password"), "abc123");
    }

    private static int id(Activity a, String name) {
        // getIdentifier returns 0 for a name that has no id, so a wrong prefix shows up as a
        // missing view.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /** Picks a row of the type popup that is showing. */
    private static void pick(int row) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must still be showing, so a stale, already dismissed popup fails here instead
        // of being clicked.
        assertTrue(popup.isShowing());
        ((ListView) popup.getContentView().findViewById(R.id.listview)).performItemClick(null, row, row);
        Flow.idle();
    }
}
