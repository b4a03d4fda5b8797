/*
 * Checks the settings pages that show content (the share screen and about us) and the two web
 * viewer activities, against pages served by the fake server. Web views are not rendered under
 * Robolectric, so loaded reads the last URL the shadow recorded, and fetch downloads that URL so
 * its text can be checked. The share screen's QR bitmap is decoded by qr with ZXing, and the
 * decoded link is fetched the same way.
 */
package cn.pelveza.csps.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.DlinkActivity;
import cn.pelveza.csps.activity.linkActivity;
import cn.pelveza.csps.activity.set.SetActivity;
import cn.pelveza.csps.activity.set.shareActivity;
import cn.pelveza.csps.common.CommonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pages of the settings (share, about us) and the two web viewers. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    @Test
    public void shareShowsTheReferralQrAndSaysWeChatIsMissing() throws Exception {
        Flow.newUser("13914008011", 1);
        SetActivity set = Flow.start(SetActivity.class, null);
        // The lin_reset_ppwd row is expected to open the share screen, as the next assertion
        // checks.
        Flow.click(set.findViewById(R.id.lin_reset_ppwd));
        Activity share = Flow.next(set);
        assertTrue(share instanceof shareActivity);

        assertEquals("我的推荐号码：13914008011", text(share, R.id.tv_shoujituijiannum));
        // The QR picture is taken from the ImageView's BitmapDrawable and decoded back to text, so
        // the test checks what the code really encodes.
        String link = qr(((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap());
        // The encoded link is the register page with the user's phone as refereeTelephone;
        // fetching it must show that same number as the referrer.
        assertEquals(CommonUtil.IPic + "/biz/user/app/register?refereeTelephone=13914008011", link);
        assertTrue(fetch(link).contains("推荐人：13914008011"));

        Flow.click(share.findViewById(R.id.fun_friend));
        // Sharing to friends is expected to end in a dialog saying the WeChat client is not
        // installed, since none is present in the test environment.
        assertTrue(Flow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未安装微信客户端"));
    }

    @Test
    public void aboutUsShowsTheServerPage() throws Exception {
        // No user is created here; the about page must open without one.
        SetActivity set = Flow.start(SetActivity.class, null);
        Flow.click(set.findViewById(R.id.lin_about));
        Activity page = Flow.next(set);

        assertTrue(page instanceof linkActivity);
        assertEquals("关于我们", text(page, R.id.tv_link_title_text));
        assertTrue(fetch(loaded(page)).contains("货运服务平台为货主、司机和物流企业提供"));
    }

    @Test
    public void webPagesShowTheirTitleLoadTheLinkAndGoBack() throws Exception {
        // With ad set to false, the title and link extras decide what the viewer shows and loads.
        Intent extras = new Intent().putExtra("ad", false).putExtra("title", "收费标准")
                .putExtra("link", CommonUtil.IPic + "/static/fee-standard.html");
        Activity link = Flow.start(linkActivity.class, extras);
        assertEquals("收费标准", text(link, R.id.tv_link_title_text));
        assertTrue(fetch(loaded(link)).contains("4.2标准货车：起步价100元"));
        Flow.click(link.findViewById(R.id.ll_link_back_lin));
        assertTrue(link.isFinishing());

        // The same Intent is reused: putExtra replaces title and link, while ad stays false.
        Activity dlink = Flow.start(DlinkActivity.class, extras.putExtra("title", "用户注册协议")
                .putExtra("link", CommonUtil.IPic + "/static/app-agree.html"));
        assertEquals("用户注册协议", text(dlink, R.id.link_title_text));
        assertTrue(fetch(loaded(dlink)).contains("注册即表示您同意"));
        Flow.click(dlink.findViewById(R.id.link_back_lin));
        assertTrue(dlink.isFinishing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String loaded(Activity page) {
        // Both viewers host their WebView under the webView_charge id; if nothing was loaded, the
        // URL is null and fetch then fails.
        return shadowOf((WebView) page.findViewById(R.id.webView_charge)).getLastLoadedUrl();
    }

    /** The text of the QR code in this picture. */
    private static String qr(Bitmap b) throws Exception {
        // getPixels fills one ARGB int per pixel, row by row with the bitmap width as the stride,
        // which is the layout RGBLuminanceSource takes.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        // HybridBinarizer turns the luminance into black and white; decode throws if it finds no
        // QR code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The page the server answers at this address. */
    private static String fetch(String url) throws Exception {
        // try-with-resources closes the stream. The whole body is read and decoded as UTF-8, so
        // the Chinese page text compares correctly.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
