/*
 * Binds Orderrelest records to list rows and decides, from each order's status and pay type, which
 * action buttons a row offers and what they do. Every click is forwarded to a PublishOrderListener
 * set through setPublishOrderListener, and clicks made before one is set do nothing. Click
 * handlers are created on each bind and capture that row's order, so visible buttons act on the
 * order the row currently shows. The evaluation button is hidden before branching, and every
 * status branch then sets the visibility of all three other action views, because rows are
 * recycled.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.entity.Orderrelest;
import cn.pelveza.csps.model.thread.CommonFun;

import java.util.List;

/**
 * 发布订单适配器
 */
public class PublishOrderAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private PublishOrderListener mListener;
	/**
	 * Refers only to the row bound by the current getView call.
	 */
	private ViewHolder viewHolder;
	private List<cn.pelveza.csps.entity.Orderrelest> mDataList;
	private Context mContext;

	/**
	 * Callbacks for the row actions. Order ids reach them as strings built by concatenating the
	 * numeric id with "".
	 */
	public interface PublishOrderListener {

		/**
		 * Receives the order's price, number and unloading fee, plus its order type and pay type.
		 * The type argument is always "6" from this adapter.
		 */
		public abstract void Pay(String order_id, String price, String type,
				String order_no, String unloading_fee, int order_type,
				int pay_type);

		public abstract void Reciver(String order_id);

		public abstract void pingjia(String order_no);

		public abstract void Onemoreone(String order_id, int a);

		public abstract void Cancelpublic(String order_id);

		public abstract void Phone(String to_name, String to_phone);

	}

	public void setPublishOrderListener(PublishOrderListener listener) {
		mListener = listener;
	}

	public PublishOrderAdapter(Context context, List<Orderrelest> data) {
		mContext = context;
		mDataList = data;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int arg0) {
		return mDataList.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Returns BaseAdapter's default of one view type, so every row reuses publishorder_item.
	 */
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.publishorder_item,
					null);
			viewHolder.area = (TextView) convertView.findViewById(R.id.area);
			viewHolder.status = (TextView) convertView
					.findViewById(R.id.status);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.volume_weight = (TextView) convertView
					.findViewById(R.id.volume_weight);
			viewHolder.order_no = (TextView) convertView
					.findViewById(R.id.order_no);
			viewHolder.to_name = (TextView) convertView
					.findViewById(R.id.to_name);
			viewHolder.from_name = (TextView) convertView
					.findViewById(R.id.from_name);
			viewHolder.pay_type = (TextView) convertView
					.findViewById(R.id.pay_type);
			viewHolder.pay_action = (TextView) convertView
					.findViewById(R.id.pay_action);

			viewHolder.to_phone = (ImageView) convertView
					.findViewById(R.id.to_phone);

			viewHolder.queren_order = (TextView) convertView
					.findViewById(R.id.queren_order);
			viewHolder.cancwl_order = (TextView) convertView
					.findViewById(R.id.cancwl_order);
			viewHolder.pingjia = (TextView) convertView
					.findViewById(R.id.btn_pingjia);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click handlers created below can capture this row's order.
		final Orderrelest order = mDataList.get(pos);

		viewHolder.area.setText(order.getFrom_area() + "——" + order.getTo_area());
		// Status 4 gets a fixed label. Every other status is looked up in
		// ConstantUtil.Orderstasturechate, keyed by status.
		if (order.getStatus() == 4) {
			viewHolder.status.setText("待评价");
		} else {
			viewHolder.status.setText(ConstantUtil.Orderstasturechate.get(order
					.getStatus()));
		}

		// A null cargo name shows a single space. Names longer than four characters are cut, for
		// example "ABCDEFG" becomes "ABCD...".
		if (order.getCargo_name() == null) {
			viewHolder.name.setText(" ");
		} else {
			viewHolder.name
					.setText(order.getCargo_name().length() > 4 ? (order
							.getCargo_name().substring(0, 4) + "...") : order
							.getCargo_name());
		}

		viewHolder.volume_weight.setText(CommonUtil.ToCountWeightVol(
				order.getCount(), order.getWeight(), order.getVolume(), true));
		viewHolder.order_no.setText(CommonFun.getDate2(order.getCreate_time()));
		// The name is formatted into a string resource and then parsed as HTML, so the resource
		// can carry markup around it.
		viewHolder.to_name.setText(Html.fromHtml(String.format(
				mContext.getString(R.string.publish_order_to_name),
				order.getTo_name())));
		viewHolder.from_name.setText(Html.fromHtml(String.format(
				mContext.getString(R.string.publish_order_from_name),
				order.getFrom_name())));
		// The pay type label from ConstantUtil.Orderlinstzypes is followed by the price, for
		// example a price of 120 gives "label(120元)".
		viewHolder.pay_type.setText(ConstantUtil.Orderlinstzypes.get(order
				.getPay_type())
				+ "("
				+ order.getPrice()
				+ "元)");
		viewHolder.to_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.Phone(order.getTo_name(), order.getTo_phone());
				}
			}
		});
		// 待评价
		viewHolder.pingjia.setVisibility(View.GONE);
		// In status 2, pay type 1 shows payment on queren_order and cancel on pay_action, while
		// cancwl_order stays INVISIBLE to keep its space. Pay type 3 offers only payment, on
		// cancwl_order. Any other pay type hides all three actions.
		if (order.getStatus() == 2) {
			if (order.getPay_type() == 1) {
				viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
				viewHolder.queren_order
						.setText(R.string.usercenter_my_panyment);
				viewHolder.queren_order.setVisibility(View.VISIBLE);
				viewHolder.queren_order.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						if (mListener != null) {
							mListener.Pay(order.getOrder_id() + "",
									order.getPrice(), "6", order.getOrder_no(),
									order.getUnloading_fee(),
									order.getOrderType(), order.getPay_type());
						}
					}
				});
				viewHolder.pay_action.setText(R.string.publish_quexiao_order);
				viewHolder.pay_action.setVisibility(View.VISIBLE);
				viewHolder.pay_action.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						if (mListener != null) {
							mListener.Cancelpublic(order.getOrder_id() + "");
						}
					}
				});
			} else if (order.getPay_type() == 3) {
				viewHolder.pay_action.setVisibility(View.GONE);
				viewHolder.queren_order.setVisibility(View.GONE);
				viewHolder.cancwl_order.setText(R.string.usercenter_my_panyment);
				viewHolder.cancwl_order.setVisibility(View.VISIBLE);
				viewHolder.cancwl_order.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						if (mListener != null) {
							mListener.Pay(order.getOrder_id() + "",
									order.getPrice(), "6", order.getOrder_no(),
									order.getUnloading_fee(),
									order.getOrderType(), order.getPay_type());
						}
					}
				});
			} else {
				viewHolder.cancwl_order.setVisibility(View.GONE);
				viewHolder.queren_order.setVisibility(View.GONE);
				viewHolder.pay_action.setVisibility(View.GONE);
			}
		} else if (order.getStatus() == 4) {
			viewHolder.pay_action.setVisibility(View.GONE);
			viewHolder.queren_order.setVisibility(View.GONE);
			viewHolder.pingjia.setVisibility(View.VISIBLE);
			viewHolder.cancwl_order.setText(R.string.retry_order);
			viewHolder.cancwl_order.setVisibility(View.VISIBLE);
			viewHolder.cancwl_order.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (mListener != null) {
						mListener.Onemoreone(order.getOrder_id() + "", 1);
					}
				}
			});
			viewHolder.pingjia.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (mListener != null) {
						mListener.pingjia(order.getOrder_no() + "");
					}
				}
			});
		} else if (order.getStatus() == 1) {
			viewHolder.cancwl_order.setVisibility(View.GONE);
			viewHolder.queren_order.setVisibility(View.GONE);
			viewHolder.pay_action.setText(R.string.publish_quexiao_order);
			viewHolder.pay_action.setVisibility(View.VISIBLE);
			viewHolder.pay_action.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (mListener != null) {
						mListener.Cancelpublic(order.getOrder_id() + "");
					}
				}
			});
		} else if (order.getStatus() == 5) {
			// In status 5, pay type 1 confirms receipt through cancwl_order. Pay types 2 and 3
			// confirm through queren_order and also offer cancel.
			if (order.getPay_type() == 1) {
				viewHolder.pay_action.setVisibility(View.GONE);
				viewHolder.queren_order.setVisibility(View.GONE);
				viewHolder.cancwl_order
						.setText(R.string.confirm_goods_order_sign);
				viewHolder.cancwl_order.setVisibility(View.VISIBLE);
				viewHolder.cancwl_order.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						if (mListener != null) {
							mListener.Reciver(order.getOrder_id() + "");
						}
					}
				});
			} else if (order.getPay_type() == 2 || order.getPay_type() == 3) {
				viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
				viewHolder.queren_order
						.setText(R.string.confirm_goods_order_sign);

				// The confirm button is shown only for pay type 3, although its handler is
				// attached for both pay types.
				if (order.getPay_type() == 2) {
					viewHolder.queren_order.setVisibility(View.GONE);
				} else {
					viewHolder.queren_order.setVisibility(View.VISIBLE);
				}
				viewHolder.queren_order.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						if (mListener != null) {
							mListener.Reciver(order.getOrder_id() + "");
						}
					}
				});
				viewHolder.pay_action.setText(R.string.publish_quexiao_order);
				viewHolder.pay_action.setVisibility(View.VISIBLE);
				viewHolder.pay_action.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						if (mListener != null) {
							mListener.Cancelpublic(order.getOrder_id() + "");
						}
					}
				});
			} else {
				// Other pay types in status 5 offer no action.
				viewHolder.cancwl_order.setVisibility(View.GONE);
				viewHolder.queren_order.setVisibility(View.GONE);
				viewHolder.pay_action.setVisibility(View.GONE);
			}
		} else {
			// For any other status, the INVISIBLE actions keep their layout space while
			// queren_order is removed.
			viewHolder.pay_action.setVisibility(View.INVISIBLE);
			viewHolder.cancwl_order.setVisibility(View.INVISIBLE);
			viewHolder.queren_order.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views. It is stored as the row's tag so recycled rows skip the view
	 * lookups.
	 */
	private class ViewHolder {
		public TextView cancwl_order;
		public TextView queren_order;
		public TextView status;
		public TextView name;
		public TextView volume_weight;
		public TextView to_name;
		public TextView from_name;
		public TextView pay_type;
		public TextView area;
		public TextView pay_action;
		public TextView order_no;
		public ImageView to_phone;
		public TextView pingjia;

	}

}
