/*
 * Robolectric tests of the points mall: shown as a main tab, opened from home, used while logged
 * out, plus the categories screen and the goods-groups screen. setUp turns the mall switch on in
 * preferences. It also adds a category of 11 goods to the server catalogue, at most once, so
 * paging can be seen: the first page lists 10, and scrolling to the end requests page 2. The
 * helpers read screens by building adapter views and joining their texts, and check sent requests
 * through Flow.server.log.
 */
package cn.pelveza.csps.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.DesignatedComActivity;
import cn.pelveza.csps.activity.FirstPagerActivity;
import cn.pelveza.csps.activity.MainActivity;
import cn.pelveza.csps.activity.MallActivity;
import cn.pelveza.csps.activity.MemberloginActivity;
import cn.pelveza.csps.activity.xinActivity;
import cn.pelveza.csps.common.SharePreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points mall: as a main tab and from home, its categories and paging, and the goods groups screen. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
        // What the splash stores from config 03017 (the mall is on).
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setismallswitch(1);
        // officeGoods returns early once its type exists, so calling it before every test adds the
        // category only once.
        officeGoods();
    }

    @Test
    public void mallTabShowsPointsGoodsAndPagesThroughACategory() {
        Flow.newUser("13918001001", 1);
        MainActivity main = Flow.start(MainActivity.class, null);
        TabHost tabs = main.findViewById(R.id.view_tab_host);
        // With the switch on, tab index 3 is the mall. Its screen runs as an activity inside the
        // LocalActivityManager.
        Flow.click(tabs.getTabWidget().getChildTabViewAt(3));
        MallActivity mall = (MallActivity) main.getLocalActivityManager().getCurrentActivity();
        // Flow.idle lets the tab's loads finish before its views are read.
        Flow.idle();

        // The header shows the user's points, which is 100 for the user created here.
        assertEquals("100", text(mall, R.id.tv_mall_userfengkuaibi));
        // The first cell of the default listing is the 5 元 coupon, with its price and its points.
        assertTrue(goods(mall).get(0).contains("5元运费优惠券") && goods(mall).get(0).contains("￥5.0") && goods(mall).get(0).contains("积分：50个"));
        category(mall, "生活用品");
        assertEquals(2, goods(mall).size());
        assertTrue(goods(mall).get(0).startsWith("不锈钢保温杯 ￥49.0 ") && goods(mall).get(0).endsWith("积分：300个"));

        category(mall, "i18办公用品");
        // The first page of the 11-good category holds 10 goods.
        assertEquals(10, goods(mall).size());
        scrollToEnd(mall);
        assertEquals(11, goods(mall).size());
        assertTrue(goods(mall).get(10).contains("i18文具11"));
        // The last logged request asks for the office type's page 2, so the eleventh good came
        // from a second page.
        assertTrue(Flow.server.log.get(Flow.server.log.size() - 1).contains("type_id=" + officeType() + "&current_page=2"));
    }

    @Test
    public void mallSwitchedOnByTheLoginScreenLeavesTheOpenTabsAsBuilt() {
        SharePreferenceUtil prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
        // The switch starts off, so MainActivity is built without the mall tab.
        prefs.setismallswitch(0);
        Flow.server.accounts.addUser("13918001005", "abc123", 1);
        MainActivity main = Flow.start(MainActivity.class, null);
        MemberloginActivity login = Flow.start(MemberloginActivity.class, null);

        ((TextView) login.findViewById(R.id.login_phone)).setText("13918001005");
        ((TextView) login.findViewById(R.id.login_password)).setText("abc123");
        Flow.click(login.findViewById(R.id.login_btn));

        // Logging in stores the switch as on.
        assertEquals(1, prefs.getismallswitch());
        TabHost tabs = main.findViewById(R.id.view_tab_host);
        // The tab host already built keeps its 4 tabs, with mine at index 3 rather than the mall.
        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertEquals(main.getString(R.string.mine),
                ((TextView) tabs.getTabWidget().getChildTabViewAt(3).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void fromHomeTheMallHasABackLinkButAsATabBackAsksToQuit() {
        Flow.newUser("13918001002", 1);
        FirstPagerActivity home = Flow.start(FirstPagerActivity.class, null);
        Flow.click(home.findViewById(R.id.img_city_distribution));
        Activity mall = Flow.next(home);
        // Opened from home, the mall shows its back link, and the back key finishes it.
        assertEquals(View.VISIBLE, mall.findViewById(R.id.ll_mall_tvcom_back_lin).getVisibility());
        mall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(mall.isFinishing());

        MallActivity tab = Flow.start(MallActivity.class, null);
        assertEquals(View.GONE, tab.findViewById(R.id.ll_mall_tvcom_back_lin).getVisibility());
        // Started on its own, as a tab would be, the mall hides the back link. Back then shows the
        // quit dialog instead of finishing.
        tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(tab.isFinishing());
        assertEquals(tab.getString(R.string.main_tuichu_chengxu),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void loggedOutTheMallListsGoodsButAccountRowsAskForLogin() {
        MallActivity mall = Flow.start(MallActivity.class, null);
        assertEquals("未登录", text(mall, R.id.tv_nologin_come));
        // Signed out, tv_nologin_come reads 未登录 while its container ll_nologin_come is hidden.
        // Goods are still listed.
        assertEquals(View.GONE, mall.findViewById(R.id.ll_nologin_come).getVisibility());
        assertFalse(goods(mall).isEmpty());

        Flow.click(mall.findViewById(R.id.ll_mallreceiving_cashexchange));
        // An account row such as cash exchange starts the login screen instead.
        assertEquals(MemberloginActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoriesScreenMarksTheTypeItWasOpenedFor() {
        // Opened with type_id 2, the screen marks only 生活用品.
        DesignatedComActivity a = Flow.start(DesignatedComActivity.class, new Intent().putExtra("type_id", 2));
        GridView grid = a.findViewById(R.id.grid_designated);
        // The grid has one column per category, so all categories sit in a single row.
        assertEquals(Flow.server.wallet.mall.types.size(), grid.getNumColumns());
        assertEquals(Arrays.asList("生活用品"), marked(a));
    }

    @Test
    public void goodsGroupsScreenListsTheGroupsAndOpensACategory() {
        // Nothing in the app starts xinActivity, so it opens by its class.
        xinActivity a = Flow.start(xinActivity.class, null);
        ExpandableListView l = a.findViewById(R.id.expandablelistview);
        List<String> names = new ArrayList<>();
        for (JsonObject t : Flow.server.wallet.mall.types) {
            names.add(t.get("name").getAsString());
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < l.getExpandableListAdapter().getGroupCount(); i++) {
            // Every group is shown expanded.
            assertTrue(l.isGroupExpanded(i));
            // The first text of each group view is its name, and the order must match the server's
            // types list.
            shown.add(Flow.texts(l.getExpandableListAdapter().getGroupView(i, true, null, l)).get(0).trim());
        }
        assertEquals(names, shown);

        // Tapping the link in group 1 opens the categories screen with that group's category
        // marked.
        Flow.click(l.getExpandableListAdapter().getGroupView(1, true, null, l).findViewById(R.id.tv_xinitem_genguo));
        assertEquals(Arrays.asList(names.get(1)), marked((DesignatedComActivity) Flow.next(a)));
    }

    /** The category names that the categories screen shows in red. */
    private static List<String> marked(DesignatedComActivity a) {
        GridView grid = a.findViewById(R.id.grid_designated);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_designated_coms_name);
            // A name counts as marked when its text color equals R.color.red.
            if (name.getCurrentTextColor() == a.getResources().getColor(R.color.red)) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    /** The platform's catalogue gets a type of 11 goods (once), so that a category has two pages. */
    private static void officeGoods() {
        // officeType returns 0 when the category is absent, which is the signal to add it.
        if (officeType() > 0) {
            return;
        }
        List<JsonObject> types = Flow.server.wallet.mall.types;
        JsonObject t = new JsonObject();
        // The new id is one past the current number of types.
        t.addProperty("id", types.size() + 1);
        t.addProperty("name", "i18办公用品");
        // The new type reuses the first type's icon URL.
        t.addProperty("icon_url", types.get(0).get("icon_url").getAsString());
        types.add(t);
        for (int k = 1; k <= 11; k++) {
            // Each good is a deep copy of goods entry 3, so that entry itself is untouched. Each
            // copy gets the new type, its own code and name, 10 points and quantity 1.
            JsonObject g = Flow.server.wallet.mall.goods.get(3).deepCopy();
            g.addProperty("type_id", t.get("id").getAsInt());
            g.addProperty("type", "i18办公用品");
            g.addProperty("goods_code", "I18" + k);
            g.addProperty("name", "i18文具" + k);
            g.addProperty("integral_num", 10);
            g.addProperty("quantity", 1);
            Flow.server.wallet.mall.goods.add(g);
        }
    }

    private static int officeType() {
        for (JsonObject t : Flow.server.wallet.mall.types) {
            if (t.get("name").getAsString().equals("i18办公用品")) {
                return t.get("id").getAsInt();
            }
        }
        return 0;
    }

    /** Taps a category in the row above the goods. */
    private static void category(MallActivity mall, String name) {
        GridView row = mall.findViewById(R.id.grid_mall_commodiylist);
        for (int i = 0; i < row.getAdapter().getCount(); i++) {
            View cell = row.getAdapter().getView(i, null, row);
            if (Flow.texts(cell).contains(name)) {
                // The click goes to the cell's ll_select_CommoditytypeList view, not to the cell
                // itself.
                Flow.click(cell.findViewById(R.id.ll_select_CommoditytypeList));
                return;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /** Each goods cell as the user sees it, its texts joined. */
    static List<String> goods(MallActivity mall) {
        // Unlike the category row, the goods grid sits inside a PullToRefreshGridView.
        GridView grid = ((PullToRefreshGridView) mall.findViewById(R.id.mall_gridview)).getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(String.join(" ", Flow.texts(grid.getAdapter().getView(i, null, grid))));
        }
        return out;
    }

    private static void scrollToEnd(MallActivity mall) {
        PullToRefreshGridView ptr = mall.findViewById(R.id.mall_gridview);
        GridView grid = ptr.getRefreshableView();
        // Reports the last item as visible, then an idle scroll state, to the PullToRefresh view.
        // The page-2 request that then appears in the log shows this counts as reaching the end.
        int n = grid.getAdapter().getCount();
        ((AbsListView.OnScrollListener) ptr).onScroll(grid, n - 1, 1, n);
        ((AbsListView.OnScrollListener) ptr).onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Flow.idle lets the page-2 load finish before the goods are counted.
        Flow.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
