/*
 * Covers the two screens that can come before MainActivity on a start: the first-run guide pager
 * and the gesture lock. The lock tests put a gesture on the server's user record, save login
 * details the way a password login leaves them, and then launch. The server's config entry 02003
 * decides whether the gesture is asked. draw turns cell indices into one touch stroke across the
 * pad.
 */
package cn.pelveza.csps.account;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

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
import cn.pelveza.csps.activity.GestureVerifyActivity;
import cn.pelveza.csps.activity.LeadActivity;
import cn.pelveza.csps.activity.LogoActivity;
import cn.pelveza.csps.activity.MainActivity;
import cn.pelveza.csps.common.SharePreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run guide and the gesture unlock at start (StartTest covers the rest of the start). */
@RunWith(RobolectricTestRunner.class)
public class GuideUnlockTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // Cleared because MyApplication.user is static and would otherwise keep an earlier test's
        // user.
        MyApplication.user = null;
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void guideStartButtonOpensSplashAndIsNotShownAgain() {
        LeadActivity lead = Flow.start(LeadActivity.class, null);
        View start = lead.findViewById(R.id.img_start_user);
        // On the first guide page the start button is hidden.
        assertEquals(View.INVISIBLE, start.getVisibility());

        ((ViewPager) lead.findViewById(R.id.viewpagerlead)).setCurrentItem(1);
        // Moving the pager to item 1 makes it visible.
        assertEquals(View.VISIBLE, start.getVisibility());
        Flow.click(start);

        assertEquals(LogoActivity.class.getName(), shadowOf(lead).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lead.isFinishing());
        // getBoolean defaults to true here, so this passes only if tapping start wrote false.
        assertFalse(app.getSharedPreferences("runconfig", 0).getBoolean("isFirstRun", true));
    }

    @Test
    public void savedUserWithGestureUnlocksOnlyWithHisPattern() throws Exception {
        JsonObject u = Flow.server.accounts.addUser("13914009001", "abc123", 1);
        // Gives the server's user a saved gesture; launch then stops on the lock screen instead of
        // MainActivity.
        u.addProperty("gesture_cipher", "14789");
        saveLogin("13914009001");

        Activity shown = Flow.launch();
        assertTrue(shown instanceof GestureVerifyActivity);
        View pad = shown.findViewById(R.id.gesture_view);

        // A stroke through cells 0, 1, 2 and 5 does not match the saved gesture, so a toast shows
        // and the lock stays open.
        draw(pad, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.gesture_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(shown.isFinishing());

        // The stroke 0, 3, 6, 7, 8 is the one expected to match; the lock then starts MainActivity
        // and finishes.
        draw(pad, 0, 3, 6, 7, 8);
        assertTrue(Flow.next(shown) instanceof MainActivity);
        assertTrue(shown.isFinishing());
    }

    @Test
    public void withConfig02003OffTheGestureIsNotAsked() throws Exception {
        JsonObject u = Flow.server.accounts.addUser("13914009002", "abc123", 1);
        u.addProperty("gesture_cipher", "14789");
        saveLogin("13914009002");
        // Flow.server is static and shared by every test, so the switch is put back to 1 in
        // finally even if launch fails.
        Flow.server.accounts.dicts.config.put("02003", 0);
        try {
            assertTrue(Flow.launch() instanceof MainActivity);
        } finally {
            Flow.server.accounts.dicts.config.put("02003", 1);
        }
        // A token equal to the server's shows the app signed in without asking for the gesture.
        assertEquals(u.get("token").getAsString(), MyApplication.user.getToken());
    }

    /** What a password login leaves for the next start; the guide counts as seen. */
    private void saveLogin(String telephone) {
        // Marks the guide as seen so launch goes straight past it.
        app.getSharedPreferences("runconfig", 0).edit().putBoolean("isFirstRun", false).commit();
        SharePreferenceUtil prefs = new SharePreferenceUtil(app);
        prefs.setUsername(telephone);
        prefs.setPassword("abc123");
        prefs.setSource("android");
        prefs.setDeviceToken(XGPushConfig.getToken(app));
    }

    /** Touches the centres of the given cells (0-8, row by row) of a 3×3 gesture pad in one stroke. */
    static void draw(View pad, int... cells) {
        // One base time for the whole stroke; each event comes 20 ms after the previous one.
        long t = SystemClock.uptimeMillis();
        // The loop runs one step past the last cell, so n cells give n+1 events: DOWN on the first
        // cell, MOVE on cells 1 to n-1, and UP repeated on the last cell, which the Math.min clamp
        // picks. For example, 0,1,2,5 sends DOWN@0, MOVE@1, MOVE@2, MOVE@5, UP@5.
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Cell centre: column c%3 and row c/3, each a third of the pad; cell 5 is column 2,
            // row 1, so x = width/3×2.5 and y = height/3×1.5.
            float x = pad.getWidth() / 3f * (c % 3 + 0.5f);
            float y = pad.getHeight() / 3f * (c / 3 + 0.5f);
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, x, y, 0);
            pad.dispatchTouchEvent(e);
            // recycle hands the event back to MotionEvent's pool once it has been dispatched.
            e.recycle();
        }
        // Lets the pad's answer and any screen it starts settle before the caller asserts.
        Flow.idle();
    }
}
