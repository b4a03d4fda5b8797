/*
 * Pages a ViewPager through a list of Fragments, where position i shows fragments.get(i).
 * Constructing the adapter also attaches it to the pager, so the caller needs no setAdapter call.
 * Each page selection is passed on to whichever OnExtraPageChangeListener is set at that moment.
 */
package cn.pelveza.csps.activity.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 以 Fragment 为页面的 ViewPager 适配器。构造时即把自己设为 viewPager 的适配器，
 * 并监听翻页，把选中的页号转给 OnExtraPageChangeListener。
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private OnExtraPageChangeListener onExtraPageChangeListener;

    public interface OnExtraPageChangeListener {
        void onExtraPageSelected(int i);
    }

    public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
        // fragments is assigned before this call because the pager may ask for getCount right
        // away.
        viewPager.setAdapter(this);
        // add 而不是 set：调用方之后用 setOnPageChangeListener 设的监听不会把这里的替换掉
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The listener is read when a page is selected, so setting it after construction
                // still works; with none set, selections are ignored.
                if (onExtraPageChangeListener != null) {
                    onExtraPageChangeListener.onExtraPageSelected(position);
                }
            }
        });
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
        onExtraPageChangeListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
