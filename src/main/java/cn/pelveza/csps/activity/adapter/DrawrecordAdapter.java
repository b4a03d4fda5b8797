/*
 * Shows one row per Drawrecordorder, holding the prize time formatted by CommonUtil.DateString and
 * the prize name. Inflated rows are recycled through a ViewHolder kept in the view tag.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.Drawrecordorder;

import java.util.List;

public class DrawrecordAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<Drawrecordorder> mDataList;
	/**
	 * Overwritten on each getView call; it holds only the row currently being bound.
	 */
	private ViewHolder viewHolder;

	private DrawrecordListener mListener;

	public void setDrawrecordListener(DrawrecordListener listener) {
		mListener = listener;
	}

	public DrawrecordAdapter(Context context, List<Drawrecordorder> data) {
		this.mContext = context;
		this.mDataList = data;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int position) {
		return mDataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		// Views are inflated and looked up once per new row; later binds read the holder back from
		// the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.drawrecord_list_item, null);
			viewHolder.tv_drawrecord_time = (TextView) convertView.findViewById(R.id.tv_drawrecord_time);
			viewHolder.tv_drawrecord_jiangpin = (TextView) convertView.findViewById(R.id.tv_drawrecord_jiangpin);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The list is held by reference, so position must stay below its current size.
		final Drawrecordorder dr = mDataList.get(position);
		viewHolder.tv_drawrecord_time
				.setText(CommonUtil.DateString(dr.getPrize_time()));
		viewHolder.tv_drawrecord_jiangpin.setText(dr.getPrize_name());
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_drawrecord_time;
		public TextView tv_drawrecord_jiangpin;
	}

	/**
	 * Declares a callback that takes an order number, amount, name and pay type, all as strings.
	 */
	public interface DrawrecordListener {
		public void Pay(String order_no, String amount, String name, String pay_type);
	}
}
