/*
 * Drives the member login screen end to end against an in-process fake server. Each test adds an
 * account through Flow.server.accounts, starts MemberloginActivity, types into its fields and
 * clicks. It then checks the toast or dialog, the next started activity, the static
 * MyApplication.user and the saved preferences. Password login and SMS-code login are each covered
 * with a refused case, plus the checks that fire before any request is sent; type and dialogTexts
 * are also used by other tests in the package.
 */
package cn.pelveza.csps.account;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.MainActivity;
import cn.pelveza.csps.activity.MemberloginActivity;
import cn.pelveza.csps.common.SharePreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MemberloginActivity: login with password and with an SMS code, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // MyApplication.user is static and outlives a single test, so it is cleared here; the
        // refusal tests rely on it staying null.
        MyApplication.user = null;
    }

    @Test
    public void passwordLoginOpensMainTabsAndIsKeptForAutoLogin() {
        // addUser returns the server's record for the account; its token field is what a
        // successful login must copy into MyApplication.user, and the last argument is the user
        // type, read back below as 2.
        JsonObject u = Flow.server.accounts.addUser("13914009011", "abc123", 2);
        MemberloginActivity login = Flow.start(MemberloginActivity.class, null);

        type(login, R.id.login_phone, "13914009011");
        type(login, R.id.login_password, "abc123");
        Flow.click(login.findViewById(R.id.login_btn));

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(u.get("token").getAsString(), MyApplication.user.getToken());
        assertEquals(2, MyApplication.user.getUserMsg().getType());
        // The typed password is kept in preferences for auto-login; the SMS test below expects an
        // empty string there instead.
        assertEquals("abc123", new SharePreferenceUtil(login).getPassword());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Flow.server.accounts.addUser("13914009012", "abc123", 1);
        MemberloginActivity login = Flow.start(MemberloginActivity.class, null);

        type(login, R.id.login_phone, "13914009012");
        type(login, R.id.login_password, "abc999");
        Flow.click(login.findViewById(R.id.login_btn));

        // A refusal arrives as a dialog rather than a toast, so its text is read from the latest
        // dialog's views.
        assertTrue(dialogTexts().contains("用户名或密码错误"));
        assertNull(MyApplication.user);
        // No next started activity means the app stayed on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsCodeLoginOpensMainTabsWithoutSavingAPassword() {
        JsonObject u = Flow.server.accounts.addUser("13914009013", "abc123", 11);
        MemberloginActivity login = Flow.start(MemberloginActivity.class, null);

        // Switches the form to SMS-code mode, which uses the layout_phone_login_* fields instead
        // of the password fields.
        Flow.click(login.findViewById(R.id.tv_login_username));
        type(login, R.id.layout_phone_login_phone, "13914009013");
        Flow.click(login.findViewById(R.id.layout_phone_login_getcode));
        assertEquals(login.getString(R.string.valid_code_suss), ShadowToast.getTextOfLatestToast());
        // The code is read straight from the fake server for this phone and the login.telephone
        // purpose, so the test needs no real SMS.
        type(login, R.id.layout_phone_login_code, Flow.server.accounts.smsCode("13914009013", "login.telephone"));
        Flow.click(login.findViewById(R.id.login_btn));

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(u.get("token").getAsString(), MyApplication.user.getToken());
        assertEquals("", new SharePreferenceUtil(login).getPassword());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        Flow.server.accounts.addUser("13914009014", "abc123", 1);
        MemberloginActivity login = Flow.start(MemberloginActivity.class, null);

        Flow.click(login.findViewById(R.id.tv_login_username));
        type(login, R.id.layout_phone_login_phone, "13914009014");
        Flow.click(login.findViewById(R.id.layout_phone_login_getcode));
        String code = Flow.server.accounts.smsCode("13914009014", "login.telephone");
        // Types a code guaranteed to differ from the issued one: if the server issued 000000 the
        // test types 111111, otherwise it types 000000.
        type(login, R.id.layout_phone_login_code, code.equals("000000") ? "111111" : "000000");
        Flow.click(login.findViewById(R.id.login_btn));

        assertTrue(dialogTexts().contains("验证码错误"));
        assertNull(MyApplication.user);
    }

    @Test
    public void emptyNameOrCodeIsCaughtBeforeSending() {
        MemberloginActivity login = Flow.start(MemberloginActivity.class, null);

        // With nothing typed, the username check fires first; after switching to SMS mode with
        // only a phone number, the code check fires instead, and in neither case is a user set.
        Flow.click(login.findViewById(R.id.login_btn));
        assertEquals(login.getString(R.string.input_username), ShadowToast.getTextOfLatestToast());

        Flow.click(login.findViewById(R.id.tv_login_username));
        type(login, R.id.layout_phone_login_phone, "13914009015");
        Flow.click(login.findViewById(R.id.login_btn));
        assertEquals(login.getString(R.string.input_valid_code), ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.user);
    }

    /**
     * Package-visible so PasswordTest can import it statically; the cast fails if the id does not
     * name an EditText.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static java.util.List<String> dialogTexts() {
        // Collects the texts under the most recent dialog's decor view, so a dialog must have been
        // shown earlier in the test.
        return Flow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
