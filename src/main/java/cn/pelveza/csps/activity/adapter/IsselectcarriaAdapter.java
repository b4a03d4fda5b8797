/*
 * Lists Iscarrager carriers in isselectcarrier_item rows, recycling each row's views through a
 * ViewHolder kept in its tag. The name and the trade count are formatted through string resources.
 * A middle line shows either a licence plate or a company name, depending on user type. Tapping
 * the phone icon hands the carrier's name and telephone to CommonUtil.CallPhone.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.Iscarrager;

import java.util.List;

public class IsselectcarriaAdapter extends BaseAdapter {

	private Context mContext;
	private List<Iscarrager> mDataList;
	private LayoutInflater mLayoutInflater;
	private ViewHolder viewHolder;
	private Boolean hasId;

	public IsselectcarriaAdapter(Context mContext, List<Iscarrager> mDataList) {
		this.mContext = mContext;
		this.mDataList = mDataList;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.isselectcarrier_item, null);
			viewHolder.isphone = (ImageView) convertView.findViewById(R.id.isphone);
			viewHolder.isname = (TextView) convertView.findViewById(R.id.isname);
			viewHolder.iscar_no = (TextView) convertView.findViewById(R.id.iscar_no);
			viewHolder.istrade_count = (TextView) convertView.findViewById(R.id.istrade_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Iscarrager carriager = mDataList.get(position);

		// The selectCarrier_name resource is used as a format string, with the carrier's name as
		// its only argument.
		viewHolder.isname.setText(String.format(
				mContext.getResources().getString(R.string.selectCarrier_name), carriager.getName()));

		// Type 2 shows the plate number after "车牌号:", and type 12 shows the carrier company after
		// "承运方:". Any other type leaves the view untouched, so a recycled row keeps its earlier
		// text.
		if (carriager.getUser_type() == 2) {
			viewHolder.iscar_no.setText("车牌号:  " + carriager.getCar_no());
		} else if (carriager.getUser_type() == 12) {
			viewHolder.iscar_no.setText("承运方:  " + carriager.getCompany_name());
		}

		// The trade count is turned into a String before formatting, so the resource's placeholder
		// must accept a string such as %s; a %d would throw IllegalFormatConversionException.
		viewHolder.istrade_count.setText(
				String.format(mContext.getResources().getString(R.string.selectCarrier_trade_count), String.valueOf(carriager.getTrade_count())));

		// The listener is replaced on each bind, so the call goes to the carrier the row now
		// shows.
		viewHolder.isphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.CallPhone(mContext, carriager.getName(), carriager.getTelephone());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public ImageView isphone;
		public TextView isname;
		public TextView istrade_count;
		public TextView iscar_no;
	}
}
