/*
 * Binds a list of Cargo records to rows of the transction_item layout and forwards taps on a row's
 * action button and phone icon to an OnCargoListener set by the caller. getView reuses inflated
 * rows through a ViewHoler stored as the row's tag, then fills every field from the Cargo at that
 * position. The listener may be set at any time, because the click handlers read the field only
 * when tapped and do nothing while it is null.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.Cargo;

import java.util.List;

public class CargoAdapter extends BaseAdapter {
	private List<Cargo> mdataList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Holder of the row currently being bound; it is reassigned on every getView call and is only
	 * meaningful inside that call.
	 */
	private ViewHoler viewHoler;
	private OnCargoListener mOnCargoListener;

	public CargoAdapter(Context mContext, List<Cargo> mdataList) {
		this.mContext = mContext;
		this.mdataList = mdataList;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public interface OnCargoListener {
		void carGouser(int orderId, String ordreNo, int cargo_origin);
		void callPhone(String name, String phone);
	}

	public void setOnCargoListener(OnCargoListener mOnCargoListener) {
		this.mOnCargoListener = mOnCargoListener;
	}

	private class ViewHoler {
		// 区域
		TextView area;
		// 货主联系人
		TextView contact_name;
		// 商品名
		TextView name;
		// 成交状态
		Button getButton;
		// 承运价格
		TextView price;
		// 电话
		ImageView phone;
		// 启运时间
		TextView release_time;
		// 体积重量
		TextView volume_weight;
	}

	public int getCount() {
		return mdataList.size();
	}

	public Object getItem(int position) {
		return mdataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHoler = new ViewHoler();
			// Inflates against parent so the row gets its layout params, but does not attach it,
			// because the list view adds the returned row itself.
			convertView = mLayoutInflater.inflate(R.layout.transction_item,
					parent, false);
			viewHoler.area = (TextView) convertView.findViewById(R.id.area);
			viewHoler.contact_name = (TextView) convertView
					.findViewById(R.id.contact_name);
			viewHoler.getButton = (Button) convertView
					.findViewById(R.id.getButton);
			viewHoler.name = (TextView) convertView.findViewById(R.id.name);
			viewHoler.phone = (ImageView) convertView.findViewById(R.id.phone);
			viewHoler.price = (TextView) convertView.findViewById(R.id.price);
			viewHoler.release_time = (TextView) convertView
					.findViewById(R.id.release_time);
			viewHoler.volume_weight = (TextView) convertView
					.findViewById(R.id.volume_weight);
			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHoler) convertView.getTag();
		}
		final Cargo item = mdataList.get(position);
		// Status 1 is treated as closed: the button is greyed and made unclickable, and the price
		// is hidden behind "***". Any other status leaves the row open for taking.
		if (item.getStatus() == 1) {
			// 已成交
			viewHoler.getButton.setText("已成交");
			viewHoler.getButton.setBackgroundResource(R.drawable.transction_button_false);
			viewHoler.getButton.setClickable(false);
			viewHoler.price.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.transction_price), "***")));
		} else {
			// 抢单中
			viewHoler.getButton.setText(item.getCarriage_count() != 0 ? 
				String.format(mContext.getResources().getString(R.string.transction_Carriage_count), item.getCarriage_count()) : "抢单");
			viewHoler.getButton.setBackgroundResource(R.drawable.transction_button_background);
			viewHoler.getButton.setClickable(true);
			// When FloatToString yields an empty string, the price slot shows "电议" instead; the
			// string is computed twice, once for the test and once for display.
			viewHoler.price.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.transction_price), 
					CommonUtil.FloatToString(item.getPrice(), "元").equals("") ? "电议" : CommonUtil.FloatToString(item.getPrice(), "元"))));
			viewHoler.getButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnCargoListener != null) {
						// The third argument is the order number's first character read as an
						// integer, e.g. order number "3012" gives 3, so the number must start with
						// a digit or parseInt throws.
						mOnCargoListener.carGouser(item.getOrder_id(), item.getOrder_no(), Integer.parseInt(item.getOrder_no().substring(0, 1)));
					}
				}
			});
		}
		// 计算出区域
		viewHoler.area.setText(item.getFrom_area() + "——"
				+ item.getTo_area());
		// 货主联系人
		viewHoler.contact_name.setText(item.getFrom_name());
		// 商品名
		viewHoler.name.setText(item.getName());
		// 电话
		viewHoler.phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnCargoListener != null) {
					mOnCargoListener.callPhone(item.getFrom_name(), item.getFrom_telephone());
				}
			}
		});
		// 启运时间
		viewHoler.release_time.setText(CommonUtil.ShortDateString(item.getRelease_time()));
		// 体积重量
		viewHoler.volume_weight.setText(CommonUtil.ToCountWeightVol(item.getCount(), item.getWeight(),
						item.getVolume(), false));
		return convertView;
	}
}
