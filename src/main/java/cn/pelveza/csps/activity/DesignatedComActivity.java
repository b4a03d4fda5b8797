/*
 * Loads the commodity types once, in onCreate, on a worker thread and shows them in a GridView
 * laid out as a single horizontal row. mHandler receives the list on what 4, sizes the grid to fit
 * every item, appends the items to mDataList (the adapter's data), and marks as selected the item
 * whose id equals the "type_id" extra.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.DesignatedComAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.CommoditytypeList;
import cn.pelveza.csps.entity.DesignatedPage;
import cn.pelveza.csps.model.thread.CommoditytypeListThread;

import java.util.ArrayList;
import java.util.List;

public class DesignatedComActivity extends BaseActivity  {
    GridView gridView;
    RelativeLayout itmel;
	private DesignatedPage orderPage;
	private List<CommoditytypeList> mDataList;
	private DesignatedComAdapter mAdapter;
	/**
	 * what 5 is ignored; 99999 hides the dialog and shows the string in msg.obj; exceptions are
	 * printed and the message is dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				switch (msg.what) {

					case Get_Mall_Success:

						List<CommoditytypeList> list = (List<CommoditytypeList>) msg.obj;
						int size = list.size();
						// 取得窗口属性
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						// 屏幕密度
						float density = dm.density;
						Log.e("density","density"+density);

						// 每列 100dp 加间距，按列数撑开宽度以便横向滚动
						android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
								(int) (size*104*dm.density),
								LinearLayout.LayoutParams.MATCH_PARENT);
						// Width in pixels is items × 104 × density; for example, 5 items at
						// density 2.0 give 5*104*2 = 1040 px, with each column 200 px wide.
						gridView.setLayoutParams(params);
						gridView.setColumnWidth((int) (dm.density*100));
						gridView.setHorizontalSpacing(10);
						gridView.setStretchMode(GridView.NO_STRETCH);
						// One column per item keeps every item on one row.
						gridView.setNumColumns(size);
						mDataList.addAll(list);
						// The type given by the opener (extra "type_id") is shown selected.
						for (int i = 0; i < list.size(); i++) {
							// Every match calls setSeclection, so if ids repeat, the last match
							// stays selected; without the extra, the id compared is 0.
							if (list.get(i).getId() == getIntent().getIntExtra("type_id", 0)) mAdapter.setSeclection(i);
						}
						mAdapter.notifyDataSetChanged();

						break;
					case Get_Mall_Failed:
						break;
					case 99999:
						hideDialog();
						ShowMsgDialog((String) msg.obj);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	public static final int Get_Mall_Success = 4;
	public static final int Get_Mall_Failed = 5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_designated_com);
		InitData();
		initview();

		StartNewSearch();


	}


    private void InitData() {
		mDataList = new ArrayList<CommoditytypeList>();
	}
	private void StartNewSearch() {
		new CommoditytypeListThread(mHandler).start();

	}
  private void initview()
  {
	  gridView = (GridView) findViewById(R.id.grid_designated);
	  mAdapter = new DesignatedComAdapter(mContext.get(), mDataList);

	  gridView.setAdapter(mAdapter);
  }

}
