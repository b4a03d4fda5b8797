/*
 * Robolectric tests of the update check on the home tab and in settings. Each test sets the
 * version and description in Flow.server's version dictionary before opening a screen, and
 * tearDown puts the version back to 1.4, the value the settings toast reports as current. An offer
 * is checked through the popup's text, and accepting it is followed from the started CheckServer
 * intent into a DownloadManager request.
 */
package cn.pelveza.csps.account;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.MainActivity;
import cn.pelveza.csps.activity.set.SetActivity;
import cn.pelveza.csps.service.CheckServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check on the home tab and in the settings. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The version is restored so a later test does not find an update waiting.
        Flow.server.accounts.dicts.version.addProperty("version", "1.4");
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() {
        Flow.server.accounts.dicts.version.addProperty("version", "1.5");
        // The description is HTML, but the popup's text is checked without the <p> tags.
        Flow.server.accounts.dicts.version.addProperty("description", "<p>1.5 版本：新增专线下单。</p>");
        Flow.start(MainActivity.class, null);

        PopupWindow offer = shadowOf(app).getLatestPopupWindow();
        assertTrue(offer.isShowing());
        assertTrue(Flow.texts(offer.getContentView()).toString().contains("1.5 版本：新增专线下单。"));
        // pop_negative_btn is the button that accepts the offer and starts the download service.
        Flow.click(offer.getContentView().findViewById(R.id.pop_negative_btn));

        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(CheckServer.class.getName(), download.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test builds CheckServer
        // from the captured intent and runs its start command.
        Robolectric.buildService(CheckServer.class, download).create().startCommand(0, 1);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The single request downloads the APK whose file name comes from the offered version,
        // under the server's URL.
        assertEquals(Flow.server.url() + "/upload/files/csps-1.5.apk",
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void settingsSayTheAppIsUpToDate() {
        SetActivity set = Flow.start(SetActivity.class, null);
        Flow.click(set.findViewById(R.id.lin_update));

        assertEquals("当前为最新版本：1.4", ShadowToast.getTextOfLatestToast());
        // When the app is up to date, only the toast appears and no service starts.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void settingsOfferAVersionThatIsNewerOnlyByNumber() {
        // As strings "1.10" sorts before "1.4", but compared by number its minor part, 10, is
        // greater than 4, so an offer is expected.
        Flow.server.accounts.dicts.version.addProperty("version", "1.10");
        Flow.server.accounts.dicts.version.addProperty("description", "<p>1.10 版本：新增月结。</p>");
        SetActivity set = Flow.start(SetActivity.class, null);
        Flow.click(set.findViewById(R.id.lin_update));

        // No toast at all: the settings go straight to the offer popup.
        assertNull(ShadowToast.getTextOfLatestToast());
        PopupWindow offer = shadowOf(app).getLatestPopupWindow();
        assertTrue(offer.isShowing());
        assertTrue(Flow.texts(offer.getContentView()).toString().contains("1.10 版本：新增月结。"));
    }
}
