/*
 * Pager adapter for guide-page views added one at a time through addViewToAdapter. The page object
 * is the View itself, which is why isViewFromObject compares by identity. The context argument is
 * not kept.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页 ViewPager 的适配器，每页一个 View
 */
public class LeadImgAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<View>();

    public LeadImgAdapter(Context context) {
    }

    public void addViewToAdapter(View view) {
        views.add(view);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This undoes the addView in instantiateItem, so the same view can be added again when the
        // pager returns to its page.
        container.removeView((View) object);
    }
}
