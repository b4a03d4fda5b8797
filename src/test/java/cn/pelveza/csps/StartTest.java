/*
 * Runs the whole launch with the guide marked as seen and checks where it ends up. With login
 * details saved on the device, the app signs in by itself. Without them, it still reaches
 * MainActivity signed out. Either way, the first tab holds FirstPagerActivity.
 */
package cn.pelveza.csps;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelveza.csps.activity.FirstPagerActivity;
import cn.pelveza.csps.activity.MainActivity;
import cn.pelveza.csps.common.SharePreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // MyApplication.user is static, so it is cleared here to keep a user signed in by an
        // earlier test out of this one.
        MyApplication.user = null;
        app = RuntimeEnvironment.getApplication();
        // With isFirstRun false the launcher skips the first-run guide; commit writes it before
        // launch reads it.
        app.getSharedPreferences("runconfig", 0).edit().putBoolean("isFirstRun", false).commit();
    }

    @Test
    public void savedUserLogsInByItselfAndMainTabsStart() throws Exception {
        JsonObject u = Flow.server.accounts.addUser("13800000001", "abc123", 1);
        SharePreferenceUtil prefs = new SharePreferenceUtil(app);
        prefs.setUsername("13800000001");
        prefs.setPassword("abc123");
        prefs.setSource("android");
        // These four values are what a password login leaves for the next start; launch reads them
        // to sign in without the form.
        prefs.setDeviceToken(XGPushConfig.getToken(app));

        Activity shown = Flow.launch();

        assertTrue(shown instanceof MainActivity);
        assertEquals(u.get("user_id").getAsInt(), MyApplication.user.getUser_id());
        assertTrue(((MainActivity) shown).getLocalActivityManager().getCurrentActivity() instanceof FirstPagerActivity);
    }

    @Test
    public void withNoSavedUserMainShowsLoggedOut() throws Exception {
        Activity shown = Flow.launch();

        assertTrue(shown instanceof MainActivity);
        assertNull(MyApplication.user);
        assertTrue(((MainActivity) shown).getLocalActivityManager().getCurrentActivity() instanceof FirstPagerActivity);
    }
}
