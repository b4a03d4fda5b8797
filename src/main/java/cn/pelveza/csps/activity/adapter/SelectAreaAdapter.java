/*
 * Lists Area names in CheckedTextView rows of item_list_layout, reusing rows through a ViewHolder
 * in the view tag and restyling each row's text in code on every bind.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.entity.Area;

import java.util.List;

public class SelectAreaAdapter extends BaseAdapter {

	private Context context;
	private List<Area> list;
	private LayoutInflater mInflater;
	TextView textView = null;
	ViewHolder holder = null;
	private int selectPos = -1;
	

	public SelectAreaAdapter(Context context, List<Area> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}
	public void setSelectPos(int pos){
		this.selectPos=pos;
	}

	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent with attachToRoot false applies the layout's parameters
			// while the list still adds the view itself.
			convertView = mInflater.inflate(R.layout.item_list_layout, parent,
					false);
			holder.txtV_area = (CheckedTextView) convertView
					.findViewById(R.id.txtv_area);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Two leading spaces are put before each name.
		holder.txtV_area.setText("  " + list.get(position).getName());
		// Size, gravity, padding and colour are set on every bind and override whatever the layout
		// defines for the row.
		holder.txtV_area.setTextSize(18.0f);
		holder.txtV_area.setGravity(Gravity.LEFT);
		holder.txtV_area.setPadding(0, 20, 0, 20);
		holder.txtV_area.setTextColor(Color.BLACK);
		return convertView;
	}

	class ViewHolder {
		CheckedTextView txtV_area;

	}

	
}
