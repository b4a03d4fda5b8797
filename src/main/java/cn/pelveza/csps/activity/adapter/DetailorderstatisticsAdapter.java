/*
 * Binds a list of Order records to ListView rows, one row per order, and reuses inflated rows
 * through a ViewHolder stored as each row's tag. getView fills a row with a shortened name, a
 * count/weight/volume summary, the formatted creation time, HTML-formatted recipient and sender
 * names, a fare line and an area/status line. It then wires the two phone icons to the optional
 * listener, which is read at click time, so it can be set after the adapter is attached. The data
 * list is kept by reference, so callers that change it must call notifyDataSetChanged.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.entity.Order;
import cn.pelveza.csps.model.thread.CommonFun;

import java.util.List;

public class DetailorderstatisticsAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<Order> mDataList;
	/**
	 * Holder of the row being bound right now; it is overwritten on every getView call, so it only
	 * means anything during that call.
	 */
	private ViewHolder viewHolder;

	/**
	 * Stays null until setDetailorderstatisticsListener is called; phone taps do nothing while it
	 * is null.
	 */
	private DetailorderstatisticsListener mListener;

	public void setDetailorderstatisticsListener(
			DetailorderstatisticsListener listener) {
		mListener = listener;
	}

	public DetailorderstatisticsAdapter(Context context, List<Order> data) {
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

	/**
	 * Keeps the base default of a single view type, so every recycled convertView is a
	 * detailorderstatistics_item row and the tag cast below holds.
	 */
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.detailorderstatistics_item, null);
			viewHolder.area = (TextView) convertView
					.findViewById(R.id.tv_area_detailorderstatistics);
			viewHolder.status = (TextView) convertView
					.findViewById(R.id.tv_status_detailorderstatistics);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_name_detailorderstatistics);
			viewHolder.volume_weight = (TextView) convertView
					.findViewById(R.id.tv_volume_weight_detailorderstatistics);
			viewHolder.order_no = (TextView) convertView
					.findViewById(R.id.tv_order_no_detailorderstatistics);
			viewHolder.to_name = (TextView) convertView
					.findViewById(R.id.tv_to_name_detailorderstatistics);
			viewHolder.from_name = (TextView) convertView
					.findViewById(R.id.tv_from_name_detailorderstatistics);
			viewHolder.pay_type = (TextView) convertView
					.findViewById(R.id.tv_pay_type_detailorderstatistics);
			viewHolder.to_phone = (ImageView) convertView
					.findViewById(R.id.img_to_name_detailorderstatistics);
			viewHolder.from_phone = (ImageView) convertView
					.findViewById(R.id.img_from_name_detailorderstatistics);
			// Storing the holder in the tag lets recycled rows skip all ten findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listeners below capture this position's order; they are replaced on
		// every bind, so a recycled row calls back with its current order.
		final Order or = mDataList.get(position);

		// Names longer than four characters are cut to the first four plus "...": a six-character
		// name shows its first four characters then "...", while a four-character name is shown
		// whole.
		viewHolder.name
				.setText(or.getName().length() > 4 ? or.getName().substring(0,
						4) + "..." : or.getName());
		viewHolder.volume_weight.setText(CommonUtil.ToCountWeightVol(
				or.getCount(), or.getWeight(), or.getVolume(), true));
		// The order_no view shows the creation time formatted by CommonFun.getDate2, not an order
		// number.
		viewHolder.order_no.setText(CommonFun.getDate2(or.getCreate_time()));
		// The resource string is a format pattern that takes the name as its one argument, and the
		// result is parsed as HTML, so the resource can carry markup.
		viewHolder.to_name
				.setText(Html.fromHtml(String.format(
						mContext.getString(R.string.publish_order_to_name),
						or.getTo_name())));
		viewHolder.from_name
				.setText(Html.fromHtml(String.format(
						mContext.getString(R.string.publish_order_from_name),
						or.getFrom_name())));
		// Pay type 7 also shows the collection-on-delivery amount
		if(or.getPay_type()==7){
			// Fare and collection amount are wrapped in red font tags, and the pay type label from
			// ConstantUtil.PayTypeMap is appended.
			viewHolder.pay_type
			.setText(Html.fromHtml("运费      <font color='red'>"
					+ or.getPrice() + "</font>   元       代收款    <font color='red'>"
					+ or.getCollection_on_delivery() + "</font>   元     "
					+ ConstantUtil.PayTypeMap.get(or.getPay_type())));
		}else{
			// Every other pay type shows only the red fare followed by the pay type label.
			viewHolder.pay_type
					.setText(Html.fromHtml("运费    <font color='red'>"
							+ or.getPrice() + "</font>   元     "
							+ ConstantUtil.PayTypeMap.get(or.getPay_type())));
		}

		// Passes the recipient's name and telephone number.
		viewHolder.to_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.Phone(or.getTo_name(), or.getTo_telephone());
				}
			}
		});

		// Same as above, but for the sender's name and telephone number.
		viewHolder.from_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.Phone(or.getFrom_name(), or.getFrom_telephone());
				}
			}
		});

		// Carriage type 3 is highlighted in orange
		if (or.getCarriage_type() == 3) {
			// 0xFFFF7500 is an opaque ARGB orange.
			viewHolder.area.setTextColor(0xFFFF7500);
			viewHolder.area.setText(or.getFrom_area() + "——" + or.getTo_area());
			// The status text is looked up in ConstantUtil.Orderstastu by the order's status code.
			viewHolder.status.setText(ConstantUtil.Orderstastu.get(or
					.getStatus()));
		} else {
			// The colour must be reset here because a recycled row that last showed carriage type
			// 3 would otherwise stay orange.
			viewHolder.area.setTextColor(0xFF000000);
			viewHolder.area.setText(or.getFrom_area() + "——" + or.getTo_area());
			viewHolder.status.setText(ConstantUtil.Orderstastu.get(or
					.getStatus()));
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView area;
		public TextView status;
		public TextView name;
		public TextView volume_weight;
		public TextView order_no;
		public TextView to_name;
		public TextView from_name;
		public TextView pay_type;
		public ImageView to_phone;
		public ImageView from_phone;
	}

	/**
	 * Callback for phone icon taps; it receives the contact name and telephone number of the
	 * tapped side.
	 */
	public interface DetailorderstatisticsListener {
		public void Phone(String name, String phone);
	}

}
