/*
 * Shows FindCarItem entries, one row per entry, with origin area, contact name, car number, car
 * type, price and car brand, most of them behind a fixed label. Two controls per row report to the
 * optional FindCarListListener. The call area passes the contact name and telephone to Phone, and
 * tv_kuaijie passes user id, user type and contact name to sengd. Rows recycle through a
 * ViewHolder kept in the tag.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.entity.FindCarItem;

import java.util.List;

public class FindCarListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<FindCarItem> mDataList;
	/**
	 * Overwritten on each getView call; it only describes the row being bound.
	 */
	private ViewHolder viewHolder;

	private FindCarListListener mListener;

	public void setFindCarListListener(FindCarListListener listener) {
		mListener = listener;
	}

	public FindCarListAdapter(Context context, List<FindCarItem> data) {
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.find_car_item, null);
			viewHolder.aci_call_lin = (LinearLayout) convertView
					.findViewById(R.id.aci_call_lin);
			viewHolder.fci_area_text = (TextView) convertView
					.findViewById(R.id.fci_area_text);
			viewHolder.fci_cantact_text = (TextView) convertView
					.findViewById(R.id.fci_cantact_text);
			viewHolder.fci_cart_num_text = (TextView) convertView
					.findViewById(R.id.fci_cart_num_text);
			viewHolder.fci_car_type_text = (TextView) convertView
					.findViewById(R.id.fci_car_type_text);
			viewHolder.fci_all_text = (TextView) convertView
					.findViewById(R.id.fci_all_text);
			viewHolder.fci_date_text = (TextView) convertView
					.findViewById(R.id.fci_date_text);
			viewHolder.tv_kuaijie = (TextView) convertView
					.findViewById(R.id.tv_kuaijie);
			

			// The tag lets recycled rows skip all eight findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Final so the two click handlers below capture this position's entry.
		final FindCarItem carE = mDataList.get(position);
		viewHolder.fci_area_text.setText(carE.getFrom_area());
		viewHolder.fci_cantact_text.setText(carE.getContact_name());
		viewHolder.fci_cart_num_text.setText("车牌号 : " + carE.getCar_no());
		viewHolder.fci_car_type_text.setText("车辆类型 : " + carE.getCar_type());
		// The price is placed between a label and a unit suffix, with no formatting of its own.
		viewHolder.fci_all_text.setText("整车运价 : " + carE.getPrice() + "元/车");
		// fci_date_text shows the car brand, not a date.
		viewHolder.fci_date_text.setText("车辆品牌："+carE.getCar_brand());
		// Replaced on every bind so a recycled row dials the contact of its current entry.
		viewHolder.aci_call_lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.Phone(carE.getContact_name(),
							carE.getContact_telephone());
				}
			}
		});

		// Also replaced on each bind; it passes the entry's user id, user type and contact name to
		// sengd.
		viewHolder.tv_kuaijie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.sengd(carE.getUser_id(),carE.getUser_type(),carE.getContact_name());
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		LinearLayout aci_call_lin;
		TextView fci_area_text;
		TextView fci_cantact_text;
		TextView fci_cart_num_text;
		TextView fci_car_type_text;
		TextView fci_all_text;
		TextView fci_date_text;
		TextView tv_kuaijie;
	}

	/**
	 * Row callbacks: Phone for the call area, sengd for tv_kuaijie.
	 */
	public interface FindCarListListener {
		public void Phone(String name, String phone);
		public void sengd(int user_id,int user_type,String name);
	}
}
