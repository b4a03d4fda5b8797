/*
 * Smoke-tests activities that can only be reached by starting them directly, passing the intent
 * extras each one reads. It also checks the pay-password change screen against the fake server's
 * account record. Screens that read the current user get one from Flow.newUser, created before
 * they start.
 */
package cn.pelveza.csps.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CategorizationofOrdersActivity;
import cn.pelveza.csps.activity.ContentlistActivity;
import cn.pelveza.csps.activity.MyPageActivity;
import cn.pelveza.csps.activity.set.UpdatePPassword;
import cn.pelveza.csps.activity.tablayoutActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Screens that no other screen opens, started by their class with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class LoneScreensTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // Cleared because MyApplication.user is static and would otherwise carry a user over from
        // an earlier test.
        MyApplication.user = null;
    }

    @Test
    public void eachOpensWithoutACrash() {
        Flow.newUser("13914008041", 1);
        MyPageActivity pages = Flow.start(MyPageActivity.class, null);
        TabHost tabs = pages.findViewById(R.id.mypage_tabhost);
        // The tab host is expected to hold four tabs with index 2 selected, which is the third
        // tab, the one whose label contains 页面3.
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertEquals(2, tabs.getCurrentTab());
        assertTrue(Flow.texts(tabs.getTabWidget()).contains("页面3"));

        // UpdatePPassword takes its title from the titleRes extra; here that is the pay-password
        // string, which must then appear somewhere on screen.
        Activity pay = Flow.start(UpdatePPassword.class, new Intent().putExtra("titleRes", R.string.set_pay_pwd));
        assertTrue(Flow.texts(pay.getWindow().getDecorView()).contains(pay.getString(R.string.set_pay_pwd)));

        for (Class<? extends Activity> c : Arrays.asList(tablayoutActivity.class,
                ContentlistActivity.class, CategorizationofOrdersActivity.class)) {
            // The class's simple name is the failure message, so a screen that finishes itself at
            // start is named in the report.
            assertFalse(c.getSimpleName(), Flow.start(c, null).isFinishing());
        }
    }

    @Test
    public void payPasswordIsChangedWithTheOldOne() {
        // userById returns the server's live record. Setting pay_password on u below sets what the
        // server checks, and the server's later change shows up when u is read again.
        JsonObject u = Flow.server.accounts.userById(Flow.newUser("13914008042", 1).getUser_id());
        u.addProperty("pay_password", "123456");
        Activity pay = Flow.start(UpdatePPassword.class, new Intent().putExtra("titleRes", R.string.set_pay_pwd));
        ((EditText) pay.findViewById(R.id.arp_old_edit)).setText("123456");
        ((EditText) pay.findViewById(R.id.arp_new_edit)).setText("654321");
        ((EditText) pay.findViewById(R.id.arp_sure_edit)).setText("654321");
        Flow.click(pay.findViewById(R.id.com_set_text));

        assertEquals(pay.getString(R.string.reset_pay_pwd_suss), ShadowToast.getTextOfLatestToast());
        assertEquals("654321", u.get("pay_password").getAsString());

        ((EditText) pay.findViewById(R.id.arp_old_edit)).setText("111111");
        ((EditText) pay.findViewById(R.id.arp_new_edit)).setText("222222");
        ((EditText) pay.findViewById(R.id.arp_sure_edit)).setText("222222");
        // A wrong old password (111111 against the stored 654321) is refused with a toast, and the
        // stored value stays 654321.
        Flow.click(pay.findViewById(R.id.com_set_text));
        assertEquals("原支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", u.get("pay_password").getAsString());
    }
}
