/*
 * Shows the tablayout screen and defines a pager adapter that serves fragments from list and tab
 * titles from titles.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;

import java.util.List;

public class tablayoutActivity extends BaseActivity {
    private ViewPager viewPager;
    private String []titles = {"页面1","页面2","页面3"};
    private List<Fragment> list;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablayout);
    }


    /**
     * getItem and getCount read list, which must be set before a pager queries this adapter.
     * getPageTitle indexes the three-entry titles array, so any position of 3 or more throws.
     */
    class MyAdapter extends FragmentPagerAdapter{

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {  //页面名称
            return titles[position];
        }
    }
}
