/*
 * Covers three password flows against the fake server. A forgotten login password is reset from
 * the login screen with an SMS code, the login password is changed from settings by giving the old
 * one, and the pay password is set with an SMS code. Each success test reads the stored value back
 * from Flow.server.accounts. Each refusal test checks that the stored value is unchanged and the
 * screen stays open. SMS codes are taken from the server by phone and purpose key.
 */
package cn.pelveza.csps.account;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.FindpasswordActivity;
import cn.pelveza.csps.activity.MemberloginActivity;
import cn.pelveza.csps.activity.set.ResetPassword;
import cn.pelveza.csps.activity.set.ResetPayPwdActivity;
import cn.pelveza.csps.activity.set.SetActivity;

import static cn.pelveza.csps.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Forgot password (login's "忘记密码"), change login password and set pay password (SetActivity). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // MyApplication.user is static, so it is reset between tests.
        MyApplication.user = null;
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        Flow.server.accounts.addUser("13914009031", "abc123", 1);
        MemberloginActivity login = Flow.start(MemberloginActivity.class, null);
        // The registbtn view is expected to open the forgot-password screen, as checked next.
        Flow.click(login.findViewById(R.id.registbtn));
        Activity find = Flow.next(login);
        assertTrue(find instanceof FindpasswordActivity);

        type(find, R.id.fp_phone_edit, "13914009031");
        Flow.click(find.findViewById(R.id.fp_getcode));
        assertEquals(find.getString(R.string.valid_code_suss), ShadowToast.getTextOfLatestToast());
        // reset.password is the purpose key under which the server filed this code; it differs
        // from the login.telephone and set.pay.password keys used elsewhere.
        type(find, R.id.fp_code_edit, Flow.server.accounts.smsCode("13914009031", "reset.password"));
        type(find, R.id.fp_new_pwd_edit, "new456");
        Flow.click(find.findViewById(R.id.btn_sure_next));

        assertEquals(find.getString(R.string.reset_pwd_suss), ShadowToast.getTextOfLatestToast());
        // On success the screen finishes itself, so isFinishing turns true.
        assertTrue(find.isFinishing());
        assertEquals("new456", Flow.server.accounts.userByTelephone("13914009031").get("password").getAsString());
    }

    @Test
    public void forgottenPasswordWithAWrongCodeIsKept() {
        Flow.server.accounts.addUser("13914009032", "abc123", 1);
        FindpasswordActivity find = Flow.start(FindpasswordActivity.class, null);
        type(find, R.id.fp_phone_edit, "13914009032");
        Flow.click(find.findViewById(R.id.fp_getcode));
        String code = Flow.server.accounts.smsCode("13914009032", "reset.password");
        // Picks a code that cannot match: 111111 if the server's code is 000000, otherwise 000000.
        type(find, R.id.fp_code_edit, code.equals("000000") ? "111111" : "000000");
        type(find, R.id.fp_new_pwd_edit, "new456");
        Flow.click(find.findViewById(R.id.btn_sure_next));

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(find.isFinishing());
        // The stored password is still the one given to addUser.
        assertEquals("abc123", Flow.server.accounts.userByTelephone("13914009032").get("password").getAsString());
    }

    @Test
    public void loginPasswordIsChangedFromSettings() {
        Flow.newUser("13914009033", 1);
        SetActivity set = Flow.start(SetActivity.class, null);
        Flow.click(set.findViewById(R.id.lin_reset_lpwd));
        Activity reset = Flow.next(set);
        assertTrue(reset instanceof ResetPassword);
        // The opened screen's title must be the reset_login_pwd string.
        assertEquals(set.getString(R.string.reset_login_pwd), ((TextView) reset.findViewById(R.id.com_title_text)).getText().toString());

        // abc123 is taken to be the password of an account made by Flow.newUser; this test and the
        // next rely on it.
        type(reset, R.id.arp_old_edit, "abc123");
        type(reset, R.id.arp_new_edit, "abc456");
        Flow.click(reset.findViewById(R.id.resettebnc_pwd_btn));

        assertEquals(set.getString(R.string.reset_pwd_suss), ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
        assertEquals("abc456", Flow.server.accounts.userByTelephone("13914009033").get("password").getAsString());
    }

    @Test
    public void wrongOldLoginPasswordIsRefused() {
        Flow.newUser("13914009034", 1);
        SetActivity set = Flow.start(SetActivity.class, null);
        Flow.click(set.findViewById(R.id.lin_reset_lpwd));
        Activity reset = Flow.next(set);

        type(reset, R.id.arp_old_edit, "abc999");
        type(reset, R.id.arp_new_edit, "abc456");
        Flow.click(reset.findViewById(R.id.resettebnc_pwd_btn));

        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        // The refused change leaves abc123 in the server record.
        assertEquals("abc123", Flow.server.accounts.userByTelephone("13914009034").get("password").getAsString());
    }

    @Test
    public void payPasswordIsSetWithAnSmsCode() {
        Flow.newUser("13914009035", 2);
        SetActivity set = Flow.start(SetActivity.class, null);
        Flow.click(set.findViewById(R.id.lin_set_ppwd));
        Activity pay = Flow.next(set);
        assertTrue(pay instanceof ResetPayPwdActivity);
        // The phone field is filled in from the current user rather than typed.
        assertEquals("13914009035", ((TextView) pay.findViewById(R.id.arpp_num_edit)).getText().toString());

        // A code is requested but not typed, so the first submit is stopped by the missing-code
        // toast and nothing is stored yet.
        Flow.click(pay.findViewById(R.id.arpp_code_btn));
        type(pay, R.id.arpp_pwd_edit, "123456");
        Flow.click(pay.findViewById(R.id.resettebnc_pay_pwd_btn));
        assertEquals(pay.getString(R.string.input_valid_code), ShadowToast.getTextOfLatestToast());

        // Only the code is added now; the password typed earlier is still in its field.
        type(pay, R.id.arpp_code_text, Flow.server.accounts.smsCode("13914009035", "set.pay.password"));
        Flow.click(pay.findViewById(R.id.resettebnc_pay_pwd_btn));

        assertEquals(pay.getString(R.string.reset_pay_pwd_suss), ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertEquals("123456", Flow.server.accounts.userByTelephone("13914009035").get("pay_password").getAsString());
    }
}
