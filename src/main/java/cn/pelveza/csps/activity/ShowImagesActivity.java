/*
 * Shows a swipeable full-screen gallery. It reads a list of UploadImgInfo and a start index from
 * the intent, hands both to ImagesLookPagerAdapter, opens at that index, and keeps an "n/total"
 * counter in step as pages change.
 */
package cn.pelveza.csps.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.bean.UploadImgInfo;
import cn.pelveza.csps.view.ImagesLookPagerAdapter;

import java.util.List;

/**
 * 图片轮转查看界面
 */
public class ShowImagesActivity extends BaseActivity {
    private int position;
    private List<UploadImgInfo> mList;
    private ViewPager popupViewPager;
    private TextView popupTvPageNum;
    private ImagesLookPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_images);
        initActionBar(true, "查看图片", 0, null);
        // Both extras are required in practice: without image_list, mList is null and mList.size()
        // below throws.
        mList = (List<UploadImgInfo>) getIntent().getSerializableExtra("image_list");
        position = getIntent().getIntExtra("position", 0);
        initLayout();
    }

    @SuppressLint("SetTextI18n")
    private void initLayout() {
        popupViewPager = (ViewPager) findViewById(R.id.popupViewPager);
        popupTvPageNum = (TextView) findViewById(R.id.popupTvPageNum);
        adapter = new ImagesLookPagerAdapter(this, mList, position);
        popupViewPager.setAdapter(adapter);
        // The counter is 1-based. The int addition runs before string concatenation, so position 0
        // of 3 images shows "1/3".
        popupTvPageNum.setText(position + 1 + "/" + mList.size());
        popupViewPager.setCurrentItem(position);
        popupViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Only page selection changes the counter. Scroll callbacks are left empty.
                popupTvPageNum.setText(page + 1 + "/" + mList.size());
            }

            @Override
            public void onPageScrolled(int page, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int page) {
            }
        });
    }

}
