/*
 * Guide shown on first run. On later launches it goes straight to LogoActivity; on the first run
 * it shows two swipeable guide images with two page dots. The first-run flag lives in the
 * runconfig SharedPreferences and defaults to true. Tapping the start image, which appears only on
 * the last page, stores false and opens LogoActivity, so the guide keeps showing on each launch
 * until that tap.
 */
package cn.pelveza.csps.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.LeadImgAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.SoundUtil;

/**
 * App 首次引导界面
 */
public class LeadActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * One dot per guide page; onPageSelected indexes this array by page position, so its length
	 * must match the number of views added in initPagerData.
	 */
	private ImageView[] icons = new ImageView[2];
	public ViewPager viewPager;
	private LeadImgAdapter leadImgAdapter;
	private ImageView tv_ship;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoundUtil.load(this);
		boolean isFirstRun = toFromPrefrace();
		if (!isFirstRun) {
			// finish() removes this activity from the back stack, so Back from the next screen
			// does not return here.
			openActivity(LogoActivity.class);
			finish();
		}
		else{
			setContentView(R.layout.activity_lead);	
			/**初始化图标*/
			initLeadIcon();
			/**初始化View Pager*/
			initViewPager();
			/**初始化Pager 中的数据*/
			initPagerData();
		}
	}
	/**初始化图标*/
	private void initLeadIcon() {
		icons[0] = (ImageView)findViewById(R.id.iv_p1);
		icons[1] = (ImageView)findViewById(R.id.iv_p2);
		icons[0].setImageResource(R.drawable.dark_dot);
		tv_ship=(ImageView)findViewById(R.id.img_start_user);
		// Hidden until the last page is selected.
		tv_ship.setVisibility(View.INVISIBLE);
		tv_ship.setOnClickListener(this);
	}

	/**初始化View Pager*/
	private void initViewPager() {
		viewPager = (ViewPager)findViewById(R.id.viewpagerlead);
		leadImgAdapter = new LeadImgAdapter(this);
		viewPager.setAdapter(leadImgAdapter);
		viewPager.setOnPageChangeListener(listener);		
	}

	/**初始化Pager 中的数据*/
	private void initPagerData() {
		ImageView layout1 = (ImageView) getLayoutInflater().inflate(R.layout.lead_1, null);
		layout1.setImageResource(R.drawable.guid_lead1);
		leadImgAdapter.addViewToAdapter(layout1);
		ImageView layout2 = (ImageView) getLayoutInflater().inflate(R.layout.lead_2, null);
		layout2.setImageResource(R.drawable.guid_lead2);
		leadImgAdapter.addViewToAdapter(layout2);
		leadImgAdapter.notifyDataSetChanged();		
	}
	
	/**ViewPager 滑动监听器*/
	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			tv_ship.setVisibility(View.INVISIBLE);
			// With two pages, position 1 is the last. Swiping to it shows the start image and
			// marks dot 1; swiping back to 0 hides the image again.
			if(position>=1){
				tv_ship.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < icons.length; i++) {
				icons[i].setImageResource(R.drawable.dark_02);
			}
			icons[position].setImageResource(R.drawable.dark_dot);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	/**
	 * 读取sharef，判断，首次启动
	 */
	private boolean toFromPrefrace() {
		SharedPreferences sp = getSharedPreferences("runconfig", 0);
		// Defaults to true, so a missing key counts as a first run.
		boolean isfirst = sp.getBoolean("isFirstRun", true);
		return isfirst;
	}
	/**
	 * 修改sharef，修改首次启动标识
	 */
	private void saveprefrance() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"runconfig", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isFirstRun", false);
		// commit() writes synchronously, so the flag is stored before LogoActivity opens.
		editor.commit();
	}
	@Override
	public void onClick(View view) {
		saveprefrance();
		openActivity(LogoActivity.class);
		finish();
		
	}
}
