/*
 * Binds a list of CarE records to list rows, one select_car_item row per record showing name,
 * telephone, car type and plate number. The list is kept by reference, so getCount and getView
 * read its contents at the time they are called.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.entity.CarE;

import java.util.List;

public class SelectCarAdapter extends BaseAdapter{
	private Context mContext;
	private List<CarE> mDataList;
	private LayoutInflater mLayoutInflater ;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it only means
	 * something inside that call.
	 */
	private ViewHolder viewHolder;

	public  SelectCarAdapter(Context mContext, List<CarE> list){
		this.mContext = mContext;
		this.mDataList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items before this one are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		if(rowView==null){
			// Inflated without a parent, so the row root's layout params are not resolved against
			// the list.
			rowView = mLayoutInflater.inflate(R.layout.select_car_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = rowView.findViewById(R.id.name);
			viewHolder.phone = rowView.findViewById(R.id.phone);
			viewHolder.type = rowView.findViewById(R.id.type);
			viewHolder.no = rowView.findViewById(R.id.no);
			// The tag caches the holder so recycled rows skip the findViewById lookups.
			rowView.setTag(viewHolder);
		}else{
			viewHolder =(ViewHolder)rowView.getTag();
		}
		CarE carE = mDataList.get(position);
		// Name, phone and type use resource format strings, each given one argument; the plate
		// line is formatted from a literal pattern instead.
		viewHolder.name.setText(String.format(mContext.getString(R.string.select_car_name),carE.getName()));
		viewHolder.phone.setText(String.format(mContext.getString(R.string.select_car_phone),carE.getTelephone()));
		viewHolder.type.setText(String.format(mContext.getString(R.string.select_car_type),carE.getCar_type()));
		viewHolder.no.setText(String.format("车牌:%s",carE.getCar_no()));
		return rowView;
	}
	private class ViewHolder{
		TextView name, phone, type, no;
	}
}
