/*
 * Shows three fragment pages in a ViewPager under a row of three image tabs; the selected tab
 * shows its pressed image and the others show their normal image. onCreate must run initUI,
 * initData and setListener in that order: views are looked up first, then the per-tab image pairs
 * and the pager adapter are built, and finally tab clicks are wired and the first tab is clicked
 * to select page 0. A stored preference value of 0 or 1 picks which of two image sets and titles
 * is used. Pressing Back asks whether to end the whole process.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.pelveza.csps.Fragment.GovernmentFrag;
import cn.pelveza.csps.Fragment.InfomationFrag;
import cn.pelveza.csps.Fragment.PolicyFrag;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.FragmentViewPagerAdapter;
import cn.pelveza.csps.activity.base.BaseFragActivity;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息 可以变换的
 * 
 */
public class InformationActivity extends BaseFragActivity {

	private ImageView img_governmentqi, img_policyqi, img_infomationqi;
	private LinearLayout ai_pic_lin;
	private TextView com_title_text;


	private ViewPager viewPager;
	/**
	 * Pages are added in the same order as the tab images, so page index i matches child i of
	 * ai_pic_lin and entry i of list.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private GovernmentFrag governmentFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		initUI();
		initData();
		setListener();
	}

	@Override
	protected void initData() {
		initPic();
		// The first page is also kept in governmentFrag; the order of these three adds must match
		// the tab order in the layout.
		fragments.add(governmentFrag= new GovernmentFrag());
		fragments.add(new PolicyFrag());
		fragments.add(new InfomationFrag());
		new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, fragments).setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {

			@Override
			public void onExtraPageSelected(int i) {
				// The extra callback only logs the selected index.
				System.out.println("Extra...i: " + i);
				
			}
		});
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void setListener() {
		ImageView tImg = null;
		// Every child of ai_pic_lin is cast to ImageView, and each gets a listener that remembers
		// its own index.
		for (int i = 0; i < ai_pic_lin.getChildCount(); i++) {
			ImageView img = (ImageView) ai_pic_lin.getChildAt(i);
			if (i == 0) {
				tImg = img;
			}
			img.setOnClickListener(new ImgOnClick(i));
		}
		// Clicking the first tab runs ImgOnClick(0), which moves the pager to page 0 so the tabs
		// and the page start in step.
		tImg.performClick();
	}
	
	
	/**
	 * Holds one map per tab, in tab order: key 0 holds the normal drawable and key 1 the pressed
	 * one, as read by onPageSelected.
	 */
	List<Map<Integer, Integer>> list = new ArrayList<Map<Integer, Integer>>();

	private void initPic() {
		Map<Integer, Integer> map;
		 map = new HashMap<Integer, Integer>();
		SharePreferenceUtil  util=new SharePreferenceUtil(mContext.get());
		// The list is filled only when this value is 0 or 1, and each branch adds exactly three
		// maps, one per tab.
		int b = util.getZhengwuqiehuan();
		//定了一个Integer变量
		Integer integern=0;
		Integer integerp=1;
		if (b==0) {
			map.put(integern, R.drawable.industry_infor_n);
			map.put(integerp, R.drawable.industry_infor_p);
			list.add(map);
			map = new HashMap<Integer, Integer>();
			map.put(integern, R.drawable.policy_infor_n);
			map.put(integerp, R.drawable.policy_infor_p);
			list.add(map);
			map = new HashMap<Integer, Integer>();
			map.put(integern, R.drawable.picture_infor_n);
			map.put(integerp, R.drawable.picture_infor_p);
			list.add(map);
		}else if(util.getZhengwuqiehuan()==1){
			map.put(integern, R.drawable.industry_infor_ntwo);
			map.put(integerp, R.drawable.industry_infor_ptwo);
			list.add(map);
			map = new HashMap<Integer, Integer>();
			map.put(integern, R.drawable.policy_infor_ntwo);
			map.put(integerp, R.drawable.policy_infor_ptwo);
			list.add(map);
			map = new HashMap<Integer, Integer>();
			map.put(integern, R.drawable.picture_infor_ntwo);
			map.put(integerp, R.drawable.picture_infor_ptwo);
			list.add(map);
		}
		

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Repaints every tab: the tab at the selected index gets its key-1 (pressed) image and
			// all others get key 0. For example, selecting page 2 leaves tabs 0 and 1 normal and
			// shows tab 2 pressed.
			for (int i = 0; i < ai_pic_lin.getChildCount(); i++) {
				ImageView img = (ImageView) ai_pic_lin.getChildAt(i);
				if (arg0 == i) {
					img.setImageResource(list.get(i).get(1));
				} else {
					img.setImageResource(list.get(i).get(0));
				}
			}
		}

	}

	/**
	 * Moves the pager to the tab's index; when the page changes, MyOnPageChangeListener repaints
	 * the tabs.
	 */
	class ImgOnClick implements View.OnClickListener {
		int position;

		public ImgOnClick(int i) {
			position = i;
		}

		@Override
		public void onClick(View arg0) {
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	protected void initUI() {
		ai_pic_lin = (LinearLayout) findViewById(R.id.ai_pic_lin);

		viewPager = (ViewPager) this.findViewById(R.id.viewPager);

		com_title_text = (TextView) findViewById(R.id.com_title_text);

		img_governmentqi = (ImageView) findViewById(R.id.img_governmentqi);
		img_policyqi = (ImageView) findViewById(R.id.img_policyqi);
		img_infomationqi = (ImageView) findViewById(R.id.img_infomationqi);
		SharePreferenceUtil preferenceUtil = new SharePreferenceUtil(mContext.get());
		// Sets the starting look directly, with the first tab pressed, using the same preference
		// branches as initPic.
		if (preferenceUtil.getZhengwuqiehuan()==0) {
			com_title_text.setText(R.string.information);
			img_governmentqi.setImageResource(R.drawable.industry_infor_p);
			img_policyqi.setImageResource(R.drawable.policy_infor_n);
			img_infomationqi.setImageResource(R.drawable.picture_infor_n);
		} else if(preferenceUtil.getZhengwuqiehuan()==1) {
			com_title_text.setText(R.string.informationwuliu);
			img_governmentqi.setImageResource(R.drawable.industry_infor_ptwo);
			img_policyqi.setImageResource(R.drawable.policy_infor_ntwo);
			img_infomationqi.setImageResource(R.drawable.picture_infor_ntwo);
		}
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a Back press opens the dialog, so holding the key does not stack
		// dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dialog();
		}
		// Back is consumed, so it never reaches the default handling that finishes the activity.
		// Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void dialog() {
		final MessageDialog msgDialog=new MessageDialog.Builder(this).create();
	    msgDialog.show();
	    // Touching outside the dialog does not close it, but the Back key can still cancel it.
	    msgDialog.setCanceledOnTouchOutside(false);
	    msgDialog.setCancelable(true);
	   
	    msgDialog.Init(R.string.main_tuichu_chengxu);
	    
	    // The first pair is the confirm button, which dismisses the dialog and then kills the
	    // process; the second pair is cancel, which only dismisses it.
	    msgDialog.setButton(R.string.sure, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
				android.os.Process.killProcess(android.os.Process.myPid());    //结束当前进程
			}
		}, R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		});
	}
}
