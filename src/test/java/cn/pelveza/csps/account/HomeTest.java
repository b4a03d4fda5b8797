/*
 * Starts MainActivity under Robolectric and checks its first tab against the shared server's ads
 * and notices: FirstPagerActivity for a guest, TwopagerActivity for a type-2 user. Three shadows
 * registered through @Config fill in the device: a geocoder that answers the address the test
 * sets, an AudioRecord buffer size that a stereo record accepts, and Android's own ViewAnimator.
 * deviceInNanchang puts a GPS fix and an address in place. The city then reaches home either from
 * that location after the permission result, or from the picker's result, which the test hands
 * back itself. The saved area id is the value several tests check.
 */
package cn.pelveza.csps.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.DlinkActivity;
import cn.pelveza.csps.activity.FirstPagerActivity;
import cn.pelveza.csps.activity.InitiallocationActivity;
import cn.pelveza.csps.activity.MainActivity;
import cn.pelveza.csps.activity.MemberloginActivity;
import cn.pelveza.csps.activity.TwopagerActivity;
import cn.pelveza.csps.activity.linkActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.Areashort;
import cn.pelveza.csps.view.AutoVerticalScrollTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home tab (guest and driver): runtime permissions, the city by location or by pick, ads, notices,
 * customer service, the exit confirm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeTest.ShadowCityGeocoder.class, HomeTest.ShadowStereoAudioRecord.class,
        HomeTest.ShadowRealViewAnimator.class})
public class HomeTest {

    /** The device's geocoder: the address of the place the test puts the device in. */
    @Implements(Geocoder.class)
    public static class ShadowCityGeocoder {
        /**
         * Static so the test can set it before the app asks; deviceInNanchang fills it, and setUp
         * does not reset it.
         */
        static Address place;

        @Implementation
        protected static boolean isPresent() {
            // Reports that a geocoder exists, so the app goes on to ask it for an address.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and answers a list holding just the address
            // in place.
            return Collections.singletonList(place);
        }
    }

    /**
     * Host gap: Robolectric sizes a 16-bit buffer as if mono, which a stereo AudioRecord (the
     * app's microphone check) refuses.
     */
    @Implements(AudioRecord.class)
    public static class ShadowStereoAudioRecord {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // Two bytes per 16-bit sample, times the channels, times a quarter second of frames:
            // 44100 Hz stereo gives 2 × 2 × 11025 = 44100 bytes.
            return 2 * channelCount * (sampleRate / 4);
        }
    }

    /**
     * Host gap: Robolectric's ViewAnimator shadow keeps the shown child to itself, so a
     * TextSwitcher (the notice ticker) writes every new text into the same hidden child. This one
     * lets Android's own ViewAnimator run.
     */
    @Implements(ViewAnimator.class)
    public static class ShadowRealViewAnimator extends ShadowViewGroup {
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        MyApplication.user = null;
        app = RuntimeEnvironment.getApplication();
        // Resets the saved area id that the assertions below read after the app has set it.
        new SharePreferenceUtil(app).setselectareid("");
    }

    /** Puts the device at a place in 南昌市 (district 东湖区). */
    private void deviceInNanchang() {
        // The address carries adcode and citycode in its extras; the area id 360102 asserted after
        // a location start equals this adcode.
        Address a = new Address(Locale.SIMPLIFIED_CHINESE);
        a.setAdminArea("江西省");
        a.setLocality("南昌市");
        a.setSubLocality("东湖区");
        Bundle extras = new Bundle();
        extras.putString("adcode", "360102");
        extras.putString("citycode", "0791");
        a.setExtras(extras);
        ShadowCityGeocoder.place = a;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.68);
        fix.setLongitude(115.89);
        // The fix time is set to now so the last known location is current.
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // Enables GPS and leaves this fix as its last known location, so the app can locate
        // without live updates.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static FirstPagerActivity home(MainActivity main) {
        // The current activity of MainActivity's LocalActivityManager is the tab shown, here home.
        return (FirstPagerActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void grantedPermissionsLetHomeShowTheCityOfTheDevice() throws Exception {
        deviceInNanchang();
        MainActivity main = Flow.start(MainActivity.class, null);
        // MainActivity asks for its permissions on start; the list it asked for is read back to
        // answer it, and it must include RECORD_AUDIO.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.RECORD_AUDIO));

        Flow.grantAll();
        // PERMISSION_GRANTED is 0, so a new int array answers every permission as granted.
        int[] granted = new int[asked.length];
        // Calls the result handler directly, as the system would after the user answers.
        main.onRequestPermissionsResult(0, asked, granted);
        Flow.idle();

        // The city shown, the area id and the saved location name all come from the address set by
        // deviceInNanchang.
        assertEquals("南昌市", text(home(main), R.id.tv_fister_dingwei));
        assertEquals("360102", new SharePreferenceUtil(app).getselectareid());
        assertEquals("南昌市", new SharePreferenceUtil(app).getlocaname());
    }

    @Test
    public void deniedPermissionsStillLetHomeSetTheDefaultCity() throws Exception {
        deviceInNanchang();
        MainActivity main = Flow.start(MainActivity.class, null);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        // PERMISSION_DENIED for each permission asked.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // After a first "deny" the system offers the rationale next time.
        for (String p : asked) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        main.onRequestPermissionsResult(0, asked, denied);
        Flow.idle();

        // After the denial, home shows 南昌 rather than the geocoded 南昌市 and saves area id 360100
        // instead of the address's 360102.
        assertTrue(ShadowToast.showedToast("无法获得权限"));
        assertEquals("南昌", text(home(main), R.id.tv_fister_dingwei));
        assertEquals("360100", new SharePreferenceUtil(app).getselectareid());
    }
    @Test
    public void pickerOffersTheCityOfTheDevice() throws Exception {
        Flow.grantAll();
        deviceInNanchang();
        FirstPagerActivity home = home(Flow.start(MainActivity.class, null));
        // The location at start saved 360102; it is cleared here, and picking the offered city
        // below saves 360100.
        new SharePreferenceUtil(app).setselectareid("");
        Flow.click(home.findViewById(R.id.tv_fister_dingwei));
        Activity picker = Flow.next(home);
        // The picker's address row offers the device's city.
        assertEquals("南昌市", text(picker, R.id.tv_initiallco_adress));

        Flow.click(picker.findViewById(R.id.tv_initiallco_adress));
        // Robolectric does not pass a finished activity's result to its caller, so the picker's
        // result code and intent are handed to home here.
        shadowOf(home).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("360100", new SharePreferenceUtil(app).getselectareid());
    }

    @Test
    public void tappingABannerAdOpensItsPage() throws Exception {
        Flow.grantAll();
        FirstPagerActivity home = home(Flow.start(MainActivity.class, null));
        ViewPager vp = home.findViewById(R.id.vp);
        // Expects two banner pages.
        assertEquals(2, vp.getAdapter().getCount());

        // Taps the first banner page.
        Flow.click(vp.getChildAt(0));
        Activity page = Flow.next(home);

        assertTrue(page instanceof linkActivity);
        assertEquals("图文详情", text(page, R.id.tv_link_title_text));
        String url = shadowOf((WebView) page.findViewById(R.id.webView_charge)).getLastLoadedUrl();
        // The loaded URL is CommonUtil.IPic followed by the news view path and an id.
        assertTrue(url, url.startsWith(CommonUtil.IPic + "/msg/fkptNews/app/view?id="));
        // Each fetch is a new request; the page may hold either ad's text.
        assertTrue(fetch(url).contains("同城配送 一键叫车") || fetch(url).contains("专线物流 全国通达"));
    }

    @Test
    public void noticeTickerScrollsAndOpensTheNoticeShown() throws Exception {
        Flow.grantAll();
        FirstPagerActivity home = home(Flow.start(MainActivity.class, null));
        AutoVerticalScrollTextView ticker = home.findViewById(R.id.tv_article);
        // The ticker starts on the first notice.
        assertEquals("平台服务费调整通知", ((TextView) ticker.getCurrentView()).getText().toString());

        // Five seconds on the main looper run the ticker's delayed switch to the next notice; the
        // real ViewAnimator shadow is what lets the shown child change.
        Flow.idleFor(5000);
        assertEquals("春节期间物流安排公告", ((TextView) ticker.getCurrentView()).getText().toString());
        // Tapping the ticker opens the notice it shows now, not the first one.
        Flow.click(ticker);
        Activity page = Flow.next(home);

        assertEquals("春节期间物流安排公告", text(page, R.id.tv_link_title_text));
        String url = shadowOf((WebView) page.findViewById(R.id.webView_charge)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("春节期间物流安排公告"));
    }

    @Test
    public void pickedCityBecomesTheHomeCity() throws Exception {
        Flow.grantAll();
        MainActivity main = Flow.start(MainActivity.class, null);
        FirstPagerActivity home = home(main);
        Flow.click(home.findViewById(R.id.tv_fister_dingwei));
        Activity picker = Flow.next(home);
        assertTrue(picker instanceof InitiallocationActivity);

        pick(picker, "江西省");
        pick(picker, "南昌市");
        assertTrue(picker.isFinishing());
        shadowOf(home).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals("南昌市", text(home, R.id.tv_fister_dingwei));
        assertEquals("360100", new SharePreferenceUtil(app).getselectareid());
    }

    @Test
    public void backOnHomeAsksBeforeClosingTheApp() throws Exception {
        Flow.grantAll();
        FirstPagerActivity home = home(Flow.start(MainActivity.class, null));
        // Only ACTION_DOWN of back is sent; home answers it with the exit confirm dialog.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Flow.texts(confirm.getWindow().getDecorView()).contains(home.getString(R.string.main_tuichu_chengxu)));
        // The negative button closes the dialog and leaves the process alive.
        Flow.click(confirm.findViewById(R.id.pop_negative_btn));
        assertFalse(confirm.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.pop_positive_btn));
        // The positive button kills the app's own process, which ShadowProcess records for this
        // pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void guestCustomerServiceOpensTheServicePage() throws Exception {
        Flow.grantAll();
        FirstPagerActivity home = home(Flow.start(MainActivity.class, null));
        // With no signed-in user, the service row opens a web page in DlinkActivity.
        Flow.click(home.findViewById(R.id.rong_yun_li));
        Activity page = Flow.next(home);

        assertTrue(page instanceof DlinkActivity);
        assertEquals("客服", text(page, R.id.link_title_text));
        String url = shadowOf((WebView) page.findViewById(R.id.webView_charge)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("在线客服"));
    }

    @Test
    public void signedInCustomerServiceChatsWithTheServerAgent() throws Exception {
        Flow.grantAll();
        Flow.server.accounts.addUser("13914008001", "abc123", 1);
        // Signs in through the login form rather than Flow.signIn, so the app's own login runs
        // before home opens.
        MemberloginActivity login = Flow.start(MemberloginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13914008001");
        ((EditText) login.findViewById(R.id.login_password)).setText("abc123");
        Flow.click(login.findViewById(R.id.login_btn));
        // A successful login starts MainActivity, whose current tab is home.
        FirstPagerActivity home = home((MainActivity) Flow.next(login));

        Flow.click(home.findViewById(R.id.rong_yun_li));

        boolean chat = false;
        // The chat opening shows only in the log under tag RongIM; any line with the expected
        // prefix passes.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RongIM")) {
            chat |= item.msg.startsWith("customer service chat KEFU146001");
        }
        assertTrue(chat);
    }

    @Test
    public void driverHomeShowsAdsNoticesAndTheCityOfTheDevice() throws Exception {
        Flow.grantAll();
        deviceInNanchang();
        Flow.newUser("13914008002", 2);
        MainActivity main = Flow.start(MainActivity.class, null);
        // For this user the first tab is TwopagerActivity, which has its own city view id.
        Activity home = main.getLocalActivityManager().getCurrentActivity();

        assertTrue(home instanceof TwopagerActivity);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp)).getAdapter().getCount());
        AutoVerticalScrollTextView ticker = home.findViewById(R.id.tv_article);
        assertEquals("平台服务费调整通知", ((TextView) ticker.getCurrentView()).getText().toString());
        assertEquals("南昌市", text(home, R.id.tv_twopage_dingwei));
        assertEquals("360102", new SharePreferenceUtil(app).getselectareid());
    }

    private static String text(Activity a, int id) {
        // Reads a TextView's text by id; a view of another type throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the grid row of the picker that shows this name. */
    private static void pick(Activity picker, String name) {
        AbsListView grid = ((PullToRefreshGridView) picker.findViewById(R.id.gridv)).getRefreshableView();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each adapter item is an Areashort, matched by getName.
            if (name.equals(((Areashort) grid.getAdapter().getItem(i)).getName())) {
                // performItemClick with no view and the position as id fires the grid's item
                // listener as a tap would.
                grid.performItemClick(null, i, i);
                Flow.idle();
                return;
            }
        }
        // Fails the test when no row shows the name.
        throw new AssertionError(name + " not listed");
    }

    /** The page the server answers at this address. */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body and decodes it as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
