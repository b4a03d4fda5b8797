/*
 * Robolectric tests for SetActivity and the screens it opens: phone change (ResetPhoneActivity),
 * logout confirmation, and turning the gesture lock on (GestureEditActivity) and off. setUp stores
 * the gesture-lock setting as 1, which the gesture tests rely on to see the lock switch. Tests
 * read the user's JsonObject from Flow.server, edit it directly, for example to add a pay
 * password, and assert that the screens act on that state.
 */
package cn.pelveza.csps.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.GestureEditActivity;
import cn.pelveza.csps.activity.MainActivity;
import cn.pelveza.csps.activity.set.ResetPhoneActivity;
import cn.pelveza.csps.activity.set.SetActivity;
import cn.pelveza.csps.common.SharePreferenceUtil;

import static cn.pelveza.csps.account.GuideUnlockTest.draw;
import static cn.pelveza.csps.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SetActivity: change phone, logout, gesture lock on and off. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // Permissions are granted and the static signed-in user is cleared so no test inherits
        // another's login.
        Flow.grantAll();
        MyApplication.user = null;
        // What the splash stores from config 02003 (gesture lock offered).
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setSzshoushimima(1);
    }

    @Test
    public void phoneIsChangedWithCodesToBothNumbers() throws Exception {
        // The new user's server record is kept so the test can see the telephone field the server
        // rewrites.
        JsonObject u = Flow.server.accounts.userById(Flow.newUser("13914009041", 1).getUser_id());
        SetActivity set = Flow.start(SetActivity.class, null);
        Flow.click(set.findViewById(R.id.lin_reset_pnum));
        Activity reset = Flow.next(set);
        assertTrue(reset instanceof ResetPhoneActivity);

        type(reset, R.id.arp_old_num_edit, "13914009041");
        // Each number gets its own code, under the keys "update.telephone.old" and
        // "update.telephone.new", and both must be typed before submitting.
        Flow.click(reset.findViewById(R.id.arp_old_code_btn));
        type(reset, R.id.arp_old_code_edit, Flow.server.accounts.smsCode("13914009041", "update.telephone.old"));
        type(reset, R.id.arp_new_num_edit, "13914009042");
        Flow.click(reset.findViewById(R.id.arp_new_code_btn));
        type(reset, R.id.arp_new_code_edit, Flow.server.accounts.smsCode("13914009042", "update.telephone.new"));
        Flow.click(reset.findViewById(R.id.resettebnc_phone_btn));

        assertEquals(reset.getString(R.string.reset_phone_suss), ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
        // The server record now holds the new number.
        assertEquals("13914009042", u.get("telephone").getAsString());

        // The next start logs in by itself with the saved name, the registration username.
        SharePreferenceUtil prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        // The saved username is the old number, the one used at registration, yet the login below
        // must still reach the same user_id.
        prefs.setUsername("13914009041");
        prefs.setPassword("abc123");
        prefs.setSource("android");
        prefs.setDeviceToken(XGPushConfig.getToken(RuntimeEnvironment.getApplication()));
        // This stores the first-run flag as false under "runconfig", the state an app that has
        // already run would have.
        RuntimeEnvironment.getApplication().getSharedPreferences("runconfig", 0).edit().putBoolean("isFirstRun", false).commit();
        // The user is cleared so that reaching MainActivity can only come from the saved
        // credentials.
        MyApplication.user = null;
        assertTrue(Flow.launch() instanceof MainActivity);
        assertEquals(u.get("user_id").getAsInt(), MyApplication.user.getUser_id());
    }

    @Test
    public void logoutAfterConfirmForgetsTheUser() {
        Flow.newUser("13914009043", 1);
        SharePreferenceUtil prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        prefs.setUsername("13914009043");
        prefs.setPassword("abc123");
        SetActivity set = Flow.start(SetActivity.class, null);

        // Logout first asks for confirmation in a popup. Its pop_negative_btn is the button that
        // confirms.
        Flow.click(set.findViewById(R.id.btn_logout));
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Flow.texts(confirm.getContentView()).contains("确定要退出登录?"));
        Flow.click(confirm.getContentView().findViewById(R.id.pop_negative_btn));

        assertNull(MyApplication.user);
        // The saved username and password become empty strings, so no saved login is left behind.
        assertEquals("", prefs.getUsername());
        assertEquals("", prefs.getPassword());
        assertTrue(set.isFinishing());
    }

    @Test
    public void gestureLockNeedsAPayPasswordThenTwoSameDrawings() {
        JsonObject u = Flow.server.accounts.userById(Flow.newUser("13914009044", 1).getUser_id());
        SetActivity set = Flow.start(SetActivity.class, null);
        // The switch row is visible because setUp stored the gesture-lock setting as 1.
        assertEquals(View.VISIBLE, set.findViewById(R.id.ll_Password_control_switch).getVisibility());

        // Without a pay password the tap only shows a toast and starts no activity.
        Flow.click(set.findViewById(R.id.img_sz_geof));
        assertEquals("设置支付密码后进操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());

        // Giving the server's user a pay password lets the next tap open the gesture editor.
        u.addProperty("pay_password", "123456");
        Flow.click(set.findViewById(R.id.img_sz_geof));
        Intent asked = shadowOf(set).peekNextStartedActivityForResult().intent;
        Activity edit = Flow.next(set);
        assertTrue(edit instanceof GestureEditActivity);
        View pad = edit.findViewById(R.id.gesture_view);
        TextView tip = edit.findViewById(R.id.tv_gesture_tip);
        // The first two drawings differ, so the tip shows gesture_not_same. The editor finishes
        // only after two identical drawings.
        draw(pad, 0, 4, 8);
        draw(pad, 0, 1, 2);
        assertEquals(edit.getString(R.string.gesture_not_same), tip.getText().toString());
        draw(pad, 0, 4, 8);
        draw(pad, 0, 4, 8);

        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Points 0, 4 and 8 are stored as "159", so each point index is saved plus one.
        assertEquals("159", u.get("gesture_cipher").getAsString());
        // The editor's result is handed to SetActivity by hand, after which the switch shows as
        // on.
        shadowOf(set).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, set.findViewById(R.id.img_sz_geon).getVisibility());
    }

    @Test
    public void gestureLockIsTurnedOff() {
        // The cipher is set on the server record before signIn, so the signed-in user starts with
        // the lock on.
        JsonObject u = Flow.server.accounts.addUser("13914009045", "abc123", 2);
        u.addProperty("gesture_cipher", "159");
        Flow.signIn("13914009045", "abc123");
        SetActivity set = Flow.start(SetActivity.class, null);
        assertEquals(View.VISIBLE, set.findViewById(R.id.img_sz_geon).getVisibility());

        Flow.click(set.findViewById(R.id.img_sz_geon));

        // Turning the lock off clears the cipher to an empty string on both the server and the
        // client copy of the user.
        assertEquals("", u.get("gesture_cipher").getAsString());
        assertEquals("", MyApplication.user.getUserMsg().getGesture_cipher());
        assertEquals(View.VISIBLE, set.findViewById(R.id.img_sz_geof).getVisibility());
    }
}
