/*
 * Shows one Relecompanyinfo record per row of relecompanyinfo_item: route, days, deal count,
 * weight and volume prices, step price and deal total as text. A tap on the delivery view is
 * reported to a RelecompanyinfoItemListener. Rows are recycled through a ViewHolder stored in the
 * view tag, and the adapter reads the caller's list directly.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.entity.Relecompanyinfo;

import java.util.List;

public class RelecompanyinfoAdapter extends BaseAdapter {

	private List<Relecompanyinfo> mDataList;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ViewHolder viewHolder;
	/**
	 * This may stay null, in which case taps on the delivery view are ignored.
	 */
	private RelecompanyinfoItemListener mListener;
	public void setRelecompanyinfoItemListener(RelecompanyinfoItemListener mListener) {
		this.mListener = mListener;
	}
	public RelecompanyinfoAdapter(Context mContext, List<Relecompanyinfo> list) {
		this.mContext = mContext;
		this.mDataList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int i) {
		return mDataList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// A row is inflated and its views looked up only when no recycled view is passed in; later
		// binds take the holder from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			// With a null root the item is not attached here; the list adds the returned view
			// itself.
			view = mLayoutInflater.inflate(R.layout.relecompanyinfo_item, null);
			viewHolder.findapeciallist_area = (TextView) view.findViewById(R.id.relecompanyinfo_area);
			viewHolder.findapeciallist_time = (TextView) view.findViewById(R.id.relecompanyinfo_time);
			viewHolder.findapeciallist_number = (TextView) view.findViewById(R.id.relecompanyinfo_number);
			viewHolder.findapeciallist_weight = (TextView) view.findViewById(R.id.relecompanyinfo_weight);
			viewHolder.findapeciallist_volume = (TextView) view.findViewById(R.id.relecompanyinfo_volume);
			viewHolder.findapeciallist_price = (TextView) view.findViewById(R.id.relecompanyinfo_price);
			viewHolder.relecompanyinfo_money = (TextView) view.findViewById(R.id.relecompanyinfo_money);
			viewHolder.findapeciallist_delivery = (TextView) view.findViewById(R.id.relecompanyinfo_delivery);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final Relecompanyinfo findspecial = mDataList.get(i);
		viewHolder.findapeciallist_area.setText(findspecial.getFrom_area() + "——" + findspecial.getTo_area());
		// Aging is shown with the 天 suffix, so an aging of 3 gives "3天".
		viewHolder.findapeciallist_time.setText(findspecial.getAging() + "天");
		viewHolder.findapeciallist_number.setText("已成交" + "     " + findspecial.getOrder_count() + "笔");
		viewHolder.findapeciallist_weight.setText("重货:" + findspecial.getWeight_cargo_price() + "元/吨");
		viewHolder.findapeciallist_volume.setText("泡货:" + findspecial.getJettison_price() + "元/方");
		// Concatenating an empty string turns the step price into text before it is set.
		viewHolder.findapeciallist_price.setText(findspecial.getStep_price() + "");
		viewHolder.relecompanyinfo_money.setText("成交金额：" + findspecial.getOrder_amount() + "元");
		viewHolder.findapeciallist_delivery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Level 0 is reported as false and any other level as true, so level 2 gives true;
				// the value is worked out at tap time from the row's captured record.
				boolean flage = (findspecial.getLevel() == 0 ? false: true);
				if (mListener != null) {
					mListener.accept(findspecial.getId(), flage);
				}
			}
		});
		return view;
	}

	private class ViewHolder {
		public TextView findapeciallist_area;//路线
		public TextView findapeciallist_time;//时效
		public TextView findapeciallist_number;//成交笔数
		public TextView findapeciallist_weight;//重货
		public TextView findapeciallist_volume;//泡货
		public TextView findapeciallist_price;
		public TextView relecompanyinfo_money;//成交金额
		public TextView findapeciallist_delivery;// 派件
	}
	public interface RelecompanyinfoItemListener {
		/**
		 * Receives the record's id and whether its level is nonzero.
		 */
		void accept(int key, boolean is_level);
	}
}
