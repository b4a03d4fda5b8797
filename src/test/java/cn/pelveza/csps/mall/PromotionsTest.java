/*
 * Tests the promotions list, both as the third tab inside MainActivity and started on its own. A
 * tap on a row is expected to start linkActivity with title, ad and link extras. Promotions that
 * need login get the signed-in user's id appended to the link; when signed out they show a toast
 * and start nothing. The back key on this screen asks to quit instead of finishing. The tap/rows
 * helpers index past the list's header views.
 */
package cn.pelveza.csps.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.MainActivity;
import cn.pelveza.csps.activity.PromotionsActivity;
import cn.pelveza.csps.activity.linkActivity;
import cn.pelveza.csps.common.HttpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The promotions tab (优惠活动) and a promotion's page. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        // Clears the static current user so only tests that create a user run signed in.
        MyApplication.user = null;
    }

    @Test
    public void aPromotionNeedingLoginOpensWithTheUsersId() {
        // The link checked later must end with this id, so this user has to be the one the app
        // treats as signed in.
        int id = Flow.newUser("13918005001", 1).getUser_id();
        MainActivity main = Flow.start(MainActivity.class, null);
        TabHost tabs = main.findViewById(R.id.view_tab_host);
        // Tab index 2 is the promotions tab. Its content is an embedded activity, so it is fetched
        // from the LocalActivityManager rather than started directly.
        Flow.click(tabs.getTabWidget().getChildTabViewAt(2));
        PromotionsActivity list = (PromotionsActivity) main.getLocalActivityManager().getCurrentActivity();
        // Lets the list's load finish before rows are read.
        Flow.idle();
        assertTrue(rows(list).get(0).startsWith("新用户注册送100积分"));

        // Row 0 is promotion id 1, which needs login. The user is signed in, so a page is started
        // rather than a toast shown.
        tap(list, 0);
        Intent page = shadowOf(list).getNextStartedActivity();
        Bundle extras = page.getExtras();
        assertEquals(linkActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("新用户注册送100积分", extras.getString("title"));
        assertTrue(extras.getBoolean("ad"));
        assertTrue(extras.getString("link").endsWith("/biz/promotions/app/view?id=1&userId=" + id));
        // Fetching the built link over HttpUtil checks that the URL really serves the promotion
        // page, not just that it has the right shape.
        assertTrue(HttpUtil.GetJson(extras.getString("link"), "get", "").contains("欢迎参与活动"));
    }

    @Test
    public void loggedOutOnlyPromotionsWithoutLoginOpen() {
        // Started directly with no user, so login-only rows must refuse.
        PromotionsActivity list = Flow.start(PromotionsActivity.class, null);
        tap(list, 0);
        assertEquals("请登录后在重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // Row 1 (promotion id 2) needs no login; its link has no userId part.
        tap(list, 1);
        Bundle extras = shadowOf(list).getNextStartedActivity().getExtras();
        assertEquals("活动详情", extras.getString("title"));
        assertTrue(extras.getString("link").endsWith("/biz/promotions/app/view?id=2"));
    }

    @Test
    public void backOnTheTabAsksToQuit() {
        PromotionsActivity list = Flow.start(PromotionsActivity.class, null);
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key must not close the tab screen; it only raises the confirm dialog checked
        // below.
        assertFalse(list.isFinishing());
        assertEquals(list.getString(R.string.main_tuichu_chengxu),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
    }

    private static void tap(Activity list, int i) {
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // The position is shifted past the header views while the id stays the data index; a null
        // view is enough for the item-click listener here.
        lv.performItemClick(null, i + lv.getHeaderViewsCount(), i);
        // Idling after the tap lets the started activity or toast be recorded before the caller
        // checks it.
        Flow.idle();
    }

    private static List<String> rows(Activity list) {
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        List<String> out = new ArrayList<>();
        // Walks only the data positions between header and footer views. Each row's texts are
        // joined with spaces so callers can match a title by prefix.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            out.add(String.join(" ", Flow.texts(lv.getAdapter().getView(i, null, lv))));
        }
        return out;
    }
}
