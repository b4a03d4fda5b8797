/*
 * Builds a four-tab screen where a TabHost row and a ViewPager stay in step, with a video view set
 * up beneath them. onCreate inflates one indicator view per title, then passes each tab to
 * TabsAdapter. TabsAdapter adds the tab to the TabHost with an empty placeholder content and
 * creates a FragmentMyPager for the matching pager page. Because the adapter listens to both
 * widgets, a tab change moves the pager and recolours every indicator, and a page swipe selects
 * the matching tab. The selected tab's tag is saved in the instance state and restored when the
 * activity is recreated.
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pelveza.csps.R;
import cn.pelveza.csps.view.FragmentMyPager;

import java.util.ArrayList;
import java.util.List;

public class MyPageActivity extends FragmentActivity {
    /**
     * These three lists are filled in parallel by index, with one entry per title in content, and
     * onTabChanged reads them by tab position.
     */
    private List<TextView> tabTvList = new ArrayList<TextView>();
    private String[] content = {"页面1", "页面2", "页面3", "页面4"};
    private List<View> viewList = new ArrayList<View>();
    private List<View> tabLineList = new ArrayList<View>();
    /**
     * Tab shown first on a fresh start; index 2 is the third title. A tag saved in the instance
     * state overrides it.
     */
    private int tabtvIndex = 2;


    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;


    private VideoView videoView;
    public static final String videoUrl = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypage_layout);

        mTabHost = (TabHost) findViewById(R.id.mypage_tabhost);
        mTabHost.setup();
        mViewPager = (ViewPager) findViewById(R.id.mypage_pager);
        // The adapter registers itself as both the tab listener and the page listener in its
        // constructor, before any tab exists.
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

        // Indicators are built in their own loop before any tab is added, because adding or
        // selecting a tab can run onTabChanged, which indexes tabTvList and tabLineList.
        for (int i = 0; i < content.length; i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.tabwidget_layout, null);
            TextView tabtv = (TextView) v.findViewById(R.id.tabwidget_tv);
            View tabtv_line = v.findViewById(R.id.tabwidget_line);
            tabtv.setText(content[i]);
            viewList.add(v);
            tabLineList.add(tabtv_line);
            tabTvList.add(tabtv);
        }
        for (int j = 0; j < content.length; j++) {
            Bundle budleString = new Bundle();
            // Each page fragment gets its 1-based position under "num", so the first tab carries 1
            // and the fourth carries 4.
            budleString.putInt("num", j + 1);
            mTabsAdapter.addTab(
                    mTabHost.newTabSpec("simple" + j).setIndicator(viewList.get(j)),
                    FragmentMyPager.class, budleString);
        }
        //mTabHost当前的tab,默认为tabtvIndex指定的tab
        mTabHost.setCurrentTab(tabtvIndex);
        // On recreation, the tag stored by onSaveInstanceState (for example "simple3") replaces
        // the default tab chosen just above.
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        //视屏播放配置
        Uri uri =
                Uri.parse("http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4");
        videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mc = new MediaController(this);
        videoView.setMediaController(mc);
        videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
        // Setting the URI does not begin playback, and nothing here calls start, so playing is
        // left to the attached MediaController.
        videoView.setVideoURI(uri);
    }

    /**
     * Shows a short toast each time the video reaches its end.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Toast.makeText(MyPageActivity.this, "播放完成了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the tag rather than the index, so onCreate can restore it with
        // setCurrentTabByTag.
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }

    /**
     * Keeps the TabHost and the ViewPager on the same position; each TabInfo in mTabs lines up by
     * index with one TabHost tab and one pager page.
     */
    private class TabsAdapter extends FragmentPagerAdapter
            implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
        private final Context mContext;
        private final TabHost mTabHost;
        private final ViewPager mViewPager;

        private final ArrayList<TabInfo> mTabs = new ArrayList<>();

        public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clz, Bundle args) {
            // TabHost needs content for every tab; the placeholder from DummyTabFactory fills that
            // slot while the visible page comes from the ViewPager.
            tabSpec.setContent(new DummyTabFactory(mContext));
            String tag = tabSpec.getTag();
            TabInfo info = new TabInfo(tag, clz, args);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);
            // Tells the pager that its page count grew, so getCount is read again.
            notifyDataSetChanged();
        }

        @Override public int getCount() {
            return mTabs.size();
        }

        @Override public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // FragmentPagerAdapter calls this only when it holds no fragment for the position; the
            // fragment is built from the class name with that tab's args Bundle.
            return Fragment.instantiate(mContext, info.clazz.getName(), info.args);
        }

        /**
         * Runs for taps and for programmatic changes, including those made by onPageSelected. It
         * moves the pager, paints the selected indicator's text and line orange, and resets every
         * other indicator to black text and a colorPrimary line.
         */
        @Override public void onTabChanged(String tabId) {
            int position = mTabHost.getCurrentTab();
            mViewPager.setCurrentItem(position);
            // Loops over content.length, so the tab count and all three lists must match that
            // length.
            for (int i = 0; i < content.length; i++) {
                if (position == i) {
                    tabTvList.get(i).setText(content[i]);
                    tabTvList.get(i).
                            setTextColor(getResources().getColor(R.color.orange));
                    tabLineList.get(i).
                            setBackgroundColor(getResources().getColor(R.color.orange));
                } else {
                    tabTvList.get(i).
                            setText(content[i]);
                    tabTvList.get(i).
                            setTextColor(getResources().getColor(R.color.black));
                    tabLineList.get(i).
                            setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        }

        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override public void onPageSelected(int position) {
            // Block focus on the tab widget while switching tabs, then restore it
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Selecting the tab fires onTabChanged, which sets the pager to this same position and
            // recolours the indicators.
            mTabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);
        }

        @Override public void onPageScrollStateChanged(int state) {

        }
    }

    private class TabInfo {
        private String tag;
        private Class<?> clazz;
        private Bundle args;

        TabInfo(String _tag, Class<?> _class, Bundle _args) {
            tag = _tag;
            clazz = _class;
            args = _args;
        }
    }

    /**
     * Produces a zero-sized empty view for each tab, since TabHost only needs something to host
     * while the pager shows the real page.
     */
    private class DummyTabFactory implements TabHost.TabContentFactory {
        private Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }
}
