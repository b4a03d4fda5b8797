/*
 * ListView that adds pull-to-refresh through a header view and load-more through a text footer.
 * While the list is at its top, onTouchEvent grows the header with the finger; on release it
 * either starts a refresh or collapses the header. Loading starts from onScrollStateChanged or
 * from a click on the footer. mPullRefreshing and mPullLoading block repeat triggers until the
 * owner calls stopRefresh or stopLoadMore. The list is its own scroll listener and forwards events
 * to the listener given to setOnScrollListener.
 */
package cn.pelveza.csps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 表头是 XListViewHeader：在列表顶部下拉超过 mRefreshHeight 后松手即 onRefresh。
 * 表尾是代码生成的一行文字：滚动停在最后一行或点击表尾时 onLoadMore，
 * 直到调用 stopLoadMore 才会再次触发。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /** 手指移动距离与表头增高的比例 */
    private static final float OFFSET_RADIO = 1.8f;

    private XListViewHeader mHeaderView;
    private LinearLayout mFooterView;
    private TextView mFooterText;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    /**
     * -1 means no gesture is being tracked; the next event resets the base so the first delta
     * starts from zero.
     */
    private float mLastY = -1;
    /**
     * Kept as a float so that fractional moves after dividing by OFFSET_RADIO add up instead of
     * being truncated on each move.
     */
    private float mHeaderHeight;
    /**
     * The pull distance beyond which a release starts a refresh, and also the height the header
     * holds while refreshing.
     */
    private int mRefreshHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mFooterAdded;
    private String mRefreshTime;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Registered through super, because the override below only stores an outside listener.
        super.setOnScrollListener(this);
        // 60dp in pixels: density 3 gives 180, and the footer padding below is a quarter of that,
        // 45.
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderView = new XListViewHeader(context);
        addHeaderView(mHeaderView);

        // 表尾文字放在 LinearLayout 里，文字 GONE 时整行高度为 0
        mFooterView = new LinearLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        int padding = mRefreshHeight / 4;
        mFooterText.setPadding(0, padding, 0, padding);
        mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterText.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 表尾在表头之后、第一次设置适配器时加入，保证它排在最后
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Re-enabling also clears a load still marked as pending, so the footer accepts the
            // next trigger.
            mPullLoading = false;
            mFooterText.setText("查看更多");
            mFooterText.setVisibility(View.VISIBLE);
        } else {
            mFooterText.setVisibility(View.GONE);
        }
    }

    public void setFooterVis(int visibility) {
        mFooterText.setVisibility(visibility);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            // Collapses the header completely; the call has no effect unless a refresh is running.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterText.setText("查看更多");
        }
    }

    /**
     * 表头没有时间栏，只记下上次刷新时间
     */
    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void setHeaderHeight(float height) {
        // A header dragged upward past closed is clamped to 0.
        mHeaderHeight = Math.max(height, 0);
        mHeaderView.setVisiableHeight((int) mHeaderHeight);
    }

    private void startLoadMore() {
        // Blocks loading when it is disabled or already running, so a scroll and a click cannot
        // both fire onLoadMore before stopLoadMore.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterText.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Drags only while the first row, the header, is visible, and upward moves only
                // shrink a header that is already open.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderHeight > 0 || deltaY > 0)) {
                    // Dividing by 1.8 means a 90px finger move opens the header by 50px.
                    setHeaderHeight(mHeaderHeight + deltaY / OFFSET_RADIO);
                    mHeaderView.setState(mHeaderHeight > mRefreshHeight
                            ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    // Keeps the list pinned to the top while the header grows.
                    setSelection(0);
                }
                break;
            // Up, cancel and every other action end the gesture. A header pulled past
            // mRefreshHeight snaps to that height and refreshes; a shorter one collapses.
            default:
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && mHeaderHeight > 0) {
                    if (mHeaderHeight > mRefreshHeight) {
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        setHeaderHeight(mRefreshHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The event is always passed on, so normal scrolling and clicks still work.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动停在最后一行（表尾）且有数据行时加载下一页
        int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (scrollState == SCROLL_STATE_IDLE && dataCount > 0
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
