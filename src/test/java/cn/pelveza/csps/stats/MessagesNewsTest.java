/*
 * Tests the message centre and the information tab's three news lists under Robolectric. The first
 * test builds an account through raw HTTP calls to Flow's server (an SMS code, registration with
 * the code read back, and an audit commit), then signs in, opens the centre from the mine screen,
 * and searches by pulling the list. The news tests check the server's seeded items, follow a row's
 * link, page through with the footer, and search by words. rows and row skip header and footer
 * views, so counts and indexes refer only to items.
 */
package cn.pelveza.csps.stats;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.Fragment.GovernmentFrag;
import cn.pelveza.csps.Fragment.InfomationFrag;
import cn.pelveza.csps.Fragment.PolicyFrag;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.InformationActivity;
import cn.pelveza.csps.activity.MainActivity;
import cn.pelveza.csps.activity.MineActivity;
import cn.pelveza.csps.activity.MsgCenActivity;
import cn.pelveza.csps.activity.linkActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre (MsgCenActivity) and the information tab (InformationActivity and its three news lists). */
@RunWith(RobolectricTestRunner.class)
public class MessagesNewsTest {

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    @Test
    public void messageCentreListsTheUsersMessagesNewestFirstAndSearchesOnRefresh() throws Exception {
        get("/sys/validcode/generate?telephone=13920005001&biz_name=person.register");
        // Sent with an empty token because no one is logged in yet.
        post("", "/biz/user/register/person", "{\"telephone\":\"13920005001\",\"type\":1,\"password\":\"abc123\",\"valid_code\":\""
                + Flow.server.accounts.smsCode("13920005001", "person.register") + "\"}");
        JsonObject u = Flow.server.accounts.userByTelephone("13920005001");
        // Uses the token the server stored at registration. The audit commit yields the second
        // message.
        post(u.get("token").getAsString(), "/biz/user/commit/audit", "{\"operation_type\":\"COMMITAUDIT\",\"id_card_url\":\"a.png\",\"id_card_negative_url\":\"b.png\"}");
        Flow.signIn("13920005001", "abc123");
        MineActivity mine = Flow.start(MineActivity.class, null);
        Flow.click(mine.findViewById(R.id.mine_news));
        MsgCenActivity m = (MsgCenActivity) Flow.next(mine);

        PullToRefreshListView list = (PullToRefreshListView) m.findViewById(R.id.listview);
        ListView lv = list.getRefreshableView();
        // Registration and the audit give two messages, and the newer audit notice is listed
        // first.
        assertEquals(2, rows(lv));
        assertTrue(Flow.texts(row(lv, 0)).contains("您的认证资料已提交，请等待审核。"));
        assertTrue(Flow.texts(row(lv, 1)).contains("欢迎注册，完善资料并提交认证后即可使用全部功能。"));

        ((EditText) m.findViewById(R.id.searchText)).setText("欢迎");
        // The search is applied on pull-to-refresh rather than while typing, so the list is pulled
        // to filter by 欢迎.
        pull(list);
        assertEquals(1, rows(lv));
        assertTrue(Flow.texts(row(lv, 0)).contains("欢迎注册，完善资料并提交认证后即可使用全部功能。"));
    }

    @Test
    public void informationTabShowsEachSectionAndOpensAnItem() {
        MainActivity main = Flow.start(MainActivity.class, null);
        // Index 1 is the information tab. The tab host runs it as a child activity, so it is
        // fetched from the local activity manager.
        Flow.click(((android.widget.TabHost) main.findViewById(R.id.view_tab_host)).getTabWidget().getChildTabViewAt(1));
        InformationActivity info = (InformationActivity) main.getLocalActivityManager().getCurrentActivity();

        ListView gov = (ListView) frag(info, GovernmentFrag.class).getView().findViewById(R.id.fg_xlist);
        // The government list shows three items, the first of which matches the server's first
        // seeded government item.
        assertEquals(3, rows(gov));
        JsonObject first = Flow.server.accounts.news.news.get("government").get(0);
        assertTrue(Flow.texts(row(gov, 0)).contains(first.get("title").getAsString()));
        row(gov, 0).performClick();
        // Taking the next started intent shows what the row click opened, without starting it.
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(linkActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("政务公告详情", open.getStringExtra("title"));
        // The link ends with the item's id on the government app view path.
        assertTrue(open.getStringExtra("link").endsWith("/msg/government/app/view?id=" + first.get("id").getAsInt()));

        Flow.click(info.findViewById(R.id.img_policyqi));
        // Tapping the policy icon moves the pager to page 1, where the policy list shows three
        // items.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) info.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(3, rows((ListView) frag(info, PolicyFrag.class).getView().findViewById(R.id.fp_xlist)));
    }

    @Test
    public void newsPagesOnToTheEndAndSearchesByWords() {
        InformationActivity info = Flow.start(InformationActivity.class, null);
        Flow.click(info.findViewById(R.id.img_infomationqi));
        View page = frag(info, InfomationFrag.class).getView();
        ListView lv = (ListView) page.findViewById(R.id.fi_xlist);
        // The first page holds 10 rows.
        assertEquals(10, rows(lv));

        // Each footer tap loads the next page: 12 rows in all after the first tap. The second tap
        // finds nothing more, shows a toast and hides the footer.
        Flow.click(footer(lv));
        assertEquals(12, rows(lv));
        Flow.click(footer(lv));
        assertEquals("抱歉，没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, footer(lv).getVisibility());

        EditText search = (EditText) page.findViewById(R.id.ai_seach_edit);
        // Two space-separated words; the single matching row is the title containing both.
        search.setText("冷链 物流");
        Flow.click(page.findViewById(R.id.ai_seach_img));
        assertEquals(1, rows(lv));
        assertEquals("冷链物流需求持续增长", Flow.texts(row(lv, 0)).get(0));
        search.setText("无此 资讯");
        Flow.click(page.findViewById(R.id.ai_seach_img));
        // A search with no match shows the no-data button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.fi_no_data_btn).getVisibility());
        // Clearing the box brings back the first page of 10 without tapping search.
        search.setText("");
        Flow.idle();
        assertEquals(10, rows(lv));
    }

    private static Fragment frag(InformationActivity info, Class<? extends Fragment> cls) {
        // Returns the first fragment of the class held by the support manager, and fails if the
        // pager has not created it.
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The "查看更多" line below a news list. */
    private static View footer(ListView lv) {
        // The footer sits at the adapter's last position, and the clickable line is its first
        // child.
        return ((android.view.ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
    }

    private static int rows(ListView lv) {
        // A list with no adapter counts as zero rows. Otherwise headers and footers are
        // subtracted, so 10 items plus one footer give 10.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static View row(ListView lv, int i) {
        // Offsets by the header count so that index 0 is the first item.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** Pulls the list down from its top with a finger and lets go. */
    private static void pull(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        // The first event is the down at y 10. Moves then follow every 10 px down to y 610, a 600
        // px drag before the finger lifts.
        for (int y = 0; y <= 600; y += 10) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
        // Advances 1000 ms so the refresh's request and its reply complete before the list is
        // read.
        Flow.idleFor(1000);
    }

    private static void get(String pathAndQuery) throws Exception {
        // With no body, setDoOutput stays false and HttpURLConnection sends a GET.
        post("", pathAndQuery, null);
    }

    /** A request of a user's own app to the stand-in (token "" when logged out); fails on an error reply. */
    private static String post(String token, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Flow.server.url() + path).openConnection();
        c.setRequestProperty("Content-Type", "application/json");
        // The header is sent even when the token is empty.
        c.setRequestProperty("access_token", token);
        if (json != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            // The \A delimiter reads the whole stream as one token; an empty body gives an empty
            // string.
            String body = sc.useDelimiter("\\A").hasNext() ? sc.next() : "";
            // Any reply that contains a code key fails, whereas call in the orders test only
            // checks how the reply starts.
            assertFalse(body, body.contains("\"code\""));
            return body;
        }
    }
}
