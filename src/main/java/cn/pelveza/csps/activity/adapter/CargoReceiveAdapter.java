/*
 * Fills one list row per order with its route, status label, cargo name, count/weight/volume,
 * creation date, sender, receiver, and pay type with price. It then decides which action buttons
 * show, and what they do, from the order's status, pay type, forwarding status and bargain status.
 * Every tap goes to the single CargoReceiveItemListener set through the setter, with values read
 * from that row's order; with no listener set, taps do nothing. The QR-pay setting is read once in
 * the constructor, so an existing adapter never sees a later change to it. Rows are recycled
 * through a ViewHolder kept in each row view's tag.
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

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.Orderrelest;
import cn.pelveza.csps.model.thread.CommonFun;

import java.util.List;

/**
 * Keeps the list it is given, not a copy, so the caller's changes to that list are what later
 * calls to getCount and getView see.
 */
public class CargoReceiveAdapter extends BaseAdapter {
	private List<Orderrelest> mDataList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private boolean isQRCodePayOpen;
	private CargoReceiveItemListener mListener;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound during that call;
	 * nothing else should read it.
	 */
	private ViewHolder viewHolder;

	public void setCargoReceiveItemListener(CargoReceiveItemListener listener) {

		// Replaces any earlier listener; with null, every row tap is ignored.
		mListener = listener;
	}

	public CargoReceiveAdapter(Context context, List<Orderrelest> dataList) {
		mContext = context;
		mDataList = dataList;
		// The QR-pay setting is fixed here rather than read per row, so all rows of this adapter
		// agree on it.
		mLayoutInflater = LayoutInflater.from(mContext);
		// 二维码支付是否开启
		isQRCodePayOpen = new SharePreferenceUtil(context).getZXQrPay() == 1;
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

		// Uses the position as the id, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			// A fresh holder is built only for a newly inflated row; recycled rows reuse the one
			// saved in their tag.
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater
					.inflate(R.layout.cargoreceiver_item, null);

			viewHolder.area = (TextView) convertView.findViewById(R.id.area);
			viewHolder.status = (TextView) convertView.findViewById(R.id.status);

			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.volume_weight = (TextView) convertView
					.findViewById(R.id.volume_weight);
			viewHolder.release_time = (TextView) convertView
					.findViewById(R.id.release_time);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.contact_name = (TextView) convertView
					.findViewById(R.id.contact_name);
			viewHolder.carriage_count = (TextView) convertView
					.findViewById(R.id.carriage_count);

			viewHolder.accept = (TextView) convertView
					.findViewById(R.id.accept);
			viewHolder.fayun = (TextView) convertView.findViewById(R.id.fayun);
			//签收
			viewHolder.order_sign=(TextView)convertView.findViewById(R.id.order_sign);
			viewHolder.phone = (ImageView) convertView.findViewById(R.id.phone);

			// Storing the holder in the tag lets later binds of this view skip the findViewById
			// lookups above.
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Declared final so each click listener created below captures this row's order; each bind
		// installs new listeners, replacing those of whatever order the recycled view showed
		// before.
		final Orderrelest cargoReceive = mDataList.get(position);
		viewHolder.area.setText(cargoReceive.getFrom_area() + "——"
				+ cargoReceive.getTo_area());
		viewHolder.status.setText(ConstantUtil.Orderstasturechate.get(cargoReceive.getStatus()));
		viewHolder.contact_name.setText(Html.fromHtml(String.format(mContext
				.getResources().getString(R.string.cargo_receive_from),
				cargoReceive.getFrom_name())));

		// Names over four characters are cut to their first four plus an ellipsis; for example a
		// six-character name shows as its first four characters followed by "...", while a
		// four-character name shows whole.
		if (cargoReceive.getCargo_name().length() > 4) {

			viewHolder.name.setText(cargoReceive.getCargo_name().substring(0, 4)
					+ "...");
		} else {

			viewHolder.name.setText(cargoReceive.getCargo_name());
		}

		viewHolder.volume_weight.setText(CommonUtil.ToCountWeightVol(cargoReceive.getCount(), cargoReceive.getWeight(), cargoReceive.getVolume(), true));
		viewHolder.release_time.setText(CommonFun.getDate2(cargoReceive.getCreate_time()));
		viewHolder.price.setText(Html.fromHtml(String.format(
				mContext.getString(R.string.publish_order_to_name), cargoReceive.getTo_name())));
		// Shows the pay type label with the price and a yuan suffix; for example a price of "200"
		// shows as the label followed by "(200元)".
		viewHolder.carriage_count
				.setText(ConstantUtil.Orderlinstzypes.get(cargoReceive.getPay_type())+"("+cargoReceive.getPrice()+"元)");

		viewHolder.phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mListener != null) {

					// Passes the sender's name and phone, not the receiver's.
					mListener.phone(cargoReceive.getFrom_name(),
							cargoReceive.getFrom_phone());
				}
			}
		});
		// Hidden first on every bind so a recycled view does not keep the sign button from another
		// order; only status 5 with pay type 2 shows it again below.
		viewHolder.order_sign.setVisibility(View.GONE);

		if (cargoReceive.getStatus() == 1) {
			// Status 1: only the accept button shows, labelled for taking the order, and it
			// reports the order id and number.
			viewHolder.fayun.setVisibility(View.GONE);
			viewHolder.accept.setText(R.string.orderreceiver_btn_jiedan);
			viewHolder.accept.setVisibility(View.VISIBLE);
			viewHolder.accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.accept(cargoReceive.getOrder_id(),
								cargoReceive.getOrder_no());
					}
				}
			});

		} else if (cargoReceive.getStatus() == 7) {
			// Status 7: the accept button is relabelled for confirming a cancellation and reports
			// only the order id.
			viewHolder.fayun.setVisibility(View.GONE);
			viewHolder.accept.setText(R.string.cargo_cancel_confirm);
			viewHolder.accept.setVisibility(View.VISIBLE);
			viewHolder.accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.CancelConfirm(cargoReceive.getOrder_id());
					}
				}
			});

		} else if (cargoReceive.getStatus() == 4) {
			// Status 4: in every branch both buttons end up GONE; for user type 12 with forwarding
			// status 2, the accept button still gets the shipment label and listener while hidden.
			if (MyApplication.user.getUserMsg().getType() == 12) {
				if (cargoReceive.getTranspond_status() == 2) {
					viewHolder.accept
							.setText(R.string.orderreceiver_btn_fayun);
					viewHolder.fayun.setVisibility(View.GONE);
					viewHolder.accept.setVisibility(View.GONE);
					viewHolder.accept.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.Shipment(String.valueOf(cargoReceive
										.getOrder_id()));
							}
						}
					});

				} else {

					viewHolder.accept.setVisibility(View.GONE);
					viewHolder.fayun.setVisibility(View.GONE);
				}
				
			} else {

				viewHolder.accept.setVisibility(View.GONE);
				viewHolder.fayun.setVisibility(View.GONE);
			}
			

		}else if(cargoReceive.getStatus()==5){
			//签收
			if (cargoReceive.getPay_type()==2) {
				// Status 5 with pay type 2 is the only case that shows the sign button, which
				// reports the order id as a string.
				viewHolder.order_sign.setVisibility(View.VISIBLE);
				viewHolder.order_sign.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener!=null) {
							mListener.Reciver(String.valueOf(cargoReceive.getOrder_id()));
						}
					}
				});
			}else {
				viewHolder.order_sign.setVisibility(View.GONE);
			}
			
			
			// The accept and fayun buttons follow the same rules as status 4, so both end up GONE
			// here as well.
			if (MyApplication.user.getUserMsg().getType() == 12) {
				if (cargoReceive.getTranspond_status() == 2) {
					viewHolder.accept
							.setText(R.string.orderreceiver_btn_fayun);
					viewHolder.fayun.setVisibility(View.GONE);
					viewHolder.accept.setVisibility(View.GONE);
					viewHolder.accept.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.Shipment(String.valueOf(cargoReceive
										.getOrder_id()));
							}
						}
					});

				} else {

					viewHolder.accept.setVisibility(View.GONE);
					viewHolder.fayun.setVisibility(View.GONE);
				}
				
			} else {

				viewHolder.accept.setVisibility(View.GONE);
				viewHolder.fayun.setVisibility(View.GONE);
			}
			
		} else if (cargoReceive.getStatus() == 2) {

			// Status 2, pay type 1: both buttons end up GONE whatever the forwarding status.
			if (cargoReceive.getPay_type() == 1) {
				if (cargoReceive.getTranspond_status() == 2) {
					viewHolder.accept
							.setText(R.string.orderreceiver_btn_fayun);
					viewHolder.fayun.setVisibility(View.GONE);
					viewHolder.accept.setVisibility(View.GONE);
					viewHolder.accept.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.Shipment(String.valueOf(cargoReceive
										.getOrder_id()));
							}
						}
					});

				} else {

					viewHolder.accept.setVisibility(View.GONE);
					viewHolder.fayun.setVisibility(View.GONE);
				}

			} else if (cargoReceive.getPay_type() == 2) {
				// For pay type 2 the accept button always shows the payment label; the QR path is
				// taken only when collection on delivery and collect freight are both 0 and QR pay
				// is on. For example 0, 0 with QR on calls Qrcode, while a collect freight of 5
				// calls Pay.
				if (cargoReceive.getCollection_on_delivery() == 0
						&& cargoReceive.getCollect_freight() == 0
						&& isQRCodePayOpen) {

					viewHolder.accept
							.setText(R.string.usercenter_my_panyment);
					viewHolder.accept.setVisibility(View.VISIBLE);
					viewHolder.accept.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.Qrcode(
										cargoReceive,
										cargoReceive.getOrder_id(),
										cargoReceive.getOrder_no(),
										cargoReceive.getPrice(), "6",
										cargoReceive.getCollection_on_delivery(),
										cargoReceive.getUnloading_fee());
							}
						}
					});
				} else {

					viewHolder.accept
							.setText(R.string.usercenter_my_panyment);
					viewHolder.accept.setVisibility(View.VISIBLE);
					viewHolder.accept.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mListener != null) {
								// Pay receives the collect freight as its money argument, after
								// the collection-on-delivery amount.
								mListener.Pay(
										String.valueOf(cargoReceive.getOrder_id()),
										cargoReceive.getPrice(), "6",
										cargoReceive.getOrder_no(),
										cargoReceive.getCollection_on_delivery(), 
										cargoReceive.getCollect_freight(),
										cargoReceive.getUnloading_fee(),
										cargoReceive.getOrderType(),
										cargoReceive.getPay_type()
										);
							}
						}
					});
				}

				// The fayun button ends up GONE in both branches; with forwarding status 2 it also
				// gets the shipment label and listener.
				if (cargoReceive.getTranspond_status() == 2) {
					viewHolder.fayun.setText(R.string.orderreceiver_btn_fayun);
					viewHolder.fayun.setVisibility(View.GONE);
					viewHolder.fayun.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.Shipment(String.valueOf(cargoReceive
										.getOrder_id()));
							}
						}
					});

				} else {

					viewHolder.fayun.setVisibility(View.GONE);
				}

			} else if (cargoReceive.getPay_type() == 3) {
				if (cargoReceive.getTranspond_status() == 2) {

					viewHolder.accept
							.setText(R.string.orderreceiver_btn_fayun);
					// With forwarding status 2 the accept button is GONE; otherwise it is
					// INVISIBLE and still takes its space in the row.
					viewHolder.accept.setVisibility(View.GONE);
					viewHolder.accept.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.Shipment(String.valueOf(cargoReceive
										.getOrder_id()));
							}
						}
					});
				} else {

					viewHolder.accept.setVisibility(View.INVISIBLE);
				}

				// Only bargain status 1 shows the bargain button, which passes the bargain id and
				// status; any other value leaves it INVISIBLE.
				if (cargoReceive.getBargain_status() == 1) {
					viewHolder.fayun
							.setText(R.string.orderreceiver_btn_bargain);
					viewHolder.fayun.setVisibility(View.VISIBLE);
					viewHolder.fayun.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.Bargain(
										cargoReceive.getBargain_id(),
										cargoReceive.getBargain_status());
							}
						}
					});

				} else {

					viewHolder.fayun.setVisibility(View.INVISIBLE);
				}

			} else {

				// Status 2 with any pay type other than 1, 2 or 3 shows no action button.
				viewHolder.accept.setVisibility(View.INVISIBLE);
				viewHolder.fayun.setVisibility(View.GONE);
			}

		} else {

			// Statuses other than 1, 2, 4, 5 and 7 keep the accept button's space but show no
			// action.
			viewHolder.accept.setVisibility(View.INVISIBLE);
			viewHolder.fayun.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Each callback is called only from a click handler installed in getView, and only when a
	 * listener is set.
	 */
	public interface CargoReceiveItemListener {

		public void phone(String name, String phone);

		public void accept(int id, String orderno);

		public void Pay(String id, String price, String ordermode,
				String ordersno,double collection_on_delivery,double money,String unloading_fee,int order_type,int pay_type);

		public void Shipment(String id);

		// 在线支付
		public void Qrcode(Orderrelest mBean, int order_id, String orderno,
				String amount, String type,double collection_on_delivery,String unloading_fee);

		// 议价
		public void Bargain(int id, int status);

		public void CancelConfirm(int order_id);
		
		//签收
		public void Reciver(String id);
	}

	/**
	 * Caches the row's child views so a recycled view is rebound without searching its hierarchy
	 * again.
	 */
	private class ViewHolder {

		public TextView area, name, contact_name, status, carriage_count,
				release_time, volume_weight, price, fayun, accept;

		public ImageView phone;
		
		public TextView order_sign;
	}
}
