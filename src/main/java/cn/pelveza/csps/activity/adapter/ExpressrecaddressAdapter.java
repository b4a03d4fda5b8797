/*
 * Lists Expressrecaddress entries with name, phone and address, and gives each row an edit control
 * and a delete control. Delete taps go to the optional ExpressrecaddressItemListener with the
 * entry's id. Edit taps are handled inside the adapter by LinOnClick, which starts
 * FkAddressEditorActivity for a result with request code 1, passing the entry, a request flag of 1
 * and the row position. The Context must be an Activity for that cast to succeed, and the result
 * comes back to that Activity.
 */
package cn.pelveza.csps.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.FkAddressEditorActivity;
import cn.pelveza.csps.entity.Expressrecaddress;

import java.util.List;

public class ExpressrecaddressAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<Expressrecaddress> mDataList;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder viewHolder;

	private ExpressrecaddressItemListener mListener;

	public void setExpressrecaddressItemListener(
			ExpressrecaddressItemListener listener) {
		mListener = listener;
	}

	public ExpressrecaddressAdapter(Context context, List<Expressrecaddress> data) {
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
			convertView = mLayoutInflater.inflate(R.layout.expressrec_address_item, null);
			viewHolder.tv_expressaddrss_name = (TextView) convertView.findViewById(R.id.tv_expressaddrss_name);
			viewHolder.tv_expressaddrss_phone = (TextView) convertView.findViewById(R.id.tv_expressaddrss_phone);
			viewHolder.tv_expressaddrss_address = (TextView) convertView.findViewById(R.id.tv_expressaddrss_address);
			viewHolder.ll_expressaddrss_edit = (LinearLayout) convertView.findViewById(R.id.ll_expressaddrss_edit);
			viewHolder.ll_expressaddrss_delete = (LinearLayout) convertView.findViewById(R.id.ll_expressaddrss_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Expressrecaddress carE = mDataList.get(position);
		viewHolder.tv_expressaddrss_name.setText(carE.getName());
		viewHolder.tv_expressaddrss_phone.setText(carE.getContact_telephone());
		viewHolder.tv_expressaddrss_address.setText(carE.getAddress());
		// The listener method named Phone receives the entry's id when delete is tapped; nothing
		// happens if no listener is set.
		viewHolder.ll_expressaddrss_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.Phone(carE.getId());
				}
			}
		});
		// A new LinOnClick is made on every bind, so a recycled row carries its current position
		// and entry.
		LinOnClick click = new LinOnClick(position, carE);
		viewHolder.ll_expressaddrss_edit.setOnClickListener(click);
		return convertView;
	}

	/**
	 * Edit-tap handler that keeps the position and entry of the row it was bound to.
	 */
	class LinOnClick implements View.OnClickListener {
		private int position;
		private Expressrecaddress carE;

		public LinOnClick(int position, Expressrecaddress carE) {
			this.position = position;
			this.carE = carE;
		}

		@Override
		public void onClick(View v) {
			// The id check restricts this handler to the edit control.
			if (v.getId() == R.id.ll_expressaddrss_edit) {
				Intent intent = new Intent(mContext, FkAddressEditorActivity.class);
				// The entry goes into the Intent as an extra; this compiles only because
				// Expressrecaddress is Serializable or Parcelable.
				intent.putExtra("carE", carE);
				intent.putExtra("request", 1);
				// Sends the row position together with the entry.
				intent.putExtra("position", position);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		}
	}

	private class ViewHolder {
		TextView tv_expressaddrss_name;
		TextView tv_expressaddrss_phone;
		TextView tv_expressaddrss_address;
		LinearLayout ll_expressaddrss_edit;
		LinearLayout ll_expressaddrss_delete;
	}

	/**
	 * Callback for delete taps, given the id of the address entry.
	 */
	public interface ExpressrecaddressItemListener {
		public void Phone(int id);
	}
}
